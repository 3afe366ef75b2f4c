/*
 * Shows one category's followed entries as a grid of buttons, with categoryCode picking the
 * category: 1 星发现, 2 轻奢活, 3 教你美, 4 优推荐, 5 微互动. With any other code, taps and deletes do nothing.
 * Each getView call relabels the recycled cell and installs new listeners that capture that
 * position. A long press toggles the cell's delete button, and its visibility then decides whether
 * a tap opens OtherFindActivity or hands a delete back to the owning activity through
 * deleteAttention(position, code, key).
 */
package com.alex.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alex.store.R;
import com.alex.store.ui.attention.AttentionOtherActivity;
import com.alex.store.ui.find.OtherFindActivity;

import java.util.List;

public class GridviewOtherListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater mInflater;
	/**
	 * Receives every delete request; the adapter itself never removes entries from list.
	 */
	private AttentionOtherActivity activity;
	/**
	 * Set once in the constructor, it picks both the intent prefix and the delete-key prefix.
	 */
	private int categoryCode;

	public GridviewOtherListAdapter(Context context, List<String> list, AttentionOtherActivity activity,
			int categoryCode) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		this.categoryCode = categoryCode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when no recycled view is supplied, and its holder is kept as the
		// view's tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.griditem_attention, null);
			holder = new ViewHolder();
			holder.btn = (Button) convertView.findViewById(R.id.btn);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The raw entry string is used as the label and is also the text appended after the
		// category prefix.
		holder.btn.setText(list.get(position));

		// The final copy lets the anonymous listeners below read this holder.
		final ViewHolder holder1 = holder;

		holder.btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (holder1.btnDelete.getVisibility() == View.GONE) {
					holder1.btnDelete.setVisibility(View.VISIBLE);
				} else {
					holder1.btnDelete.setVisibility(View.GONE);
				}
				// Returning true consumes the long press, so releasing it does not also fire the
				// click listener below.
				return true;
			}
		});

		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete button's visibility selects the action: GONE opens OtherFindActivity
				// with "<category>|<entry>", and otherwise the entry is deleted with the key
				// "<category>0<entry>". For example, categoryCode == 5 and entry "abc" give
				// "微互动|abc" or "微互动0abc".
				if (holder1.btnDelete.getVisibility() == View.GONE) {
					if (categoryCode == 1) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "星发现|" + list.get(position));
						// Every open intent here carries the action "AttentionActivity" as well as
						// the type extra.
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 2) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "轻奢活|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 3) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "教你美|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 4) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "优推荐|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 5) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "微互动|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					}
				} else {
					// The code passed is always the same number as categoryCode, sent with its
					// matching prefixed key.
					if (categoryCode == 1) {
						activity.deleteAttention(position, 1, "星发现0" + list.get(position));
					} else if (categoryCode == 2) {
						activity.deleteAttention(position, 2, "轻奢活0" + list.get(position));
					} else if (categoryCode == 3) {
						activity.deleteAttention(position, 3, "教你美0" + list.get(position));
					} else if (categoryCode == 4) {
						activity.deleteAttention(position, 4, "优推荐0" + list.get(position));
					} else if (categoryCode == 5) {
						activity.deleteAttention(position, 5, "微互动0" + list.get(position));
					}
				}
			}
		});
		
		// This performs the same deletion as a tap in delete mode, passing categoryCode on unchanged.
		// Listeners are replaced on every bind, so recycled cells act on their current position.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (categoryCode == 1) {
					activity.deleteAttention(position, 1, "星发现0" + list.get(position));
				} else if (categoryCode == 2) {
					activity.deleteAttention(position, 2, "轻奢活0" + list.get(position));
				} else if (categoryCode == 3) {
					activity.deleteAttention(position, 3, "教你美0" + list.get(position));
				} else if (categoryCode == 4) {
					activity.deleteAttention(position, 4, "优推荐0" + list.get(position));
				} else if (categoryCode == 5) {
					activity.deleteAttention(position, 5, "微互动0" + list.get(position));
				}
			}
			
		});
		
		// The returned cell keeps whatever delete-button visibility it had before this bind.
		return convertView;
	}

	public class ViewHolder {
		private Button btn;
		private Button btnDelete;
	}

}
