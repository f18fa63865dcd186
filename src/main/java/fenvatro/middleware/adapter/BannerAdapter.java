/*
 * Feeds a Gallery with square image cells, one per banner entry in the supplied list. A row is
 * inflated and sized once, and its holder is kept in the view tag. Each bind loads the entry's
 * ImgUrl and stores the entry under the R.id.title tag key for later lookup.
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
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.BannerBean> list;

	public BannerAdapter(Context context, ArrayList<ConfigBean.BannerBean> list) {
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

			// The side is two thirds of the screen width less 20dp. Dividing before multiplying
			// truncates: a width of 720 with 20dp at 40px gives 680 / 3 = 226, then 226 * 2 = 452.
			int txtWidth = (FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(context, 20.0F)) / 3 * 2;
			vh.img.setParams(R.drawable.guanggaostyle, AsyncImageView.MODE_FILL, txtWidth, txtWidth);
			// The cell is laid out square at that side, whatever the parent's size. Unlike the
			// image load below, this runs only when a row is first inflated.
			convertView.setLayoutParams(new Gallery.LayoutParams(txtWidth, txtWidth));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.img.load(list.get(position).ImgUrl, true);
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView img;

	}

}
