/*
 * Collects a shipping address, a payment method and a delivery option for an order, submits them
 * over HTTP and then opens the order confirmation page. onCreate parses the "data" intent extra
 * into receiptInfo and shows the item count and amount. onResume loads the user's default address
 * until a load succeeds, and picks up a delivery choice left in the FenvatroApp global. Background
 * threads do the GET requests and post codes to handler, which updates the views on the main
 * thread: codes 2 and -1 answer the address load, and codes 0 and 1 answer the submit.
 * hasDefaultAddress decides whether a read-only saved address or an input form is shown, and
 * whether validate() checks the form.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.OrderInfo;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ReceiptInfo;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.CityDialog;
import fenvatro.middleware.widget.PaymentDialog;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

public class ReceiptInfoActivity extends Activity {
	/**
	 * True when the server returned a default address; validate() then skips the form and
	 * changeAddressLayout shows the read-only panel.
	 */
	private boolean hasDefaultAddress;
	/**
	 * Set only when the address reply has content (code 2), so after a network failure (code -1)
	 * the next onResume tries again; the change-address button clears it to force a reload.
	 */
	private boolean hasLoadDefaultAddress;
	private ReceiptInfo receiptInfo;
	/**
	 * Null until the first address reply reaches the handler; form values and the city dialog's
	 * area ids are written into it, and it is sent with the receipt.
	 */
	private AddressInfo addressInfo;
	private Handler handler;
	/**
	 * 更改地址按钮
	 */
	private Button change_address_btn;
	/**
	 * 修改地址
	 */
	private RelativeLayout edit_address_layout;
	private TextView edit_name_txt;
	private TextView edit_address_txt;
	private TextView edit_zip_txt;
	/**
	 * 添加地址
	 */
	private RelativeLayout add_address_layout;
	private EditText name_txt;
	private String name;
	private EditText mobile_txt;
	private String mobile;
	private EditText address_txt;
	private String address;
	private TextView area_txt;
	private String area;
	private RelativeLayout area_layout;
	private EditText zip_txt;
	private String zip;
	/**
	 * 订单相关
	 */
	private TextView goods_count_txt;
	private TextView goods_money_txt;
	private EditText order_remarks_txt;
	private TextView payment_txt;
	private TextView ship_txt;
	private TextView total_money_txt;
	/**
	 * 支付方式和配送方式
	 */
	private RelativeLayout payment_layout;
	private RelativeLayout ship_layout;
	/**
	 * Null until the payment dialog has been closed at least once; validate() rejects null.
	 */
	private String paymentMethod;
	/**
	 * Index 0 is the label shown and index 1 is the fee; cleared when a default address loads.
	 */
	private String[] deliveryBean;

	/**
	 * 提交
	 */
	private RightButton submit_btn;
	/**
	 * Keeps a second submit thread from starting while one is still running; the thread resets it
	 * at its end.
	 */
	private boolean isThreadStarted;
	private Dialog submit_dialog;

	private Dialog address_dialog;

	private CityDialog cityDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_info);
		findViews();
		bindViews();
	}

	private void findViews() {
		edit_address_layout = (RelativeLayout) findViewById(R.id.edit_address_layout);
		add_address_layout = (RelativeLayout) findViewById(R.id.add_address_layout);

		edit_name_txt = (TextView) findViewById(R.id.edit_name_txt);
		edit_address_txt = (TextView) findViewById(R.id.edit_address_txt);
		edit_zip_txt = (TextView) findViewById(R.id.edit_zip_txt);
		change_address_btn = (Button) findViewById(R.id.change_address_btn);

		name_txt = (EditText) findViewById(R.id.name_txt);
		mobile_txt = (EditText) findViewById(R.id.mobile_txt);
		address_txt = (EditText) findViewById(R.id.address_txt);
		area_txt = (TextView) findViewById(R.id.area_txt);
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		zip_txt = (EditText) findViewById(R.id.zip_txt);

		payment_txt = (TextView) findViewById(R.id.payment_txt);
		order_remarks_txt = (EditText) findViewById(R.id.order_remarks_txt);
		goods_count_txt = (TextView) findViewById(R.id.goods_count_txt);
		goods_money_txt = (TextView) findViewById(R.id.goods_money_txt);
		ship_txt = (TextView) findViewById(R.id.ship_txt);
		total_money_txt = (TextView) findViewById(R.id.total_money_txt);

		payment_layout = (RelativeLayout) findViewById(R.id.payment_layout);
		ship_layout = (RelativeLayout) findViewById(R.id.ship_layout);

		// The button is placed in the host activity's title bar in onResume and taken out in
		// onPause, not in this layout.
		submit_btn = new RightButton(this, 1);
		submit_btn.setText("提交");
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate())
					submit();
			}
		});
	}

	/**
	 * Checks the address first (unless a default exists), then payment, then delivery, stopping
	 * with a toast at the first missing item.
	 */
	private boolean validate() {
		boolean result = false;
		if (hasDefaultAddress) {
			result = true;
		} else {
			result = validateAddressInfo();
		}
		if (!result)
			return result;
		result = false;
		if (paymentMethod == null) {
			FenvatroApp.getInstance().ShowToast("请选择支付方式");
		} else if (deliveryBean == null) {
			FenvatroApp.getInstance().ShowToast("请选择配送方式");
		} else
			result = true;
		return result;
	}

	/**
	 * Fields are checked in form order and the first empty or bad one gets focus; only when all
	 * pass are the trimmed values copied into addressInfo, whose area ids the city dialog already
	 * set.
	 */
	private boolean validateAddressInfo() {
		name = name_txt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			name_txt.requestFocus();
			FenvatroApp.getInstance().ShowToast("收货人不能为空");
			return false;
		}
		mobile = mobile_txt.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			mobile_txt.requestFocus();
			FenvatroApp.getInstance().ShowToast("手机号码不能为空");
			return false;
		}
		// Accepts exactly 11 digits with an optional leading 0, e.g. "12345678901" or
		// "012345678901"; ten digits fail.
		if (!mobile.matches("^0?\\d{11}$")) {
			mobile_txt.requestFocus();
			FenvatroApp.getInstance().ShowToast("请填写正确的手机号码");
			return false;
		}
		address = address_txt.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			address_txt.requestFocus();
			FenvatroApp.getInstance().ShowToast("详细地址不能为空");
			return false;
		}
		// area is not typed in; only the city dialog's complete button sets it.
		if (TextUtils.isEmpty(area)) {
			FenvatroApp.getInstance().ShowToast("地区不能为空");
			return false;
		}
		zip = zip_txt.getText().toString().trim();
		if (TextUtils.isEmpty(zip)) {
			zip_txt.requestFocus();
			FenvatroApp.getInstance().ShowToast("邮编不能为空");
			return false;
		}
		addressInfo.setName(name);
		addressInfo.setMobile(mobile);
		addressInfo.setAddress(address);
		addressInfo.setZip(zip);
		return true;
	}

	/**
	 * The wait dialog appears on every tap, but a request thread starts only when none is running.
	 * The thread fills receiptInfo with the user id, address, delivery and remarks, GETs the URL
	 * built from it, and posts code 0 for an empty reply or code 1 with the body.
	 */
	private void submit() {
		submit_dialog = new WaitDialog(this);
		submit_dialog.show();
		if (!isThreadStarted) {
			isThreadStarted = true;
			new Thread(new Runnable() {
				public void run() {
					if (receiptInfo != null) {
						receiptInfo
								.setUserId(FenvatroApp.getInstance().getUserInfo()
										.getId());
						receiptInfo.setAddressInfo(addressInfo);
						receiptInfo.setDeliveryBean(deliveryBean);
						receiptInfo.setMessage(order_remarks_txt.getText()
								.toString());
						String url = UrlAddr.submitReceiptInfo(receiptInfo);
						String result = HttpUtils.doGet(url);
						if (TextUtils.isEmpty(result))
							handler.sendEmptyMessage(0);
						else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}

					// Runs even when receiptInfo is null, so the dialog closes without any
					// request.
					submit_dialog.cancel();
					isThreadStarted = false;
				}
			}).start();
		}
	}

	/**
	 * The handler is created here, in onCreate, so it exists before onResume starts the address
	 * thread that posts to it.
	 */
	private void bindViews() {
		String temp = getIntent().getStringExtra("data");
		receiptInfo = Parse.ParseReceiptInfo(temp);
		if (receiptInfo != null) {
			int count = 0;
			// The count is comma-separated quantities and parts that are not integers are skipped,
			// e.g. "2,3,x" sums to 5 and shows "5件".
			String[] array=receiptInfo.getCount().split(",");
			for(String a:array){
				try{
					count+=Integer.parseInt(a);
				}catch(Exception e){
					
				}
			}
			goods_count_txt.setText(count + "件");
			goods_money_txt.setText("￥ " + receiptInfo.getPicAmount());
		}

		MyClickListener listener = new MyClickListener();
		area_layout.setOnClickListener(listener);
		payment_layout.setOnClickListener(listener);
		ship_layout.setOnClickListener(listener);
		change_address_btn.setOnClickListener(listener);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.net_error));
					break;
				// A parsed msg of 1 opens the confirm page with the order id; any other value
				// shows the server's message box text.
				case 1:// 提交订单返回结果
					String result = (String) msg.obj;
					OrderInfo bean = Parse.ParseOrderInfo(result);
					if (bean == null) {
						FenvatroApp.getInstance().ShowToast(
								getString(R.string.data_error));
					} else {
						if (bean.getMsg() != 1)
							FenvatroApp.getInstance().ShowToast(bean.getMsgbox());
						else
							((HostActivity) getParent()).startActivity(PageId.ORDER_CONFIRM,
									PageId.ORDER_CONFIRM, bean.getOrderid(), getString(R.string.order_confirm),
									null);
					}
					break;
				// With a default address the earlier delivery choice is dropped both in the global
				// and locally, so validate() asks for a new one.
				case 2:// 请求默认地址信息
					String json = (String) msg.obj;
					addressInfo = Parse.ParseDefaultAddress(json);
					// A null parse means no default address: the empty form is shown with a fresh
					// AddressInfo to fill.
					if (addressInfo == null) {
						hasDefaultAddress = false;
						hasLoadDefaultAddress = true;
						addressInfo = new AddressInfo();
						changeAddressLayout();
					} else {
						hasDefaultAddress = true;
						hasLoadDefaultAddress = true;
						FenvatroApp.getInstance().setDeliveryBean(null);
						deliveryBean = null;
						ship_txt.setText(null);
						changeAddressLayout();
						edit_name_txt.setText(addressInfo.getName() + " ( "
								+ addressInfo.getMobile() + " ) ");
						edit_address_txt.setText(addressInfo.getAddress());
						edit_zip_txt.setText(addressInfo.getZip());
					}
					break;
				// Empty address reply; hasLoadDefaultAddress stays false, an existing addressInfo
				// is kept, and the form is shown.
				case -1:
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.net_error));
					if (addressInfo == null)
						addressInfo = new AddressInfo();
					changeAddressLayout();
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * GETs the current user's default address and posts code -1 for an empty reply or code 2 with
	 * the body.
	 */
	private void loadDefualtAddress() {
		address_dialog = new WaitDialog(this);
		address_dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = UrlAddr.getDeaultAddress(FenvatroApp.getInstance()
						.getUserInfo().getId());
				String result = HttpUtils.doGet(url);
				if (TextUtils.isEmpty(result))
					handler.sendEmptyMessage(-1);
				else {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = result;
					handler.sendMessage(msg);
				}
				address_dialog.cancel();
			}
		}).start();
	}

	private void changeAddressLayout() {
		if (hasDefaultAddress) {
			edit_address_layout.setVisibility(View.VISIBLE);
			add_address_layout.setVisibility(View.GONE);
		} else {
			edit_address_layout.setVisibility(View.GONE);
			add_address_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener serves the four clickable views, dispatching on view id.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_layout:
				showCityDialog();
				break;
			case R.id.change_address_btn:
				// Clearing the flag makes onResume fetch the default address again on return from
				// the address manager, which receives "true" as its data.
				hasLoadDefaultAddress = false;
				((HostActivity) getParent()).startActivity(PageId.ADDRESS_MANAGER, PageId.ADDRESS_MANAGER,
						"true", getString(R.string.address_manager), null);
				break;
			case R.id.payment_layout:
				selectedPayment();
				break;
			case R.id.ship_layout:
				// The delivery page receives pic ids, province id and order count as one JSON
				// string, so a province must be known first.
				if (validateArea()) {
					String temp = UrlAddr.GetJson("picids",
							receiptInfo.getPic_ids(), "provinceid",
							addressInfo.getProvinceid(), "ordercount",
							receiptInfo.getCount());
					((HostActivity) getParent()).startActivity(PageId.DELIVERY_INFO, PageId.DELIVERY_INFO,
							temp, getString(R.string.delivery_info), null);
				} else
					FenvatroApp.getInstance().ShowToast("请先选择地区");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On complete, the dialog's text goes to area and its province, city and area ids go into
	 * addressInfo before the dialog closes.
	 */
	private void showCityDialog() {
		cityDialog = new CityDialog(this, R.style.dialog);
		cityDialog.show();
		cityDialog.setCompleteListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				area = cityDialog.getAddress();
				area_txt.setText(area);
				addressInfo.setProvinceid(cityDialog.getProvinceId());
				addressInfo.setCityId(cityDialog.getCityid());
				addressInfo.setAreaId(cityDialog.getAreaId());
				cityDialog.cancel();
			}
		});
	}

	/**
	 * True only when addressInfo has a non-empty province id, from the city dialog or from a
	 * parsed default address.
	 */
	private boolean validateArea() {
		boolean result = false;
		if (!TextUtils.isEmpty(addressInfo.getProvinceid()))
			result = true;
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The submit button is attached to the host only when this activity runs inside a
		// HostActivity.
		if (submit_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).addRightBtn(submit_btn);
		// Runs on each resume until an address reply with content has arrived.
		if (!hasLoadDefaultAddress)
			loadDefualtAddress();

		// The delivery choice is passed back through the FenvatroApp global. Index 0 is the label
		// shown and index 1 is the fee. For example, amount "99.5" plus fee "10" displays "￥
		// 109.50".
		if (FenvatroApp.getInstance().getDeliveryBean() != null) {
			deliveryBean = FenvatroApp.getInstance().getDeliveryBean();
			ship_txt.setText(deliveryBean[0]);
			Float total=Float.valueOf(receiptInfo.getPicAmount())+Float.valueOf(deliveryBean[1]);
			total_money_txt.setText(String.format("￥ %.2f", total));
			total_money_txt.setVisibility(View.VISIBLE);
		} else {
			ship_txt.setText("");
		}
	}

	/**
	 * The choice is read in the cancel callback, and payment_txt changes only for a non-empty
	 * choice.
	 */
	private void selectedPayment() {
		final PaymentDialog dialog = new PaymentDialog(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				paymentMethod = dialog.getPayment_method();
				if (!TextUtils.isEmpty(paymentMethod))
					payment_txt.setText(paymentMethod);
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the button keeps it from staying in the host's title bar on other pages.
		if (submit_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).removeRightBtn(submit_btn);
	}
}
