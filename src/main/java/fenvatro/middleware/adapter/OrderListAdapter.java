/*
 * Shows a list of OrderInfo entries, one row per order with a picture, the order number behind a
 * fixed label, the add time and the status text. Rows are inflated from order_item once and then
 * recycled through a ViewHolder. Each bind reloads the picture and rewrites all three texts.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.OrderInfo;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	private Context context;
	private List<OrderInfo> orders;

	public OrderListAdapter(Context context, List<OrderInfo> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// orders must be non-null; its size is the row count.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		// The zanwu placeholder is configured only at inflation, so recycled rows keep it and only
		// the URL changes per bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_item,
					null);

			viewHolder = new ViewHolder();
			viewHolder.pic = (AsyncImageView) view.findViewById(R.id.pic);
			viewHolder.pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
			viewHolder.orderNo = (TextView) view
					.findViewById(R.id.order_num_txt);
			viewHolder.add_time_txt = (TextView) view
					.findViewById(R.id.add_time_txt);
			viewHolder.order_status_txt = (TextView) view
					.findViewById(R.id.order_status_txt);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//赋值
		OrderInfo bean = orders.get(position);
		viewHolder.pic.load(bean.getImgUrl(), false);
		viewHolder.orderNo.setText("订单号: " + bean.getOrderNum());
		viewHolder.add_time_txt.setText(bean.getAddtime());
		viewHolder.order_status_txt.setText(bean.getOrderStatus());
		return view;
	}

	private class ViewHolder {
		private AsyncImageView pic;
		private TextView orderNo;
		private TextView add_time_txt;
		private TextView order_status_txt;

	}

}
