/*
 * Grid adapter for the More screen that turns each ConfigBean.Function into a more_item1 cell with
 * an icon and a title. The app-wide more_attribute map gives the title color. Each item's
 * Attribute map gives the icon images and the cell's background colors or images. Image loading
 * goes through the handler of the hosting MoreActivity1, so the context passed in must be that
 * activity.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import fenvatro.middleware.more.MoreActivity1;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多（宫格）适配器：图标在上、标题在下的格子
 */
public class MoreAdapter1 extends BaseAdapter {

	private Context context;// 上下文
	private ArrayList<ConfigBean.Function> list;// 数据源

	public MoreAdapter1(Context context, ArrayList<ConfigBean.Function> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_item1, null);
			viewHolder = new ViewHolder();
			viewHolder.moreitemImage = (ImageView) convertView.findViewById(R.id.more_itemimage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).Title);
		// Every cell uses the same map; when it is null the title keeps the layout's color.
		HashMap<String, String> more_attribute = FenvatroApp.getInstance().getMore_attribute();
		if (more_attribute != null) {
			// fontColor is stored without the leading #, so the # is prefixed before parsing.
			viewHolder.title.setTextColor(ColorUtils.getColor("#" + more_attribute.get("fontColor")));
		}
		// 图标和格子背景，没有图片时用与MoreAdapter相同的渐变
		HashMap<String, String> more_bg = list.get(position).Attribute;
		Handler handler = ((MoreActivity1) context).getHandler();
		// TextUtils.isEmpty treats a missing key (null) and an empty string alike, as no image.
		if (TextUtils.isEmpty(more_bg.get("itemimage"))) {
			DrawableUtils.SelectorB(viewHolder.moreitemImage,
					DrawableUtils.RoundRectD("1", viewHolder.moreitemImage, "BEE6FF", "FFFFFF"),
					DrawableUtils.RoundRectD("1", viewHolder.moreitemImage, "BEE6FF", "BEE6FF"));
		} else {
			ImageLoader.loadSeletorImages(handler, viewHolder.moreitemImage, more_bg.get("itemimage"),
					more_bg.get("itemedimage"));
		}
		// Both gradients are built before any image loads and are passed to loadSeletorImages
		// together with the uncellimage and cellimage URLs.
		Drawable unselected = DrawableUtils.RoundRectD(more_bg.get("uncellFlag"), convertView,
				more_bg.get("uncellStartColor"), more_bg.get("uncellEndsColor"));
		Drawable selected = DrawableUtils.RoundRectD(more_bg.get("cellFlag"), convertView,
				more_bg.get("cellStartColor"), more_bg.get("cellEndsColor"));
		ImageLoader.loadSeletorImages(handler, convertView, more_bg.get("uncellimage"),
				more_bg.get("cellimage"), unselected, selected);
		// Storing the Function under a key puts it beside the ViewHolder kept in the plain tag
		// instead of replacing it.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private ImageView moreitemImage;
		private TextView title;
	}
}
