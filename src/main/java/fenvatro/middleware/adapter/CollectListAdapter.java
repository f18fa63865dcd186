/*
 * Binds a list of collected items to rows that show a picture, a title and a two-colour price
 * line. The adapter holds a reference to the caller's list, and notifyDataSetChanged(ArrayList)
 * swaps in a new list and asks the attached view to redraw. Each row's holder is cached in its tag
 * at inflation. Each bind writes the current item's fields and stores the item's id under the
 * R.id.title key.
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

import fenvatro.middleware.bean.CollectBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CollectBean> beans;

	public CollectListAdapter(Context context, ArrayList<CollectBean> beans) {
		this.inflater = LayoutInflater.from(context);
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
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
			convertView = inflater.inflate(R.layout.goods_item, null);
			vh = new ViewHolder();
			vh.pic = (AsyncImageView) convertView.findViewById(R.id.pic);
			// Image parameters are set once per inflated row and carried over when that row is
			// recycled.
			vh.pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String picUrl = beans.get(position).getImgUrl();
		vh.pic.load(picUrl, false);
		vh.title.setText(beans.get(position).getTitle());
		vh.title.setSelected(false);

		// The label before the currency sign is three characters. The gray span therefore covers
		// indexes 0 to 3, and the orange span runs from the currency sign to the end of the price.
		// Changing the label text means changing both indexes.
		String title = "价格：￥" + beans.get(position).getPrice();
		SpannableString ss = new SpannableString(title);
		ss.setSpan(new ForegroundColorSpan(0XFF888888), 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体变灰色
		ss.setSpan(new ForegroundColorSpan(0XFFF7941E), 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.price.setText(ss);
		vh.price.setSelected(false);

		// Rows in this adapter carry the item's id, not the bean, under this key.
		convertView.setTag(R.id.title, beans.get(position).getId());
		return convertView;
	}

	/** 刷新ListView */
	public void notifyDataSetChanged(ArrayList<CollectBean> beans) {
		// Keeps the new list by reference rather than copying it, so later edits to the caller's
		// list show on the next refresh.
		this.beans = beans;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView title, price;
	}

}
