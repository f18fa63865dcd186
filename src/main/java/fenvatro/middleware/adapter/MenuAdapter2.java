/*
 * Binds ConfigBean.MenuBean entries into menu_item views, combining MenuAdapter1's icon handling
 * with MenuAdapter's row background. One app-wide handler from FenvatroApp serves two loads per
 * bind. The first is the icon selector from ImgUrl and ClickImgUrl. The second is the row
 * background from the uncellimage and cellimage attributes plus two gradient RectD drawables.
 * Title colours come from untitle and selecttitle, rows are recycled through a ViewHolder in the
 * plain tag, and the current entry is kept under the R.id.title tag.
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
 * 菜单列表
 */
@SuppressWarnings("deprecation")
public class MenuAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.MenuBean> list;

	public MenuAdapter2(Context context, ArrayList<ConfigBean.MenuBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// Placeholder and mode are set once per inflated view, so rebinding only changes the
			// loaded images.
			holder.icon.setParams(R.drawable.menustyle, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			list.get(position).ImgUrl.substring(list.get(position).ImgUrl.lastIndexOf("/") + 1, list.get(position).ImgUrl.length());
		} catch (Exception e) {
		}
		try {
			list.get(position).ClickImgUrl.substring(list.get(position).ClickImgUrl.lastIndexOf("/") + 1, list.get(position).ClickImgUrl
					.length());
		} catch (Exception e) {
		}

		// Fetched once and shared by both loadSeletorImages calls below. Because it comes from
		// FenvatroApp, the adapter does not depend on which Context it was given.
		Handler handler = FenvatroApp.getInstance().getHandler();
		// Reapplied on every bind; no padding is set, unlike MenuAdapter1.
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		ImageLoader.loadSeletorImages(handler, holder.icon, list.get(position).ImgUrl, list.get(position).ClickImgUrl);
		holder.title.setText(list.get(position).Title);

		// Black only when untitle and selecttitle are both empty; otherwise a selector of the two.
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
		
		
		// Both RectD drawables are built from the uncell and cell flag, start-colour and
		// end-colour keys on every bind, whether or not the image URLs are set.
		ImageLoader.loadSeletorImages(handler, convertView, allImgUrl, cmsImgUrl, DrawableUtils.RectD(list.get(position).Attribute
				.get("uncellFlag"), convertView, list.get(position).Attribute.get("uncellStartColor"), list.get(position).Attribute
				.get("uncellEndsColor")), DrawableUtils.RectD(list.get(position).Attribute.get("cellFlag"), convertView,
				list.get(position).Attribute.get("cellStartColor"), list.get(position).Attribute.get("cellEndsColor")));

		// Set on every bind so a recycled row exposes its current entry, not the one it was
		// inflated for.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;

	}

}
