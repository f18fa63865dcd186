/*
 * Lists the user's saved delivery addresses and lets the user add one, set one as default or
 * delete one. Each network call runs on its own worker thread and reports back through one
 * Handler, whose message code picks the reaction. Codes 0 and 1 belong to the list load, -1 is an
 * empty response from either action, 2 is set-default and 3 is delete. The list reloads in
 * onResume, so coming back from the add screen shows the new entry, and it also reloads after a
 * successful delete. changeLoadState switches the screen between loading, error and list views.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.AddressListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.LoginDialog;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

import java.util.List;

/**
 * 收货人地址信息
 */
public class AddressManagerActivity extends Activity {

	private RelativeLayout loading_layout;// 正在加载动画
	private RelativeLayout error_layout;// 错误提示界面
	private ListView listView;
	private TextView empty_txt;
	private RightButton add_address_btn;

	private Handler handler;
	/**
	 * Replaced in full on each successful load. Click handlers index into it by position, which
	 * matches the adapter built from the same list.
	 */
	private List<AddressInfo> addressList;
	private AddressListAdapter adapter;
	private WaitDialog set_dialog;
	/**
	 * Guards set-default only; delete has its own flag, so the two actions can overlap but neither
	 * can run twice at once.
	 */
	private boolean isThreadStarted;
	private boolean isDelThreadStarted;
	private WaitDialog del_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manager);
		findViews();
		bindViews();
	}

	private void findViews() {
		this.loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		this.error_layout = (RelativeLayout) findViewById(R.id.error_layout);
		this.listView = (ListView) findViewById(R.id.listView);
		this.empty_txt = (TextView) findViewById(R.id.empty_txt);
		this.add_address_btn = new RightButton(this);
	}

	private void bindViews() {

		// ListView shows this view whenever the adapter is empty, and changeLoadState hides it in
		// the loading and error states.
		listView.setEmptyView(empty_txt);

		add_address_btn.setText(getString(R.string.add));
		add_address_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HostActivity) getParent()).startActivity(PageId.ADD_ADDRESS, PageId.ADD_ADDRESS, "",
						getString(R.string.add_address), null);
			}
		});

		// Created on the main thread, so all results below are handled on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					changeLoadState(2);
					break;
				case 1:
					changeLoadState(1);
					String result = (String) msg.obj;
					// The parsed list is handed straight to a new adapter, replacing any earlier
					// one.
					addressList = Parse.ParseAddressList(result);
					adapter = new AddressListAdapter(
							AddressManagerActivity.this, addressList);
					listView.setAdapter(adapter);
					break;
				case -1:
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.net_error));
					break;
				case 2:
					RegisterBean bean = Parse.ParserRegister((String) msg.obj);
					if (bean == null) {
						FenvatroApp.getInstance().ShowToast(
								getString(R.string.data_error));
						break;
					}
					FenvatroApp.getInstance().ShowToast(bean.getMsgbox());
					// A successful set-default closes this screen through the host.
					if ("1".equals(bean.getMsg())) {
						((HostActivity) getParent()).goBack();
					}
					break;
				case 3:
					RegisterBean bean2 = Parse.ParserRegister((String) msg.obj);
					if (bean2 == null) {
						FenvatroApp.getInstance().ShowToast(
								getString(R.string.data_error));
						break;
					}
					FenvatroApp.getInstance().ShowToast(bean2.getMsgbox());
					// Only a successful delete triggers a reload; a failed one just shows the
					// server's message.
					if ("1".equals(bean2.getMsg()))
						loadData();
					break;
				}
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping sets the default only when the screen was opened with the extra "data"
				// equal to "true"; otherwise taps do nothing.
				if ("true".equals(getIntent().getStringExtra("data"))) {
					setDefaultAddress(addressList.get(position));
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(addressList.get(position));
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		error_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error view retries the load.
				loadData();
			}
		});
	}

	/**
	 * Asks for confirmation; deletion starts only from the dialog's left button.
	 */
	private void showDeleteDialog(final AddressInfo addressInfo) {
		final LoginDialog dialog = new LoginDialog(this);
		dialog.setTitle(getString(R.string.delete));
		dialog.setMessage("您确定删除此地址信息吗?\n");
		dialog.setLeftBtnText(getString(R.string.delete));
		dialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteAddress(addressInfo);
			}
		});
		dialog.show();
	}

	private void deleteAddress(final AddressInfo addressInfo) {
		del_dialog = new WaitDialog(this);
		del_dialog.show();
		// If a delete is already running, the wait dialog still appears but no new request starts.
		if (!isDelThreadStarted) {
			isDelThreadStarted = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = HttpUtils.doGet(UrlAddr
							.deleteAddress(addressInfo.getAddressId()));
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = result;
						handler.sendMessage(msg);
					}
					// Cleared before the wait dialog closes so that a later delete can start.
					isDelThreadStarted = false;
					del_dialog.cancel();
				}
			}).start();
		}
	}

	private void setDefaultAddress(final AddressInfo addressInfo) {
		set_dialog = new WaitDialog(this);
		set_dialog.show();
		// Same guard pattern as delete, with its own flag and dialog.
		if (!isThreadStarted) {
			isThreadStarted = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = HttpUtils.doGet(UrlAddr
							.setDeaultAddress(addressInfo.getAddressId()));
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
					isThreadStarted = false;
					set_dialog.cancel();
				}
			}).start();
		}
	}

	/**
	 * Has no guard flag, so each call starts a new request. It is called by onResume, by the error
	 * retry and after a successful delete.
	 */
	private void loadData() {
		changeLoadState(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpUtils.doGet(UrlAddr.getAddressList(FenvatroApp
						.getInstance().getUserInfo().getId()));
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * State 0 is loading, 1 shows the list and 2 is error; any other value is ignored. State 1
	 * leaves empty_txt alone so the ListView decides whether it shows.
	 */
	private void changeLoadState(int state) {
		switch (state) {
		case 0:
			loading_layout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			empty_txt.setVisibility(View.GONE);
			break;
		case 1:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		case 2:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			empty_txt.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (add_address_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(add_address_btn);
		}
		// Reloading on every resume picks up addresses added on other screens.
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (add_address_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(add_address_btn);
		}
	}
}
