/*
 * Binds ConfigBean.MenuBean entries into menu_item3 views with an icon, a title and a row
 * background, all styled per entry. Its flow matches MenuAdapter2: one app-wide handler from
 * FenvatroApp loads the icon selector from ImgUrl and ClickImgUrl, and loads the background from
 * the uncellimage and cellimage attributes. It differs by building the background drawables with
 * DrawableUtils.RoundRectD, by its btn05 placeholder and by its icon1 view. Rows are recycled
 * through a ViewHolder stored as the plain tag.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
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
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 按钮列表
 */
public class MenuAdapter3 extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.MenuBean> list;

	public MenuAdapter3(Context context, ArrayList<ConfigBean.MenuBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item3, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.icon1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// btn05 and MODE_DEFAULT are applied once per inflated view; later binds only load new
			// URLs.
			holder.icon.setParams(R.drawable.btn05, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shared by both image loads in this bind; taken from FenvatroApp, so no Activity cast is
		// needed.
		final Handler handler = FenvatroApp.getInstance().getHandler();
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoader.loadSeletorImages(handler, holder.icon, list.get(position).ImgUrl, list.get(position).ClickImgUrl);
		holder.title.setText(list.get(position).Title);

		// Black only when untitle and selecttitle are both empty; otherwise a colour selector of
		// the two.
		if (TextUtils.isEmpty(list.get(position).Attribute.get("untitle"))
				&& TextUtils.isEmpty(list.get(position).Attribute.get("selecttitle"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			ColorStateList stateList = ColorUtils.getSeletorColor(list.get(position).Attribute.get("untitle"), list.get(
					position).Attribute.get("selecttitle"));
			holder.title.setTextColor(stateList);
		}
		String allImgUrl = list.get(position).Attribute.get("uncellimage");
		String cmsImgUrl = list.get(position).Attribute.get("cellimage");
		// Uses RoundRectD rather than the RectD used by MenuAdapter and MenuAdapter2. Both
		// drawables are built from the entry's uncell and cell colour keys on every bind.
		ImageLoader.loadSeletorImages(handler, convertView, allImgUrl, cmsImgUrl, DrawableUtils.RoundRectD(list.get(position).Attribute
				.get("uncellFlag"), convertView, list.get(position).Attribute.get("uncellStartColor"), list.get(position).Attribute
				.get("uncellEndsColor")), DrawableUtils.RoundRectD(list.get(position).Attribute.get("cellFlag"), convertView,
				list.get(position).Attribute.get("cellStartColor"), list.get(position).Attribute.get("cellEndsColor")));
		// The keyed tag carries the current entry for code that only holds the row view; the plain
		// tag remains the ViewHolder.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;
	}

}
