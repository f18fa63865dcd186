/*
 * Collects a new delivery address from a form and sends it to the server. The area cannot be
 * typed: it comes from a city picker dialog, which also stores province, city and area ids on a
 * shared AddressInfo. validate trims the typed fields, checks them and stores them in fields; a
 * worker thread then copies those values onto the same AddressInfo and makes the request. The
 * worker posts the outcome to a Handler on the main thread, which shows a toast and, on success,
 * asks the hosting HostActivity to go back. The finish button sits in the host's title bar: it is
 * added on resume and removed on pause.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.CityDialog;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

/**
 * 添加收货人信息
 */
public class AddAddressActivity extends Activity {

	private RightButton finish_btn;
	private EditText name_txt;
	private EditText mobile_txt;
	private EditText address_txt;
	private EditText zip_txt;
	private TextView area_txt;
	private RelativeLayout area_layout;
	private CheckBox default_cb;

	private Handler handler;
	/**
	 * Created once in bindViews and reused for every submit, so ids chosen in the picker stay
	 * until another area is picked.
	 */
	private AddressInfo addressInfo;
	/**
	 * Stops a second worker from starting while a request is still running; the worker clears it
	 * when it finishes.
	 */
	private boolean isThreadStarted;
	private CityDialog cityDialog;
	/**
	 * Null until the picker's complete listener runs, and validate rejects the form while it is
	 * empty.
	 */
	private String area;
	private Dialog addDialog;
	/**
	 * Together with mobile, address and zip, filled by validate with trimmed text and read later
	 * by the worker thread.
	 */
	private String name;
	private String mobile;
	private String address;
	private String zip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		findViews();
		bindViews();
	}

	private void findViews() {
		name_txt = (EditText) findViewById(R.id.name_txt);
		mobile_txt = (EditText) findViewById(R.id.mobile_txt);
		address_txt = (EditText) findViewById(R.id.address_txt);
		zip_txt = (EditText) findViewById(R.id.zip_txt);
		area_txt = (TextView) findViewById(R.id.area_txt);
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		default_cb = (CheckBox) findViewById(R.id.default_cb);

		// The button is not part of this layout; onResume hands it to the host activity.
		finish_btn = new RightButton(this);
	}

	private void bindViews() {

		addressInfo = new AddressInfo();
		finish_btn.setText(getString(R.string.finish));
		finish_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAddress();
			}
		});

		area_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCityDialog();
			}
		});

		// Built on the main thread during onCreate, so worker messages are handled on the UI
		// thread. A what of 0 means an empty response, and 1 carries the raw response text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.net_error));
					break;
				case 1:
					String result = (String) msg.obj;
					RegisterBean registerBean = Parse.ParserRegister(result);
					if (registerBean == null) {
						FenvatroApp.getInstance().ShowToast(
								getString(R.string.data_error));
						break;
					}
					// The server's message is shown, and an address it took closes this screen
					// through the host.
					FenvatroApp.getInstance().ShowToast(registerBean.getMsgbox());
					if ("1".equals(registerBean.getMsg()))
						((HostActivity) getParent()).goBack();
					break;
				}
			}
		};
	}

	private void showCityDialog() {
		// A new dialog is made on each tap, and ids are copied to addressInfo only when the user
		// confirms.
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

	private void addAddress() {
		// Validation runs on the UI thread before the wait dialog appears, so invalid input
		// produces only a toast.
		if (validate()) {
			addDialog = new WaitDialog(this);
			addDialog.show();
			if (!isThreadStarted) {
				isThreadStarted = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The server receives "1" when the checkbox is ticked and "0" otherwise.
						String isDefault = default_cb.isChecked() ? "1" : "0";
						addressInfo.setName(name);
						addressInfo.setMobile(mobile);
						addressInfo.setAddress(address);
						addressInfo.setZip(zip);
						// Blocks the worker thread; a null or empty result is reported as a
						// network error with message 0.
						String result = HttpUtils.doGet(UrlAddr.addAddress(
								FenvatroApp.getInstance().getUserInfo().getId(),
								addressInfo, isDefault));
						if (TextUtils.isEmpty(result)) {
							handler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
						// Cleared before the dialog closes so that the next tap can start a new
						// request.
						isThreadStarted = false;
						addDialog.cancel();
					}
				}).start();
			}
		}
	}

	/**
	 * Checks the fields in the order name, mobile, address, area, zip and stops at the first
	 * failure, focusing that field and showing a toast. It returns true only when every check
	 * passes.
	 */
	private boolean validate() {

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
		} else if (!mobile.matches("^0?\\d{11}$")) {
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

		// Area has no text field to focus; it stays empty until the city picker completes.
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

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button is attached only when this screen runs inside a HostActivity.
		if (finish_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(finish_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume, so the button is in the host's bar only while this screen is in the
		// foreground.
		if (finish_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(finish_btn);
		}
	}
}
