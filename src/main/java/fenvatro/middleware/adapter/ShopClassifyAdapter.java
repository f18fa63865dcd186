/*
 * Lists the goods of a category, each row with an optional picture, a title and a main-business
 * line built from the item's Description. One attribute map passed to the constructor styles every
 * row. It sets the font colours and the row background, which comes either from two image URLs or
 * from rectangle drawables built from flag and colour keys.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 商品分类adapter
 * 
 */
public class ShopClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<ListBean> bean;
	/**
	 * Shared by all rows; must be non-null, since getView reads it without a check.
	 */
	private HashMap<String, String> atribute;

	@Override
	public int getCount() {
		return bean.size();
	}

	public ShopClassifyAdapter(Context context, List<ListBean> bean,
			HashMap<String, String> atribute) {
		this.context = context;
		this.bean = bean;
		this.atribute = atribute;
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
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
					R.layout.goods_item, null);

			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) convertView
					.findViewById(R.id.pic);
			viewHolder.pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.business = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The local uncellImage holds the cellimage value and cellImage holds the uncellimage
		// value; the checks and calls below use these locals.
		String uncellImage = atribute.get("cellimage");
		String cellImage = atribute.get("uncellimage");

		String url = bean.get(position).ImgUrl;
		viewHolder.title.setText(bean.get(position).Title);
		// 设置字体颜色
		if (TextUtils.isEmpty(atribute.get("fontColor"))) {
			viewHolder.title.setTextColor(Color.BLACK);
		} else {
			ColorStateList list = ColorUtils.getSeletorColor(
					atribute.get("fontColor"), atribute.get("btncolor"));
			viewHolder.title.setTextColor(list);
		}

		// Visibility is set on both paths because a recycled row carries the previous row's state;
		// GONE leaves no gap where the picture was.
		if (!TextUtils.isEmpty(url)) {
			viewHolder.pic.setVisibility(View.VISIBLE);// 显示
			viewHolder.pic.load(url, true);
		} else {
			viewHolder.pic.setVisibility(View.GONE);// gone 隐藏占位
		}

		// Branches on the uncellimage value. When it is empty, rectangles from the uncell* keys
		// and then the cell* keys go to SelectorB in that order; otherwise the uncellimage URL is
		// passed first and the cellimage URL second.
		if (TextUtils.isEmpty(cellImage)) {// 判断设置背景
			Drawable selector = DrawableUtils.RectD(atribute.get("uncellFlag"),
					convertView, atribute.get("uncellStartColor"),
					atribute.get("uncellEndsColor"));
			Drawable unSelector = DrawableUtils.RectD(atribute.get("cellFlag"),
					convertView, atribute.get("cellStartColor"),
					atribute.get("cellEndsColor"));

			DrawableUtils.SelectorB(convertView, selector, unSelector);
		} else {

			ImageLoader.loadSeletorImages(
					FenvatroApp.getInstance().getHandler(), convertView, cellImage,
					uncellImage);
		}

		viewHolder.business.setText("主营:" + bean.get(position).Description);
		viewHolder.business.setSelected(false);

		// 设置TAG
		convertView.setTag(R.id.title, bean.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;// 商品图片
		private TextView title;// 商品名称
		private TextView business;// 主营
	}
}
