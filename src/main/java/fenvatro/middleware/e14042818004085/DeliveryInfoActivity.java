/*
 * Fetches the delivery companies and prices for an order and lets the user pick one as a radio
 * choice. Every resume calls loadData, which shows the loading state and a wait dialog and starts
 * one worker. The worker reads the order details from the intent's "data" JSON and requests
 * UrlAddr.getDeliveryInfo. The reply goes to the handler, which builds one radio button per
 * company and switches to the content or error state through changeLoadState. Picking a button
 * stores that company's row with FenvatroApp.setDeliveryBean, and clearing the check stores null.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.WaitDialog;

import org.json.JSONObject;

/**
 * 获取配送信息
 */
public class DeliveryInfoActivity extends Activity {

	/**
	 * Rows from Parse.ParseDeliveryCompany; index 0 is shown as the name and index 1 as the price.
	 */
	private String[][] delivery_info;

	private RadioGroup delivery_express_group;

	private RelativeLayout delivery_info_layout, error_layout, loading_layout;

	private WaitDialog data_dialog;

	/**
	 * Set while a worker runs, so a resume or retry tap during a load starts no second request,
	 * though the loading state and a new dialog are still shown.
	 */
	private boolean isThreadStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_info);
		findViews();
		bindViews();
	}

	private void findViews() {
		delivery_express_group = (RadioGroup) findViewById(R.id.delivery_express_group);
		delivery_info_layout = (RelativeLayout) findViewById(R.id.delivery_info_layout);
		error_layout = (RelativeLayout) findViewById(R.id.error_layout);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
	}

	private void bindViews() {
		error_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		delivery_express_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// RadioGroup reports -1 when nothing is checked; button ids start at 1, so
						// id 3 maps to delivery_info[2].
						if (checkedId == -1) {
							FenvatroApp.getInstance().setDeliveryBean(null);
						} else {
							FenvatroApp.getInstance().setDeliveryBean(delivery_info[checkedId-1]);
						}
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				changeLoadState(2);
				break;

			case 1:
				String json = (String) msg.obj;
				// Old buttons are removed first so a reload does not duplicate the list.
				delivery_express_group.removeAllViews();
				delivery_info = Parse.ParseDeliveryCompany(json);
				if (delivery_info != null) {
					for (int i = 0; i < delivery_info.length; i++) {
						RadioButton button = (RadioButton) getLayoutInflater()
								.inflate(R.layout.delivery_item,
										delivery_express_group, false);
						// Ids start at 1 because -1 means no check; they must match the checkedId
						// - 1 lookup in the listener.
						button.setId(i + 1);
						button.setText(delivery_info[i][0] + "　　价格："
								+ delivery_info[i][1] + "元");
						// The background follows position: a lone row gets the single style,
						// otherwise the first gets the top style, the last the bottom and the rest
						// the middle, e.g. three rows give top, mid, bottom.
						if (delivery_info.length < 2) {
							button.setBackgroundResource(R.drawable.item_single_bg);
						} else if (i == 0) {
							button.setBackgroundResource(R.drawable.lbs_list_top_selector);
						} else if (i == delivery_info.length - 1) {
							button.setBackgroundResource(R.drawable.lbs_list_bottom_selector);
						} else {
							button.setBackgroundResource(R.drawable.lbs_list_mid_selector);
						}
						delivery_express_group.addView(button);
					}
					changeLoadState(1);
				} else {
					changeLoadState(2);
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		changeLoadState(0);
		data_dialog = new WaitDialog(this);
		data_dialog.show();
		if (!isThreadStarted) {
			isThreadStarted = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = getIntent().getStringExtra("data");
					String picids = null, provinceid = null, ordercount = null;
					try {
						// If the extra is missing or lacks a key, the exception is swallowed and
						// the remaining values stay null, yet the request is still sent.
						JSONObject object = new JSONObject(json);
						picids = object.getString("picids");
						provinceid = object.getString("provinceid");
						ordercount = object.getString("ordercount");
					} catch (Exception e) {
					}

					String data = HttpUtils.doGet(UrlAddr.getDeliveryInfo(
							picids, provinceid, ordercount));
					if (TextUtils.isEmpty(data)) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						handler.sendMessage(msg);
					}
					// Cleared after the message is posted so the next loadData can start a new
					// worker.
					isThreadStarted = false;
					data_dialog.cancel();
				}
			}).start();
		}
	}

	/**
	 * State 0 shows loading, 1 the company list, and 2 the tappable error view that calls loadData
	 * again.
	 */
	private void changeLoadState(int state) {
		switch (state) {
		case 0:
			loading_layout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
			delivery_info_layout.setVisibility(View.GONE);
			break;

		case 1:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);
			delivery_info_layout.setVisibility(View.VISIBLE);
			break;

		case 2:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			delivery_info_layout.setVisibility(View.GONE);
			break;
		}
	}
}
