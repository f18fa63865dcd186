/*
 * Binds product rows from a list held by reference, styled by a map passed at construction.
 * Because the caller's list is shared, edits to it show after the inherited notifyDataSetChanged.
 * Each bind colours the title, shows or hides the picture, applies a colour-built or an
 * image-built background selector and writes a two-colour price line.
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
import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.HashMap;
import java.util.List;

public class GoodsListAdapter3 extends BaseAdapter {

	private Context context;
	private List<ThridListBean> goods;

	private HashMap<String, String> atribute;

	public GoodsListAdapter3(Context context, List<ThridListBean> goods, HashMap<String, String> atribute) {
		this.context = context;
		this.goods = goods;
		this.atribute = atribute;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null);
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
		String imgUrl = goods.get(position).ImgUrl;
		vh.title.setText(goods.get(position).Title);
		// A missing or empty fontColor gives black text. Otherwise a selector is built from
		// fontColor and btncolor.
		if (TextUtils.isEmpty(atribute.get("fontColor"))) {
			vh.title.setTextColor(Color.BLACK);
		} else {
			vh.title.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
		}
		// Visibility is set in both branches because a recycled row may still be GONE from an
		// earlier item that had no image.
		if (TextUtils.isEmpty(imgUrl)) {
			vh.pic.setVisibility(View.GONE);
		} else {
			vh.pic.setVisibility(View.VISIBLE);
			vh.pic.load(imgUrl, true);
		}
		// With no uncellimage, the background selector comes from two RectD drawables built from
		// the uncell and cell flag and colour keys. With one, both images load through the app's
		// handler.
		if (TextUtils.isEmpty(uncellImage)) {
			DrawableUtils.SelectorB(convertView,
					DrawableUtils.RectD(atribute.get("uncellFlag"), convertView, atribute.get("uncellStartColor"), atribute.get("uncellEndsColor")),
					DrawableUtils.RectD(atribute.get("cellFlag"), convertView, atribute.get("cellStartColor"), atribute.get("cellEndsColor")));
		} else {
			ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(), convertView, uncellImage,
					cellImage);
		}

		// The label before the currency sign is four characters, so gray covers indexes 0 to 4 and
		// orange covers the rest.
		String title = "销售价：￥" + goods.get(position).Price;
		SpannableString ss = new SpannableString(title);
		ss.setSpan(new ForegroundColorSpan(0XFF888888), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体变灰色
		ss.setSpan(new ForegroundColorSpan(0XFFF7941E), 4, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.price.setText(ss);
		vh.price.setSelected(false);

		convertView.setTag(R.id.title, goods.get(position).Id);
		// This call replaces the id set just above on the same key, so the row ends up holding the
		// bean.
		convertView.setTag(R.id.title, goods.get(position));
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView title, price;
	}
}
