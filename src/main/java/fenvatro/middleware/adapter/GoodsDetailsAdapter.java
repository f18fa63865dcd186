/*
 * Shows a product's image URLs as an endless repeating sequence. getCount reports
 * Integer.MAX_VALUE, and getView maps any position back onto the image array by modulo, reusing
 * one holder per inflated row.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fenvatro.middleware.bean.GoodsDetailsBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

public class GoodsDetailsAdapter extends BaseAdapter {

	private Context context;
	private GoodsDetailsBean bean;

	public GoodsDetailsAdapter(Context context, GoodsDetailsBean bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// The reported count lets scrolling run far past the real number of images, and getView
		// below folds each position back onto the array.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return bean.getImgUrl().length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_list, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (AsyncImageView) convertView.findViewById(R.id.imageList_img);
			viewHolder.img.setParams(R.drawable.pic_dbg, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Wraps the position onto the array: with 3 URLs, position 7 gives index 1. An empty array
		// makes this modulo throw ArithmeticException.
		int index = position % bean.getImgUrl().length;
		viewHolder.img.load(bean.getImgUrl()[index], false);
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView img;
	}
}
