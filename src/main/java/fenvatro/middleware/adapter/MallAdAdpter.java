/*
 * Feeds a Gallery of advertisement images that seems endless: the count is Integer.MAX_VALUE and
 * each position wraps onto the ad list. Images are loaded through the hosting MallActivity's
 * handler into recycled mall_ad_item views.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.MallAdBean;
import fenvatro.middleware.e14042818004085.MallActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ImageLoader;

import java.util.List;

public class MallAdAdpter extends BaseAdapter {

	private Context context;
	private List<MallAdBean> ads;

	public MallAdAdpter(Context context, List<MallAdBean> ads) {
		this.context = context;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// A very large count lets the user keep scrolling; getView maps every position back into
		// ads with a modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The constructor's context must be a MallActivity, or this cast throws
		// ClassCastException.
		MallActivity context = (MallActivity) this.context;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.mall_ad_item, null);
			holder = new ViewHolder();
			holder.ad_img = (ImageView) convertView.findViewById(R.id.img);
			int w = FenvatroApp.getInstance().getWidth();
			// Each image is half the app width wide, in integer arithmetic, and 150 tall; with a
			// width of 720 that is 360 by 150.
			holder.ad_img.setLayoutParams(new Gallery.LayoutParams(w * 50 / 100, 150));
			convertView.setTag(holder);
			convertView.forceLayout();
			convertView.measure(0, 0);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Wraps the position: with 3 ads, position 7 gives 7 % 3 = 1, which is the second ad. ads
		// must hold at least one entry, because a size of 0 makes the modulo throw
		// ArithmeticException.
		int index = position % ads.size();
		ImageLoader.loadAdImage(context.getHandler(), holder.ad_img, ads.get(index).getImg_url());
		return convertView;
	}

	private class ViewHolder {
		ImageView ad_img;
	}
}
