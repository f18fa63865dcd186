/*
 * Binds ConfigBean.MenuBean menu entries into menu_item views with an icon, a title and a row
 * background, each styled from that entry's own Attribute map. For the background,
 * ImageLoader.loadSeletorImages receives the uncellimage and cellimage URLs plus two gradient
 * drawables built from the entry's colour keys. That call uses the hosting MainActivity's handler.
 * Rows are recycled through a ViewHolder kept as the view's plain tag.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.MainActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 菜单列表
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConfigBean.MenuBean> list;

	public MenuAdapter(Context context, ArrayList<ConfigBean.MenuBean> list) {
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
			// Set once per inflated view with menustyle and MODE_DEFAULT; later binds only load a
			// new URL into the icon.
			holder.icon.setParams(R.drawable.menustyle, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.load(list.get(position).ImgUrl, true);
		String allImgUrl = list.get(position).Attribute.get("uncellimage");
		String cmsImgUrl = list.get(position).Attribute.get("cellimage");
		// The context must be a MainActivity for this cast to succeed. Both gradient drawables are
		// built on every bind, before the loader receives the URLs.
		ImageLoader.loadSeletorImages(((MainActivity) context).getHandler(), convertView, allImgUrl, cmsImgUrl,
				DrawableUtils.RectD(list.get(position).Attribute.get("uncellFlag"), convertView, list.get(position).Attribute
						.get("uncellStartColor"), list.get(position).Attribute.get("uncellEndsColor")),
				DrawableUtils.RectD(list.get(position).Attribute.get("cellFlag"), convertView, list.get(position).Attribute
						.get("cellStartColor"), list.get(position).Attribute.get("cellEndsColor")));
		holder.title.setText(list.get(position).Title);
		// Per-entry title colours: black only when untitle and selecttitle are both missing or
		// empty, otherwise a colour selector of the two.
		if (TextUtils.isEmpty(list.get(position).Attribute.get("untitle"))
				&& TextUtils.isEmpty(list.get(position).Attribute.get("selecttitle"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			ColorStateList stateList = ColorUtils.getSeletorColor(list.get(position).Attribute.get("untitle"), list.get(position).Attribute
					.get("selecttitle"));
			holder.title.setTextColor(stateList);
		}
		// The keyed tag holds the current entry so code that only has the row view can read it
		// back; the plain tag stays the ViewHolder.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;
	}

}
