/*
 * Shows one order's details, whose id arrives in the intent's "data" extra, and lets the user pay
 * when the order awaits payment. getDetailInfo fetches on a background thread behind a wait dialog
 * and posts the raw response to handler. That handler parses it into orderInfo and fills the
 * views. payment builds an order string from orderInfo, signs it with an RSA key from resources,
 * and runs the AliPay client on a worker thread. mHandler then shows the result and reloads the
 * details so the new status appears.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.lib.Result;
import com.alipay.android.app.lib.Rsa;
import com.alipay.android.app.sdk.AliPay;

import fenvatro.middleware.adapter.OrderGoodsListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.OrderInfo;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.MyExpandableListView;
import fenvatro.middleware.widget.WaitDialog;

import java.net.URLEncoder;

public class OrderConfirmActivity extends Activity {
	
	private TextView order_state_txt;
	private TextView order_num_txt;
	private TextView goods_count_txt;
	private TextView goods_money_txt;
	private TextView shipping_txt;
	private TextView total_money_txt;
	private TextView name_txt;
	private TextView address_txt;
	private TextView payment_txt;
	private TextView delivery_txt;
	private TextView delivery_time_txt;
	private TextView invoice_content_txt;
	private MyExpandableListView goods_list;
	private OrderInfo orderInfo;
	private Dialog dialog;
	private Button payment_btn;
	
	private Handler handler;
	private String orderid;
	private boolean isThreadStarted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before anything else runs; payment, getNewOrderInfo and mHandler all read
		// activity.
		activity = this;
		setContentView(R.layout.order_confirm);
		findViews();
		bindViews();
		getDetailInfo();
	}
	
	private void findViews() {
		payment_btn = (Button) findViewById(R.id.payment_btn);
		order_state_txt = (TextView) findViewById(R.id.order_state_txt);
		order_num_txt = (TextView) findViewById(R.id.order_num_txt);
		goods_count_txt = (TextView) findViewById(R.id.goods_count_txt);
		goods_money_txt = (TextView) findViewById(R.id.goods_money_txt);
		shipping_txt = (TextView) findViewById(R.id.shipping_txt);
		total_money_txt = (TextView) findViewById(R.id.total_money_txt);
		name_txt = (TextView) findViewById(R.id.name_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		payment_txt = (TextView) findViewById(R.id.payment_txt);
		delivery_txt = (TextView) findViewById(R.id.delivery_txt);
		delivery_time_txt = (TextView) findViewById(R.id.delivery_time_txt);
		invoice_content_txt = (TextView) findViewById(R.id.invoice_content_txt);
		goods_list = (MyExpandableListView) findViewById(R.id.goods_list);
		goods_list.setGroupIndicator(null);
	}
	
	private void bindViews() {
		// The order id must be read before getDetailInfo, which builds its request from it.
		orderid = getIntent().getStringExtra("data");
		payment_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				payment();
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Empty response from the fetch thread.
					FenvatroApp.getInstance().ShowToast(getString(R.string.net_error));
					break;
				case 1:
					String result = (String) msg.obj;
					orderInfo = Parse.ParseOrderDetailInfo(result);
					// A null parse means malformed data; getMsg other than 1 means the server
					// refused and sent its own text in getMsgbox.
					if (orderInfo == null) {
						FenvatroApp.getInstance().ShowToast(getString(R.string.data_error));
					} else if (orderInfo.getMsg() != 1) {
						FenvatroApp.getInstance().ShowToast(orderInfo.getMsgbox());
					} else {
						initViews();
					}
					break;
				}
			}
		};
	}
	
	private void initViews() {
		order_state_txt.setText(orderInfo.getOrderStatus());
		// The pay button stays only for the status text "待支付", compared as an exact string.
		if(!orderInfo.getOrderStatus().equals("待支付")){
			payment_btn.setVisibility(View.GONE);
		}
		order_num_txt.setText(orderInfo.getOrderNum());
		goods_count_txt.setText(orderInfo.getGoodsCount() + "件");
		goods_money_txt.setText("￥ " + orderInfo.getGoodsAmount());
		shipping_txt.setText("￥ " + orderInfo.getShipping());
		total_money_txt.setText("￥ " + orderInfo.getTotalMoney());
		name_txt.setText(orderInfo.getUsername() + "( " + orderInfo.getMobile() + " )");
		address_txt.setText(orderInfo.getAddress());
		payment_txt.setText(orderInfo.getPaymay());
		delivery_txt.setText(orderInfo.getDeliveryMethod());
		delivery_time_txt.setText(orderInfo.getDeliveryTime());
		invoice_content_txt.setText(orderInfo.getInvoiceContent());
		OrderGoodsListAdapter orderGoodsListAdapter = new OrderGoodsListAdapter(this, orderInfo.getListBeans());
		goods_list.setAdapter(orderGoodsListAdapter);
		// Expands every group so all goods show without tapping; the group indicator was hidden in
		// findViews.
		for(int i = 0; i < orderGoodsListAdapter.getGroupCount(); i ++){
			goods_list.expandGroup(i);
		}
	}
	
	private void getDetailInfo() {
		// A new dialog is shown each call; the thread cancels whichever dialog the field holds
		// when it finishes.
		dialog = new WaitDialog(this);
		dialog.show();
		// isThreadStarted keeps a second fetch from starting while one runs; the thread clears it
		// at the end.
		if (!isThreadStarted) {
			isThreadStarted = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpUtils.doGet(UrlAddr.getOrderInfo(orderid));
					Log.d("CH", "result==>" + result);
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
					// Cancelled after the message is queued, on both the success and the
					// empty-response paths.
					dialog.cancel();
					isThreadStarted = false;
				}
			}).start();
		}
	}
	
	/**
	 * Message codes for mHandler; both lead to the same toast.
	 */
	private static final int RQF_PAY = 1;

	private static final int RQF_LOGIN = 2;
	private Activity activity;
	/**
	 * Any message, including one from the payment thread, ends with getDetailInfo, so the status
	 * and pay button reflect the payment. The AliPay client is also given this handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			// Wraps the raw payment reply; getResult supplies the toast text.
			Result result = new Result(activity, strRet);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				Toast.makeText(OrderConfirmActivity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
			getDetailInfo();
		}
	};

	private void payment() {
		try {
			String info = getNewOrderInfo();
			// The signature covers exactly the unsigned string, then is URL-encoded as GBK and
			// appended with sign_type. Signing after appending would break the match.
			String sign = Rsa.sign(info, activity.getString(R.string.RSA_PRIVATE));
			sign = URLEncoder.encode(sign, "GBK");
			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("CH", "info = " + info);
			// Final copy so the anonymous thread can capture it.
			final String orderInfo = info;
			new Thread() {
				@Override
				public void run() {
					AliPay alipay = new AliPay(activity, mHandler);
					String result = alipay.pay(orderInfo);
					Log.i("CH", "result = " + result);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(activity, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private String getNewOrderInfo() {
		// Builds key="value" pairs joined by &: each append closes the previous value's quote and
		// opens the next, e.g. ...&total_fee="12.50"&notify_url="... . orderInfo must already be
		// loaded, since trade number, subject and total come from it.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(activity.getString(R.string.PARTNER));
		sb.append("\"&seller_id=\"");
		// The same partner string fills both partner and seller_id.
		sb.append(activity.getString(R.string.PARTNER));
		sb.append("\"&out_trade_no=\"");
		sb.append(orderInfo.getOrderNum());
		sb.append("\"&subject=\"");
		sb.append(orderInfo.getInvoiceContent());
		sb.append("\"&body=\"");
		sb.append("为" + orderInfo.getInvoiceContent() + "支付");
		sb.append("\"&total_fee=\"");
		sb.append(orderInfo.getTotalMoney());
		sb.append("\"&notify_url=\"");

		try {
			// The notify address is URL-encoded as UTF-8; if encoding throws, the value is left
			// empty and building goes on.
			sb.append(URLEncoder.encode("http://notify.example/API/Notify.aspx", "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&it_b_pay=\"1m");
		// Closes the last value's quote, so the string ends with a quote and no trailing &.
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Must name the algorithm Rsa.sign used in payment.
		return "sign_type=\"RSA\"";
	}

}
