/*
 * Turns a list of Find records into list rows, reusing each recycled row's ViewHolder and then
 * filling it from the item at that position. The item's time string is read as seconds since the
 * epoch and shown as yyyy-MM-dd. The image goes through the shared ImageLoader with the options
 * built in the constructor, and its height follows the screen width. Tag taps read the list again
 * when clicked, so they act on whatever item is at that position by then.
 */
package com.alex.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.model.Find;
import com.alex.store.ui.find.OtherFindActivity;
import com.alex.store.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Binds Find items to list rows showing the date, read and forward counts, an image and a title.
 * When showTag is true, each row also shows a clickable type tag that opens OtherFindActivity for
 * that type.
 */
public class FindListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so later changes to this list change what getCount and
	 * getView return.
	 */
	private List<Find> list;
	private LayoutInflater mInflater;
	private Boolean showTag;

	/** 图片加载 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once per adapter: a transparent drawable is shown while loading, for an empty URI and
	 * on failure, with memory and disc caching and RGB_565 bitmaps.
	 */
	DisplayImageOptions options;

	public FindListAdapter(Context context, List<Find> list, Boolean showTag) {
		this.context = context;
		this.list = list;
		this.showTag = showTag;
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader.getInstance is a process-wide singleton, so each new adapter calls init on
		// that same shared instance.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		// Ids are plain positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.listitem_find, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvRead = (TextView) convertView.findViewById(R.id.tvRead);
			holder.tvRelay = (TextView) convertView.findViewById(R.id.tvRelay);
			holder.lilyTag = (LinearLayout) convertView
					.findViewById(R.id.lilyTag);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: time "86400" becomes 86400 seconds, then 86400000 ms, before formatting in the
		// default time zone. A null or non-numeric time throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = list.get(position).getTime();
		long seconds = Long.valueOf(time);
		String date = sdf.format(new Date(seconds * 1000));
		holder.tvTime.setText(date);

		holder.tvRead.setText("阅读:" + list.get(position).getRead());
		holder.tvRelay.setText("转发:" + list.get(position).getTrans());

		String type = list.get(position).getType();

		// The tag background is chosen by type even when showTag is false. A type outside the five
		// known names leaves the background as the row already had it.
		setLilyView(type, holder);
		// showTag is unboxed here, so a null showTag throws NullPointerException.
		if (showTag) {
			holder.lilyTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(list.get(position).getType());
			// Tag text and the click listener are set only when showTag is true; otherwise both
			// stay as they were.
			tagOnClick(holder, position);
		}

		this.imageLoader.displayImage(list.get(position).getImgurl(),
				holder.ivPic, options);
		int width = ScreenUtil.getScreenWidth(context);
		// Example: a 1080 px wide screen gives 1080 * 5 / 8 = 675 px, and integer division drops
		// any fraction.
		ScreenUtil.setHeightNumber(holder.ivPic, width * 5 / 8);

		holder.tvTitle.setText(list.get(position).getTitle());

		return convertView;
	}

	/**
	 * equals is called on type, so the item type must not be null.
	 */
	private void setLilyView(String type, ViewHolder holder) {
		if (type.equals("教你美")) {
			holder.lilyTag.setBackgroundResource(R.drawable.ic_tag_jiao);
		} else if (type.equals("星发现")) {
			holder.lilyTag.setBackgroundResource(R.drawable.ic_tag_xin);
		} else if (type.equals("轻奢活")) {
			holder.lilyTag.setBackgroundResource(R.drawable.ic_tag_qin);
		} else if (type.equals("优推荐")) {
			holder.lilyTag.setBackgroundResource(R.drawable.ic_tag_tui);
		} else if (type.equals("微互动")) {
			holder.lilyTag.setBackgroundResource(R.drawable.ic_tag_wei);
		}
	}

	/**
	 * Each bind sets a new listener, replacing the one left from the row's previous item.
	 */
	private void tagOnClick(ViewHolder holder, final int position) {

		holder.lilyTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OtherFindActivity.class);
				// list.get runs at click time, so an item removed since the bind can move this
				// position out of range.
				intent.putExtra("type", list.get(position).getType());
				intent.setAction("FindActivity");
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Stored as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		private TextView tvTime;
		private TextView tvRead;
		private TextView tvRelay;
		private LinearLayout lilyTag;
		private TextView tvTag;
		private ImageView ivPic;
		private TextView tvTitle;
	}

}
