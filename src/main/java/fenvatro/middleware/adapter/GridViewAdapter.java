/*
 * Binds grid cells of products, each with a picture, a title and an optional price, styled by a
 * map passed at construction. The list is held by reference. Each bind colours the title, loads
 * the picture, applies a colour-built or an image-built background selector, and shows the price
 * line only for a real price. The product bean is stored under the R.id.title tag key.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class GridViewAdapter extends BaseAdapter {


	private Context context;
	private List<ListBean> beans;

	private HashMap<String, String> atribute;

	public GridViewAdapter(Context context, List<ListBean> goods, HashMap<String, String> atribute) {
		this.context = context;
		this.beans = goods;
		this.atribute = atribute;
	}

	@Override
	public int getCount() {
		// A null list yields no cells.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item,null);
			vh = new ViewHolder();
			vh.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			vh.pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String cellImage = atribute.get("cellimage");
		String uncellImage = atribute.get("uncellimage");
		String imgUrl = beans.get(position).ImgUrl;
		vh.title.setText(beans.get(position).Title);
		// A missing or empty fontColor falls back to black. Otherwise a selector is built from
		// fontColor and btncolor.
		if (TextUtils.isEmpty(atribute.get("fontColor"))) {
			vh.title.setTextColor(Color.BLACK);
		} else {
			vh.title.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
		}
		// Forced visible on every bind, even when imgUrl is empty, so the image view never stays
		// hidden here.
		vh.pic.setVisibility(View.VISIBLE);
		vh.pic.load(imgUrl, true);
		// With no uncellimage, the selector is built from RectD drawables for the uncell and cell
		// keys. With one, both images load through the app's handler.
		if (TextUtils.isEmpty(uncellImage)) {
			DrawableUtils.SelectorB(
					convertView,
					DrawableUtils.RectD(atribute.get("uncellFlag"), convertView, atribute.get("uncellStartColor"), atribute.get("uncellEndsColor")),
					DrawableUtils.RectD(atribute.get("cellFlag"), convertView, atribute.get("cellStartColor"), atribute.get("cellEndsColor")));
		} else {
			ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(), convertView, uncellImage, cellImage);
		}
		// 价格 0.0 就不显示了
		if(beans.get(position).Price!=null&&!beans.get(position).Price.equals("0.0")&&!beans.get(position).Price.equals("0.00")&&!TextUtils.isEmpty(beans.get(position).Price)){
			vh.price.setVisibility(View.VISIBLE);
		}else {
			vh.price.setVisibility(View.GONE);
		}

		// The text is built even when the price view is hidden. The four-character label takes the
		// gray span from 0 to 4, and orange runs from the currency sign onward.
		String title = "销售价：￥" + beans.get(position).Price;
		SpannableString ss = new SpannableString(title);
		ss.setSpan(new ForegroundColorSpan(0XFF888888), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体变灰色
		ss.setSpan(new ForegroundColorSpan(0XFFF7941E), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.price.setText(ss);
		vh.price.setSelected(false);
		convertView.setTag(R.id.title, beans.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView title, price;
	}
}
