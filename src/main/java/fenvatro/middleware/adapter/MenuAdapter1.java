/*
 * Binds ConfigBean.MenuBean entries into menu_item1 views whose icon gets a selector of the ImgUrl
 * and ClickImgUrl images. These are loaded through ImageLoader.loadSeletorImages on the app-wide
 * handler from FenvatroApp. The title takes its colours from each entry's untitle and selecttitle
 * attributes. Unlike MenuAdapter, it sets no row background and does not cast its context to an
 * Activity.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 菜单列表
 */
public class MenuAdapter1 extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.MenuBean> list;

	public MenuAdapter1(Context context, ArrayList<ConfigBean.MenuBean> list) {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item1, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.icon1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// R.drawable.style is given to the icon only once, when the view is first inflated.
			holder.icon.setParams(R.drawable.style, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Scale type and 10-pixel padding are applied on every bind, so recycled and newly
		// inflated icons look the same.
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.icon.setPadding(10, 10, 10, 10);
		// Both URLs come from the entry itself rather than its Attribute map.
		ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(), holder.icon, list.get(position).ImgUrl,
				list.get(position).ClickImgUrl);
		holder.title.setText(list.get(position).Title);
		// Black when both attributes are empty, otherwise a selector of untitle and selecttitle.
		if (TextUtils.isEmpty(list.get(position).Attribute.get("untitle"))
				&& TextUtils.isEmpty(list.get(position).Attribute.get("selecttitle"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			holder.title.setTextColor(ColorUtils.getSeletorColor(list.get(position).Attribute.get("untitle"), list.get(position).Attribute
					.get("selecttitle")));
		}
		// Refreshed on every bind so a recycled row exposes its current entry under R.id.title.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;
	}

}
