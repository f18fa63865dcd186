/*
 * Shows the cart inside a HostActivity parent. On resume, if a user is logged in, a background
 * thread fetches the cart list and posts the raw reply to a main-thread Handler. The Handler
 * parses the reply into shop groups, builds a ShopListAdapter and attaches a DataSetObserver that
 * recomputes the total and the settle button each time the adapter reports a change. The isEdit
 * flag makes the settle button either open the receipt page with the selected counts, money and
 * ids, or delete the selection, and a delete reply of "1" reloads the cart. Without a user it
 * shows the empty layout and puts a login button in the parent's top bar.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.ShopListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.bean.ShopGroupListBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class ShopCartActivity extends Activity {
	// 结算
	private Button settle_btn;
	// 全选
	private Button all_select_btn;
	// 实付款
	private TextView total_txt;
	// 商家list
	private ExpandableListView goods_list;
	// 空白view
	private RelativeLayout null_layout;
	// 购物车view
	private RelativeLayout shop_layout;
	/**
	 * 商家列表适配器
	 */
	private ShopListAdapter adapter;
	/**
	 * Receives the worker threads' results: 0 for an empty network reply, 1 for the cart list
	 * body, 2 for the delete reply.
	 */
	private Handler handler;
	/**
	 * Kept as a field so onDestroy can unregister it from the adapter.
	 */
	private DataSetObserver dataSetObserver;

	private Dialog load_dialog;
	private Dialog del_dialog;
	// 加载数据的线程是否在工作
	private boolean isThreadStarted;
	// 删除购物车中的商品的线程是否在工作
	private boolean isDeleteThreadStarted;
	// 上面按钮
	private RightButton edit_btn, login_btn;
	// 是否是编辑状态
	private boolean isEdit;
	// 是否全选
	private boolean isAllSelected;
	// 总数量
	private int total_count;
	// 总费用
	private float total_money;
	// 已选中的商品id
	private List<String> ids;
	/**
	 * Rebuilt from scratch on every getSelectedIds call.
	 */
	private String selectedIds;
	// 商家数据列表
	private List<ShopGroupListBean> listBeans;
	// 顶部按钮的id
	private final int LOGIN=34,EDIT=37;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart);
		findViews();
		bindViews();
	}

	/**
	 * 获取控件ID
	 */
	private void findViews() {
		null_layout = (RelativeLayout) findViewById(R.id.null_layout);
		shop_layout = (RelativeLayout) findViewById(R.id.shop_layout);
		goods_list = (ExpandableListView) findViewById(R.id.goods_list);
		settle_btn = (Button) findViewById(R.id.settle_btn);
		all_select_btn = (Button) findViewById(R.id.all_select_btn);
		total_txt = (TextView) findViewById(R.id.total_txt);
		// The empty layout is shown until a load succeeds and message 1 switches to the cart
		// layout.
		changeLayoutState(3);
		// Built here but only added to the parent's top bar in onResume, depending on whether a
		// user is logged in.
		login_btn = new RightButton(ShopCartActivity.this, 1);
		login_btn.setId(LOGIN);
		login_btn.setText(getString(R.string.login));
		edit_btn = new RightButton(ShopCartActivity.this, 1);
		edit_btn.setId(EDIT);
		edit_btn.setBackgroundResource(R.drawable.edit_btn_bg_selector);
	}

	private void bindViews() {
		goods_list.setGroupIndicator(null);// 去掉expandablelistview子项前面的箭头
		goods_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the list neither expands nor collapses the
				// group; groups stay expanded as set after loading.
				adapter.changeGroupSelectedState(groupPosition);
				return true;
			}
		});
		// 重写设配器中CheckBox的点击事件
		goods_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true stops the list's default child-click handling, so only the
				// adapter's selection toggle runs.
				adapter.changeChildSelectedState(groupPosition, childPosition);
				return true;
			}
		});
		MyClickListener listener = new MyClickListener();
		edit_btn.setOnClickListener(listener);
		login_btn.setOnClickListener(listener);
		all_select_btn.setOnClickListener(listener);
		settle_btn.setOnClickListener(listener);

		// Created on the main thread, so handleMessage runs there and may touch the views that the
		// worker threads must not.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					FenvatroApp.getInstance().ShowToast("网络连接错误");
					break;
				case 1:
					// The cart layout is shown before parsing, so a parse failure leaves it
					// visible; only the empty-shop case below switches back to the empty layout.
					changeLayoutState(1);
					String result = (String) msg.obj;
					listBeans = Parse.ParseShopList(result);
					if (listBeans == null || listBeans.isEmpty()) {
						FenvatroApp.getInstance().ShowToast("数据解析出错");
						removeEditBtn();
						break;
					}
					// An empty shop name in the first group means the server sent a notice instead
					// of cart data, and its msgbox is shown.
					ShopGroupListBean group = listBeans.get(0);
					if (TextUtils.isEmpty(group.getShop())) {
						FenvatroApp.getInstance().ShowToast(group.getMsgbox());
						changeLayoutState(3);
						removeEditBtn();
						break;
					}
					// A new adapter and observer are made on every successful load.
					adapter = new ShopListAdapter(ShopCartActivity.this,
							listBeans);
					dataSetObserver = new DataSetObserver() {
						@Override
						public void onChanged() {
							super.onChanged();
							// Totals and ids are copied from the adapter on each change
							// notification, so receiptInfo and deleteGoods see the selection as of
							// the last notify.
							total_count = adapter.getTotal_count();
							total_money = adapter.getTotal_money();
							ids = adapter.getSeletedIds();
							// Two decimals, e.g. 12.5 is shown as "￥12.50".
							total_txt.setText("￥"
									+ String.format("%.2f", total_money));
							// In edit mode the button is always enabled as a delete button,
							// whatever the count.
							if (isEdit) {
								settle_btn.setText("删除");
								settle_btn.setTextColor(Color.GRAY);
								settle_btn.setEnabled(true);
								settle_btn
										.setBackgroundResource(R.drawable.settle_btn_off);
							} else {
								// With nothing selected checkout is disabled. Example: 3 selected
								// gives "去结算(3)".
								if (total_count != 0) {
									settle_btn.setText("去结算" + "("
											+ total_count + ")");
									settle_btn.setEnabled(true);
									settle_btn
											.setBackgroundResource(R.drawable.settle_btn_bg_selector);
									settle_btn.setTextColor(Color.WHITE);
								} else {
									settle_btn.setText("去结算");
									settle_btn.setEnabled(false);
									settle_btn
											.setBackgroundResource(R.drawable.settle_btn_off);
									settle_btn.setTextColor(Color.GRAY);
								}
							}
						}
					};
					adapter.registerDataSetObserver(dataSetObserver);
					goods_list.setAdapter(adapter);
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						goods_list.expandGroup(i);// 初始化时，将ExpandableListView以展开的方式呈现
					}
					break;
				case 2:
					// A msg of "1" means the delete succeeded, so the cart is fetched again and
					// the adapter is rebuilt.
					RegisterBean rb = Parse.ParserRegister((String) msg.obj);
					if (rb == null) {
						FenvatroApp.getInstance().ShowToast("解析数据出错");
					} else {
						if ("1".equals(rb.getMsg())) {
							loadData();
						} else {
							FenvatroApp.getInstance().ShowToast(rb.getMsgbox());
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Only one load request runs at a time. The flag is cleared on the worker thread after the
		// result has been posted, so a resume during a request starts no second request or dialog.
		if (!isThreadStarted) {
			isThreadStarted = true;
			// A new WaitDialog is made per request and cancelled by the worker once the result has
			// been posted.
			load_dialog = new WaitDialog(ShopCartActivity.this);
			load_dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Needs a logged-in user; onResume calls this only when getUserInfo is
					// non-null.
					String result = HttpUtils.doGet(UrlAddr
							.getShopList(FenvatroApp.getInstance().getUserInfo()
									.getId()));
					// An empty reply is treated as a network error, and no list message is sent.
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
					isThreadStarted = false;
					load_dialog.cancel();
				}
			}).start();
		}
	}

	/**
	 *登录
	 */
	private void login() {
		((HostActivity) getParent()).startActivity(PageId.MALL_LOGIN, PageId.MALL_LOGIN,
				getClass().getName(), getString(R.string.mall_login), null);
	}

	/**
	 * 去结算
	 */
	private void receiptInfo() {
		// The receipt page gets one JSON string: the per-item counts and the ids, each
		// comma-joined, and the money with two decimals.
		String param = UrlAddr.GetJson("total_count", getSelectedCount(),
				"total_money", String.format("%.2f", total_money), "ids",
				getSelectedIds());
		((HostActivity) getParent()).startActivity(PageId.RECEIPT_INFO, PageId.RECEIPT_INFO, param,
				getString(R.string.edit_info), null);
	}

	/**
	 * 获取已选择商品的Id
	 */
	private String getSelectedIds() {
		// With no selection the string is empty. Example: ids 7, 9, 12 give "7,9,12".
		selectedIds = "";
		if (ids != null && !ids.isEmpty()) {
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					selectedIds += ids.get(i);
				} else {
					selectedIds += ids.get(i) + ",";
				}
			}
		}
		return selectedIds;
	}

	/**
	 * 获取已选择的商品数量
	 */
	private String getSelectedCount() {
		// The last-element check compares against ids.size(), so this relies on the selected
		// counts and ids having the same length. Example: counts 2 and 1 give "2,1".
		String total = "";
		if (adapter.getSeletedCount() != null && !adapter.getSeletedCount().isEmpty()) {
			for (int i = 0; i < adapter.getSeletedCount().size(); i++) {
				if (i == ids.size() - 1) {
					total += adapter.getSeletedCount().get(i);
				} else {
					total += adapter.getSeletedCount().get(i) + ",";
				}
			}
		}
		return total;
	}

	/**
	 *删除购物车中的商品
	 */
	private void deleteGoods() {
		// Same single-request guard as loadData, using its own flag and dialog.
		if (!isDeleteThreadStarted) {
			isDeleteThreadStarted = true;
			del_dialog = new WaitDialog(ShopCartActivity.this);
			del_dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With an empty selection no request is sent; the flag is still reset and the
					// dialog closed.
					String id = getSelectedIds();
					if (!TextUtils.isEmpty(id)) {
						String result = HttpUtils.doGet(UrlAddr
								.deleteShopGoods(id, FenvatroApp.getInstance()
										.getUserInfo().getId()));
						if (TextUtils.isEmpty(result)) {
							handler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							msg.obj = result;
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
					isDeleteThreadStarted = false;
					del_dialog.cancel();
				}
			}).start();
		}
	}

	/**
	 * 编辑按钮,进入编辑状态
	 */
	private void edit() {
		isEdit = true;
		// When the app supplies top-button attributes, the button gets rounded drawables for its
		// normal and pressed states in place of the default background.
		HashMap<String, String> attribute = FenvatroApp.getInstance().getTop_btn_attribute();
		if (attribute != null) {
			Drawable unSelectD = DrawableUtils.RoundRectD(attribute.get("unselectBackFlag"), edit_btn, attribute.get("unselectBackStartColor"), attribute.get("unselectBackEndColor"));
			Drawable selectD = DrawableUtils.RoundRectD(attribute.get("selectBackFlag"), edit_btn, attribute.get("selectBackStartColor"), attribute.get("selectBackEndColor"));
			DrawableUtils.SelectorB(edit_btn, unSelectD, selectD);
		}
		edit_btn.setText("完成");
		// The adapter is null until a cart has loaded, so edit mode can be entered with nothing to
		// edit.
		if (adapter != null) {
			adapter.setEdit(true);
		}
	}

	/**
	 *完成编辑
	 */
	private void finishEdit() {
		isEdit = false;
		if (adapter != null) {
			adapter.setEdit(false);
		}
		// Clearing the text and restoring the image background undoes what edit set.
		edit_btn.setText(null);
		edit_btn.setBackgroundResource(R.drawable.edit_btn_bg_selector);
	}

	/**
	 * 改变页面的布局状态
	 * 
	 * @param state
	 *            1、为有商品时的布局状态
	 */
	private void changeLayoutState(int state) {
		// Only 3 shows the empty layout; any other value shows the cart.
		switch (state) {
		case 3:// 当购物车中没有商品时调用
			null_layout.setVisibility(View.VISIBLE);
			shop_layout.setVisibility(View.GONE);
			break;
		default:// 当购物车中有商品时调用
			null_layout.setVisibility(View.GONE);
			shop_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The edit button is shown only for a logged-in user, and the cart is reloaded on every
		// resume.
		if (FenvatroApp.getInstance().getUserInfo() != null) {
			if (edit_btn != null && getParent() != null
					&& getParent() instanceof HostActivity) {
				((HostActivity) getParent()).addRightBtn(edit_btn);
			}
			loadData();
			// The button is reset to a disabled checkout until the adapter's observer fires.
			settle_btn.setText("去结算");
			settle_btn.setEnabled(false);
			settle_btn.setBackgroundResource(R.drawable.settle_btn_off);
			settle_btn.setTextColor(Color.GRAY);
		} else {
			FenvatroApp.getInstance().ShowToast("请您先登录");
			changeLayoutState(3);
			if (login_btn != null && getParent() != null
					&& getParent() instanceof HostActivity) {
				((HostActivity) getParent()).addRightBtn(login_btn);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both top buttons are removed on pause, so the parent's shared bar does not keep them,
		// and onResume adds back the one that applies.
		removeEditBtn();
		if (login_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(login_btn);
		}
	}

	/**
	 * 移除编辑按钮
	 */
	private void removeEditBtn() {
		if (edit_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(edit_btn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both checks are needed because the adapter and observer exist only after a successful
		// load.
		if (dataSetObserver != null && adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settle_btn:// 结算
				if(isEdit){
					deleteGoods();
				}else{
					receiptInfo();
				}
				break;
			case R.id.all_select_btn:// 全选
				// The flag only toggles here, so it can fall out of step with selections made row
				// by row.
				isAllSelected = !isAllSelected;
				adapter.selectAll(isAllSelected);
				break;
			case LOGIN:
				login();
				break;
			case EDIT:
				if (isEdit) {
					finishEdit();
				} else {
					edit();
				}
				break;

			default:
				break;
			}
		}
	}
}
