/*
 * Feeds a ListView with Detail items, one row per item showing its content text and its small
 * image fetched through Universal Image Loader. The constructor builds one set of display options
 * (a transparent drawable while loading, for an empty uri and on failure, memory and disc caching,
 * RGB_565 bitmaps) and initialises the shared loader with default settings. getView reuses a
 * recycled row through the ViewHolder kept in its tag, then binds the text, the image view's
 * visibility and the image request.
 */
package com.alex.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.model.Detail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Binds an article's items to rows showing the text and the small image; an item without a small
 * image shows none.
 */
public class DetailListAdapter extends BaseAdapter {

	private Context context;
	private List<Detail> list;

	/** 图片加载 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DetailListAdapter(Context context, List<Detail> list) {
		this.context = context;
		this.list = list;
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// displayImage in getView needs an initialised loader, so this runs before any row can be
		// bound.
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
		// The row's position doubles as its id, since the items carry no id used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; the holder keeps both child views
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_detail, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Detail detail = list.get(position);
		holder.tvContent.setText(detail.getContent());
		holder.ivPic.setVisibility(detail.getSimg().equals("") ? View.GONE : View.VISIBLE);
		// The request is made even for a hidden view; with an empty uri the options show the
		// transparent drawable.
		this.imageLoader.displayImage(detail.getSimg(), holder.ivPic, options);
		return convertView;
	}

	public class ViewHolder {
		private TextView tvContent;
		private ImageView ivPic;
	}
}
