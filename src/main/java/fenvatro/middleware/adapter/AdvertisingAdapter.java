/*
 * Feeds a Gallery with one full-size image per advertising entry in the supplied list. getView
 * inflates a row once, sizes its image to the screen width and 36% of it in height, and keeps the
 * holder in the view's tag. On every bind it starts loading the entry's ImgUrl and stores the
 * entry under the R.id.title tag key, so code that handles a selected row can read it back.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

public class AdvertisingAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.AdvertisingBean> list;

	public AdvertisingAdapter(Context context, ArrayList<ConfigBean.AdvertisingBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
			vh = new ViewHolder();
			vh.img = (AsyncImageView) convertView.findViewById(R.id.img);
			// Height is 36% of the app-reported width, using integer division: a width of 720
			// gives 720 * 36 / 100 = 259.
			int width = FenvatroApp.getInstance().getWidth();
			int height = width * 36 / 100;
			vh.img.setParams(R.drawable.guanggaostyle, AsyncImageView.MODE_FILL, width, height);
			// The row takes the parent's current measured size, so each ad fills the gallery. This
			// size and the image parameters are set only at inflation, and recycled rows keep
			// them.
			convertView.setLayoutParams(new Gallery.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
			convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a reused view always shows the current
		// position's image.
		vh.img.load(list.get(position).ImgUrl, true);
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView img;
	}

}
