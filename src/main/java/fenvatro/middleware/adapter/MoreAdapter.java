/*
 * Binds the More screen's list of ConfigBean.Function rows, each showing an icon and a title over
 * a row background. The title colour comes from the application-wide more_attribute map. The icon
 * and the background come from each row's own Attribute map: image URLs when given, otherwise
 * shape drawables built from flag and colour keys. Row backgrounds get corner radii chosen by
 * position, so the first, last and only rows differ from middle ones. The context must be a
 * MoreActivity, because its handler is taken by casting it.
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
import fenvatro.middleware.more.MoreActivity;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多适配器
 */

public class MoreAdapter extends BaseAdapter {

	private Context context;// 上下文
	private ArrayList<ConfigBean.Function> list;// 数据源

	@Override
	public int getCount() {
		return list.size();
	}

	public MoreAdapter(Context context, ArrayList<ConfigBean.Function> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_item01, null);

			viewHolder = new ViewHolder();
			viewHolder.moreitemImage = (ImageView) convertView
					.findViewById(R.id.more_itemimage);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);
			// 重新测量并刷新布局
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			convertView.forceLayout();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 赋值
		viewHolder.title.setText(list.get(position).Title);
		//设置字体的颜色
		 HashMap<String,String> more_attribute = FenvatroApp.getInstance()
					.getMore_attribute();
			// When the application holds no more_attribute map, the layout's own text colour
			// stays; otherwise fontColor is stored without a leading # and one is prepended here.
			if (more_attribute != null) {
				viewHolder.title.setTextColor(ColorUtils.getColor("#"+more_attribute.get("fontColor")));
			}
			
		/**
		 * 设置背景
		 */
		// 获得背景颜色
		HashMap<String, String> more_bg = list.get(position).Attribute;
		Handler handler = ((MoreActivity) context).getHandler();
		// With no itemimage, the icon gets two rounded shapes with fixed colours, normal first and
		// pressed second, applied through SelectorB; otherwise itemimage is the normal image and
		// itemedimage the pressed one.
		if (TextUtils.isEmpty(more_bg.get("itemimage"))) {
			Drawable unselector = DrawableUtils.RoundRectD("1",
					viewHolder.moreitemImage, "BEE6FF", "FFFFFF");
			Drawable selector = DrawableUtils.RoundRectD("1",
					viewHolder.moreitemImage, "BEE6FF", "BEE6FF");
			DrawableUtils.SelectorB(viewHolder.moreitemImage, unselector,
					selector);
		} else {
			ImageLoader.loadSeletorImages(handler, viewHolder.moreitemImage,
					more_bg.get("itemimage"), more_bg.get("itemedimage"));//获得图标
		}
		// Shape backgrounds are built only when cellimage is empty, and the eight radii are picked
		// by position. A lone row gets 5 in every slot, the first of several gets 5 in the first
		// four, the last gets 5 in the last four, and middle rows get none. For three rows,
		// position 0 takes {5,5,5,5,0,0,0,0}, position 1 all zeros and position 2
		// {0,0,0,0,5,5,5,5}.
		if (TextUtils.isEmpty(more_bg.get("cellimage"))) {
			if (list.size() == 1) {
				ImageLoader.loadSeletorImages(handler, convertView,
						more_bg.get("uncellimage"), more_bg.get("cellimage"),
						unSelector(more_bg, convertView, new float[] { 5, 5, 5,
								5, 5, 5, 5, 5 }),
						selector(more_bg, convertView, new float[] { 5, 5, 5,
								5, 5, 5, 5, 5 }));
			} else {
				if (position == 0) {
					ImageLoader.loadSeletorImages(handler, convertView,
							more_bg.get("uncellimage"),
							more_bg.get("cellimage"),
							unSelector(more_bg, convertView, new float[] { 5, 5,
									5, 5, 0, 0, 0, 0 }),
							selector(more_bg, convertView, new float[] { 5, 5,
									5, 5, 0, 0, 0, 0 }));
				} else if (position == list.size() - 1) {
					ImageLoader.loadSeletorImages(handler, convertView,
							more_bg.get("uncellimage"),
							more_bg.get("cellimage"),
							unSelector(more_bg, convertView, new float[] { 0, 0,
									0, 0, 5, 5, 5, 5 }),
							selector(more_bg, convertView, new float[] { 0, 0,
									0, 0, 5, 5, 5, 5 }));
				} else {
					ImageLoader.loadSeletorImages(handler, convertView,
							more_bg.get("uncellimage"),
							more_bg.get("cellimage"),
							unSelector(more_bg, convertView, new float[] { 0, 0,
									0, 0, 0, 0, 0, 0 }),
							selector(more_bg, convertView, new float[] { 0, 0,
									0, 0, 0, 0, 0, 0 }));
				}
			}
		} else {
			// With a cellimage set, only the two URLs are passed and no shape drawables are built.
			ImageLoader.loadSeletorImages(handler, convertView,
					more_bg.get("uncellimage"), more_bg.get("cellimage"));
		}

		// The bound Function is kept under the R.id.title key, separate from the ViewHolder in the
		// plain tag.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	/**
	 * Normal-state background from the uncellFlag, uncellStartColor and uncellEndsColor keys with
	 * the given radii; selector below does the same with the cell* keys.
	 */
	private Drawable unSelector(HashMap<String, String> more_bg,
			View convertView, float[] style) {
		Drawable un = DrawableUtils._RoundRectD(more_bg.get("uncellFlag"),
				style, convertView, more_bg.get("uncellStartColor"),
				more_bg.get("uncellEndsColor"));
		return un;
	}

	private Drawable selector(HashMap<String, String> more_bg,
			View convertView, float[] style) {
		Drawable se = DrawableUtils._RoundRectD(more_bg.get("cellFlag"), style,
				convertView, more_bg.get("cellStartColor"), more_bg
						.get("cellEndsColor"));
		return se;
	}

	private class ViewHolder {
		private ImageView moreitemImage;
		private TextView title;
	}
}
