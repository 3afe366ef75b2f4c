/*
 * The header's height is the only drag state: each touch event reads it, each move adds half the
 * finger's travel, and on release it decides between refreshing and collapsing. The refreshing and
 * loading flags block repeat callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.alex.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is always a pull-to-refresh header, so item positions start at 1,
 * and whose last row is a load-more footer. Pulling the header down past its height and letting
 * go calls onRefresh; tapping the footer calls onLoadMore; each only while enabled.
 */
public class AbPullListView extends ListView {

	private final TextView header;
	private final TextView footer;
	private final int headerHeight;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY;
	private AbOnListViewListener listener;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: the height past which letting go refreshes, and the height held while
		// refreshing; 120 px at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// A list row whose height is 0 is measured as tall as its content, so the header sits in a row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added without data and not selectable; adapter positions still count it as row 0.
		addHeaderView(headerRow, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// A quarter of the threshold above and below the text, 30 px at density 2.
		footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading do nothing until stopLoadMore clears the flag.
				if (pullLoadEnable && !loading && listener != null) {
					loading = true;
					footer.setText("正在加载…");
					listener.onLoadMore();
				}
			}
		});
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerRow, null, false);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		header.setText("");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta right while the list itself moves; each move
			// is measured from the previous event.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only while the header row is on screen; a collapsed header grows only on a downward
			// move, a shown one also shrinks on an upward one.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || height > 0)) {
				// Half the travel: a 300 px pull from 0 gives 150 px, past the 120 px threshold at
				// density 2.
				setHeaderHeight(height + (int) (dy / 2));
				header.setText(header.getLayoutParams().height > headerHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		// Release, cancel and every other action end the drag.
		default:
			// While refreshing, the header keeps its held height until stopRefresh.
			if (refreshing) {
				break;
			}
			// height is read before this event, so the release itself adds nothing.
			if (pullRefreshEnable && height > headerHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				header.setText("正在刷新…");
				listener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so an upward drag cannot give a negative height.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}
}
