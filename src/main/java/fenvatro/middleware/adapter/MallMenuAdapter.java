/*
 * Shows each MallMenu as an icon and a title in a mall_menu_list_item row, using the icon field as
 * a drawable resource id. Rows are recycled without a holder, so both views are looked up on every
 * bind.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenvatro.middleware.bean.MallMenu;
import fenvatro.middleware.e14042818004085.R;

import java.util.List;

/**
 * 商城首页菜单：图标和标题
 */
public class MallMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MallMenu> menus;

	public MallMenuAdapter(Context context, List<MallMenu> menus) {
		this.inflater = LayoutInflater.from(context);
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// The menu list must be non-null, since its size is read directly.
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated without a parent and reused as is when the ListView passes it back.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.mall_menu_list_item, null);
		((ImageView) convertView.findViewById(R.id.icon_img)).setImageResource(menus.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(menus.get(position).getTitle());
		return convertView;
	}
}
