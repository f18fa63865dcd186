/*
 * Fills goods_item rows with each NewGoodsBean's picture, title and price. The AsyncImageView is
 * set up once when a row is inflated. Each bind starts a load of the current item's image URL, so
 * a recycled row loads the picture for its new position. The price is built as one styled string.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.List;

/**
 * 商品列表：图片、名称和价格。持有调用者的列表（可为null），调用者加入新的一页后调用notifyDataSetChanged
 */
public class GoodsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewGoodsBean> goods;

	public GoodsListAdapter(Context context, List<NewGoodsBean> goods) {
		this.inflater = LayoutInflater.from(context);
		this.goods = goods;
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.goods_item, null);
			vh = new ViewHolder();
			vh.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			// This runs only at inflate time; recycled rows keep these settings, so the per-bind
			// code need not repeat them.
			vh.pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NewGoodsBean bean = goods.get(position);
		vh.pic.load(bean.getImgUrl(), false);
		vh.title.setText(bean.getTitle());
		// "价格：" 灰色，价钱橙色
		String price = "价格：￥" + bean.getPrice();
		SpannableString ss = new SpannableString(price);
		// Index 3 splits the label from the amount. For price 12.5 the text is 价格：￥12.5, 8 chars:
		// chars 0–2 take the first color, and chars 3–7, starting with ￥, take the second.
		ss.setSpan(new ForegroundColorSpan(0XFF888888), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0XFFF7941E), 3, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.price.setText(ss);
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView title, price;
	}
}
