package com.alex.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alex.store.R;
import com.alex.store.ui.attention.AttentionActivity;
import com.alex.store.ui.find.OtherFindActivity;

import java.util.List;

/**
 * Grid of followed entries for one category, chosen by categoryCode. A tap opens
 * OtherFindActivity. A long press shows or hides the delete button. While that button is visible,
 * a tap deletes the entry instead.
 */
public class GridviewListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater mInflater;
	private AttentionActivity activity;
	/**
	 * Category codes here are 1 to 4, and 4 means 轻奢活. GridviewOtherListAdapter numbers the
	 * categories differently. Any other value makes taps and deletes do nothing.
	 */
	private int categoryCode;

	public GridviewListAdapter(Context context, List<String> list,
			AttentionActivity activity, int categoryCode) {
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
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.griditem_attention, null);
			holder = new ViewHolder();
			holder.btn = (Button) convertView.findViewById(R.id.btn);
			holder.btnDelete = (Button) convertView
					.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.btn.setText(list.get(position));

		// A final copy is needed so the anonymous listeners can capture the holder.
		final ViewHolder holder1 = holder;

		// Returning true consumes the long press, so it does not also trigger the click listener.
		holder.btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (holder1.btnDelete.getVisibility() == View.GONE) {
					holder1.btnDelete.setVisibility(View.VISIBLE);
				} else {
					holder1.btnDelete.setVisibility(View.GONE);
				}
				return true;
			}
		});

		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete button's visibility acts as the mode: GONE means open, anything else
				// means delete. The open extra is "<category>|<entry>", while the delete key is
				// "<category>0<entry>". For example, with categoryCode == 1 and entry "abc", the values
				// are "星发现|abc" and "星发现0abc".
				if (holder1.btnDelete.getVisibility() == View.GONE) {
					if (categoryCode == 1) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "星发现|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 4) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "轻奢活|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 2) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "教你美|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					} else if (categoryCode == 3) {
						Intent intent = new Intent();
						intent.setClass(context, OtherFindActivity.class);
						intent.putExtra("type", "优推荐|" + list.get(position));
						intent.setAction("AttentionActivity");
						context.startActivity(intent);
					}
				} else {
					if (categoryCode == 1) {
						activity.deleteAttention(position, 1, "星发现0" + list.get(position));
					} else if (categoryCode == 4) {
						activity.deleteAttention(position, 4, "轻奢活0" + list.get(position));
					} else if (categoryCode == 2) {
						activity.deleteAttention(position, 2, "教你美0" + list.get(position));
					} else if (categoryCode == 3) {
						activity.deleteAttention(position, 3, "优推荐0" + list.get(position));
					}
				}
			}
		});
		
		// This performs the same deletion as a tap in delete mode, passing categoryCode on.
		// Listeners are replaced on each bind, so position always refers to the row's current
		// item.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (categoryCode == 1) {
					activity.deleteAttention(position, 1, "星发现0" + list.get(position));
				} else if (categoryCode == 4) {
					activity.deleteAttention(position, 4, "轻奢活0" + list.get(position));
				} else if (categoryCode == 2) {
					activity.deleteAttention(position, 2, "教你美0" + list.get(position));
				} else if (categoryCode == 3) {
					activity.deleteAttention(position, 3, "优推荐0" + list.get(position));
				}
			}
			
		});
		
		return convertView;
	}

	public class ViewHolder {
		private Button btn;
		private Button btnDelete;
	}

}
