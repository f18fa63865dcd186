/*
 * Binds a list of ListBean rows into list_item1 views, each showing an image loaded asynchronously
 * and a title styled from a shared attribute map. getView reuses recycled rows through a
 * ViewHolder stored as the view's plain tag. It then rebinds the text, colours, image and a
 * rounded border for the current position. The attribute map is read on every bind, so changes to
 * it show on the next redraw. The row list itself can be swapped with notifyDataSetChanged(list).
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表适配器
 */
public class ListAdapter1 extends BaseAdapter {

	private Context context;
	private ArrayList<ListBean> list;
	/**
	 * Style settings shared by all rows and read by key: fontColor and btncolor for the title,
	 * buttonBorderColor for the border.
	 */
	private HashMap<String, String> atribute;

	public ListAdapter1(Context context, ArrayList<ListBean> list, HashMap<String, String> atribute) {
		this.context = context;
		this.list = list;
		this.atribute = atribute;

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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item1, null);
			holder = new ViewHolder();
			holder.img = (AsyncImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// Image side is the app width after UnitUtils.px2dp, minus 40, split in three with
			// integer division. If px2dp gave 360, w = (360 - 40) / 3 = 106 and the image gets 106
			// by 96. This runs only when a new row is inflated, so each row view keeps the size it
			// was built with.
			int w = (UnitUtils.px2dp(context, FenvatroApp.getInstance().getWidth()) - 40) / 3;
			holder.img.setParams(R.drawable.zanwu, AsyncImageView.MODE_SIZE, w, w - 10);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String cmsImgUrl = atribute.get("cellimage");
		String allImgUrl = atribute.get("uncellimage");
		String imgUrl = list.get(position).ImgUrl;
		holder.title.setText(list.get(position).Title);
		// Only fontColor is tested here, so once it is set, a selector of fontColor and btncolor
		// is used even if btncolor is empty.
		if (TextUtils.isEmpty(atribute.get("fontColor"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			holder.title.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
		}
		convertView.setPadding(3, 3, 3, 10);
		holder.img.setVisibility(View.VISIBLE);
		holder.img.load(imgUrl, true);
		// Without buttonBorderColor, the border uses gray C0C0C0 for both of its colour arguments.
		if (TextUtils.isEmpty(atribute.get("buttonBorderColor"))) {
			convertView.setBackgroundDrawable(DrawableUtils.StrokeRoundRectD("1", convertView, "C0C0C0", "C0C0C0"));
		} else {
			convertView.setBackgroundDrawable(DrawableUtils.StrokeRoundRectD("1", convertView, atribute.get("buttonBorderColor"), atribute
					.get("buttonBorderColor")));
		}
		// The keyed tag carries the row's bean and is set on every bind, so a recycled view holds
		// the current item rather than the one it was first built for. The plain tag still holds
		// the ViewHolder.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	/**
	 * 刷新 ListView
	 */
	public void notifyDataSetChanged(ArrayList<ListBean> list) {
		// Replaces the list reference rather than copying into it, so getCount and getView then
		// read the caller's new list directly.
		this.list = list;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private AsyncImageView img;
		private TextView title;

	}

}
