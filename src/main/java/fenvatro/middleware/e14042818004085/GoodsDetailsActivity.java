/*
 * Shows one goods item's details as a child page of a HostActivity: onCreate wires the views and
 * starts a thread that fetches page styling, and every onResume reloads the goods on a worker
 * thread. Worker threads never touch views; they post message codes to handler (0 load failed, 1
 * loaded, -1 no such goods, -2 network error, 2 cart reply, 3 styling ready), which runs on the
 * main thread and updates the screen. goods_detail and attribute are written by those threads
 * before their message is sent and read in the matching handler case. Collecting uses a separate
 * collectHandler that shows and then closes a wait dialog.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fenvatro.middleware.adapter.GoodsDetailsAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.GoodsDetailsBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.FocusGallery;
import fenvatro.middleware.widget.LoginDialog;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

import java.util.HashMap;

public class GoodsDetailsActivity extends Activity {
	private FocusGallery gallery;
	private RadioGroup gallery_group, info_group;
	private TextView detail_txt, price_txt;
	private Button collect_btn;
	private Button buy_btn, shop_btn, message_btn;
	/**
	 * One indicator dot per goods image, rebuilt each time the goods load; a dot's id equals its
	 * index.
	 */
	private RadioButton[] gallery_points;
	private GoodsDetailsAdapter adapter;
	private RelativeLayout loading_layout, error_layout, detail_info_layout;
	private ScrollView detail_scrollView;
	private LinearLayout base_info_layout;
	private GoodsDetailsBean goods_detail;
	private String id;
	private WebView goods_description_webview;
	private Dialog add_dialog;
	/**
	 * is_collect mirrors the collect button's look; addShopThreadStarted stops a second
	 * add-to-cart request from starting while one is running.
	 */
	private boolean is_collect, addShopThreadStarted;
	private Handler handler;

	/**
	 * Filled only by AtributeThread, and read only in handler case 3, which is sent only after a
	 * non-empty map was stored.
	 */
	private HashMap<String, String> attribute;// 页面属性
	private RightButton share_btn;

	private Dialog dialog;
	/**
	 * Created when the activity is constructed, so it posts to the main thread; message 1 creates
	 * the wait dialog that message 2 later cancels, so 2 must always follow 1.
	 */
	private Handler collectHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dialog = new WaitDialog(GoodsDetailsActivity.this);
				dialog.show();
				break;
			case 2:
				// arg1 is 1 when the server took the collect
				if (msg.arg1 == 1)
					setCollected(true);
				dialog.cancel();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		findViews();
		bindViews();
		// Started after bindViews because the thread posts to handler, which bindViews creates.
		AtributeThread te = new AtributeThread();
		te.start();
	}

	private void findViews() {
		gallery = (FocusGallery) findViewById(R.id.galleryFlow);
		gallery_group = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
		loading_layout = (RelativeLayout) findViewById(R.id.loading);
		error_layout = (RelativeLayout) findViewById(R.id.error);
		detail_scrollView = (ScrollView) findViewById(R.id.details);
		collect_btn = (Button) findViewById(R.id.collect_ib);
		detail_txt = (TextView) findViewById(R.id.text);
		price_txt = (TextView) findViewById(R.id.price_txt);
		buy_btn = (Button) findViewById(R.id.buy);
		shop_btn = (Button) findViewById(R.id.shop);
		message_btn = (Button) findViewById(R.id.message);
		info_group = (RadioGroup) findViewById(R.id.info_group);
		base_info_layout = (LinearLayout) findViewById(R.id.base_info_layout);
		detail_info_layout = (RelativeLayout) findViewById(R.id.detail_info_layout);
		goods_description_webview = (WebView) findViewById(R.id.goods_description_web);
		// share_btn is built here rather than inflated, because bindViews styles it and onResume
		// hands it to the host's title bar.
		share_btn = new RightButton(this);
	}

	private void bindViews() {
		share_btn.setBackgroundResource(R.drawable.share_btn_bg_selector);
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = getIntent().getStringExtra("data");
				// When "data" is a full URL, the id is the text after its last "="; for
				// "...get_good_info&id=57" that is "57". Before the goods have loaded there is
				// nothing to share.
				if (goods_detail == null)
					return;
				if (s.contains("get_good_info")) {
					int index = s.lastIndexOf("=");
					s = s.substring(index + 1);
				}
				// The shared text is the goods title followed by a fixed share URL ending in the
				// id.
				FenvatroApp.getInstance().setShareContent(
						goods_detail.getTitle()
								+ "http://share.example/QRCode/fx.aspx?id="
								+ s);
				((HostActivity) getParent()).startActivity("-6", "-6", "",
						getString(R.string.share), null);
			}

		});
		goods_description_webview.getSettings().setSupportZoom(true);
		MyClickListener listener = new MyClickListener();
		error_layout.setOnClickListener(listener);
		collect_btn.setOnClickListener(listener);
		buy_btn.setOnClickListener(listener);
		shop_btn.setOnClickListener(listener);
		message_btn.setOnClickListener(listener);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps an unbounded gallery position onto a dot; with 3 images, position 300
				// checks dot 300 % 3 = 0 and position 301 checks dot 1.
				gallery_group.check(gallery_points[position
						% (gallery_points.length)].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		info_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.base_info_rb:
					base_info_layout.setVisibility(View.VISIBLE);
					detail_info_layout.setVisibility(View.GONE);
					break;
				case R.id.detail_info_rb:
					base_info_layout.setVisibility(View.GONE);
					detail_info_layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		// Created on the main thread inside onCreate, so every worker message is handled where
		// views may be changed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					changeLoaddingState(2);
					break;
				case 1:
					changeLoaddingState(1);
					// loadData runs on every onResume, so old dots are removed before new ones are
					// added.
					gallery_group.removeAllViews();
					detail_txt.setText("商品名称：" + goods_detail.getTitle()
							+ "\n商品编码：" + goods_detail.getPicNo());
					price_txt.setText("  ￥" + goods_detail.getPrice());
					String s = goods_detail.getDescription();
					goods_description_webview.loadDataWithBaseURL(null, s,
							"text/html", "utf-8", null);
					adapter = new GoodsDetailsAdapter(GoodsDetailsActivity.this,
							goods_detail);
					// The server marks a collected item with "1"; any other value, including null,
					// shows the button as not collected.
					if ("1".equals(goods_detail.getIs_col())) {
						setCollected(true);
					} else {
						setCollected(false);
					}
					gallery.setAdapter(adapter);
					// Starts at a multiple of the image count, far from zero, so the first image
					// is shown and onItemSelected maps it to dot 0; with 4 images the selection is
					// 400.
					gallery.setSelection(goods_detail.getImgUrl().length * 100);
					gallery_points = new RadioButton[goods_detail.getImgUrl().length];
					for (int i = 0; i < gallery_points.length; i++) {
						gallery_points[i] = new RadioButton(
								GoodsDetailsActivity.this);
						gallery_points[i].setId(i);
						gallery_points[i]
								.setButtonDrawable(R.drawable.gallery_radio);
						// Sizes and margins are in pixels, so the dots stay the same pixel size on
						// every screen density.
						RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
								18, 18);
						param.setMargins(3, 0, 3, 0);
						gallery_points[i].setLayoutParams(param);
						// Dots only reflect the gallery; tapping them must not change the check.
						gallery_points[i].setClickable(false);
						gallery_group.addView(gallery_points[i]);
					}
					break;
				case -1:
					FenvatroApp.getInstance().ShowToast("暂无该产品信息");
					((HostActivity) getParent()).goBack();
					break;
				case -2:
					FenvatroApp.getInstance().ShowToast("网络错误");
					break;
				case 2:
					// A null parse means the reply was unreadable; otherwise the server's message
					// is shown, and msg "1" means the item was added, which opens the cart page.
					RegisterBean temp = Parse.ParserRegister((String) msg.obj);
					if (temp == null) {
						FenvatroApp.getInstance().ShowToast("加入购物车失败");
						break;
					}
					FenvatroApp.getInstance().ShowToast(temp.getMsgbox());
					if ("1".equals(temp.getMsg())) {
						((HostActivity) getParent()).startActivity("0", "0", "",
								getString(R.string.shop_cart), null, PageId.SHOP_CART);
					}
					break;
				case 3:
					// Without a background image the scroll view gets a gradient built from a flag
					// and start and end colours; the view is measured with unspecified specs first
					// so it carries a measured size when passed to RectD.
					if (TextUtils.isEmpty(attribute.get("Pagebackimg"))) {
						detail_scrollView.measure(0, 0);
						detail_scrollView.forceLayout();
						detail_scrollView
								.setBackgroundDrawable((DrawableUtils.RectD(
										attribute.get("Pagebackflag"),
										detail_scrollView,
										attribute.get("Pagebackstartcolor"),
										attribute.get("Pagebackendcolor"))));
					} else {
						ImageLoader.loadImage(handler, detail_scrollView,
								attribute.get("Pagebackimg"));
					}
					// The share icon replaces the default background only when a URL was sent.
					if (!TextUtils.isEmpty(attribute.get("shareimg"))) {
						ImageLoader
								.loadImage(handler, share_btn, attribute.get("shareimg"), true);
						share_btn.measure(0, 0);
						share_btn.forceLayout();
					}
					// Each button gets a normal and a pressed drawable built from colour keys, and
					// loadSeletorImages is given image URLs for both states as well.
					buy_btn.measure(0, 0);
					buy_btn.forceLayout();
					Drawable buy_f = DrawableUtils.RoundRectD(
							attribute.get("unselectbuyColorFlag"), buy_btn,
							attribute.get("unselectbuyStarColor"),
							attribute.get("unselectbuyEndColor"));
					Drawable buy_s = DrawableUtils.RoundRectD(
							attribute.get("selectbuyColorFlag"), buy_btn,
							attribute.get("selectbuyStarColor"),
							attribute.get("selectbuyEndColor"));
					ImageLoader.loadSeletorImages(handler, buy_btn,
							attribute.get("Unselectbuyimage"),
							attribute.get("selectbuyimage"), buy_f, buy_s, true);
					shop_btn.measure(0, 0);
					shop_btn.forceLayout();
					Drawable shop_f = DrawableUtils.RoundRectD(
							attribute.get("unselectshopFlag"), shop_btn,
							attribute.get("unslectshopStarColor"),
							attribute.get("unslectshopEndColor"));
					Drawable shop_s = DrawableUtils.RoundRectD(
							attribute.get("selectshopFlag"), shop_btn,
							attribute.get("slectshopStarColor"),
							attribute.get("slectshopEndColor"));
					ImageLoader.loadSeletorImages(handler, shop_btn,
							attribute.get("unselectshopImage"),
							attribute.get("selectshopImage"), shop_f, shop_s,
							true);
					// The message button reads the same shop keys as the shop button, so both
					// share one style.
					message_btn.measure(0, 0);
					message_btn.forceLayout();
					Drawable message_f = DrawableUtils.RoundRectD(
							attribute.get("unselectshopFlag"), message_btn,
							attribute.get("unslectshopStarColor"),
							attribute.get("unslectshopEndColor"));
					Drawable message_s = DrawableUtils.RoundRectD(
							attribute.get("selectshopFlag"), message_btn,
							attribute.get("slectshopStarColor"),
							attribute.get("slectshopEndColor"));
					ImageLoader.loadSeletorImages(handler, message_btn,
							attribute.get("unselectshopImage"),
							attribute.get("selectshopImage"), message_f,
							message_s, true);
					break;
				}
			}
		};
	}

	/**
	 * Called only from handler code on the main thread, so the flag and the button background
	 * always change together.
	 */
	private void setCollected(boolean isCollect) {
		is_collect = isCollect;
		if (isCollect) {
			collect_btn.setBackgroundResource(R.drawable.btn_collect_h);
		} else {
			collect_btn.setBackgroundResource(R.drawable.collect_s);
		}
	}

	/**
	 * Shows the loading view, then fetches on a worker. When "data" lacks "get_good_info" it is
	 * taken as a goods id and the URL is built with the logged-in user's id, or "0" when no one is
	 * logged in; otherwise "data" is fetched as a full URL. If GetMallMessage throws, the raw
	 * reply is parsed instead.
	 */
	private void loadData() {
		changeLoaddingState(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getIntent();
				String data = getIntent().getStringExtra("data");
				String result = null;
				if (!getIntent().getStringExtra("data").contains(
						"get_good_info")) {
					id = getIntent().getStringExtra("data");
					String is_collect = "0";
					if (FenvatroApp.getInstance().getUserInfo() != null) {
						is_collect = FenvatroApp.getInstance().getUserInfo().getId();
					}
					result = HttpUtils.doGet(UrlAddr.getGoodInfo(id,
							is_collect));
					try {
						result = Parse.GetMallMessage(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					result = HttpUtils.doGet(data);
				}
				// An empty reply shows the error view, which reloads when tapped; a reply that
				// parses to null shows a toast and leaves the page.
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(0);
				} else {
					// Assigned before message 1 is sent, so the handler reads the newly loaded
					// goods.
					goods_detail = Parse.ParseGoodsDetails(result);
					if (goods_detail != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}

	/**
	 * The wait dialog is shown on every call, but a request starts only when none is running; the
	 * worker clears the flag after it posts its result and closes the dialog.
	 */
	public void addToShopCart() {
		add_dialog = new WaitDialog(this);
		add_dialog.show();
		if (!addShopThreadStarted) {
			addShopThreadStarted = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Callers must check that a user is logged in; getUserInfo() is dereferenced
					// here without a check.
					String res = HttpUtils.doGet(UrlAddr.addShop(
							goods_detail.getId(), FenvatroApp.getInstance()
									.getUserInfo().getId()));
					if (TextUtils.isEmpty(res)) {
						handler.sendEmptyMessage(-2);
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = res;
						handler.sendMessage(msg);
					}
					add_dialog.cancel();
					addShopThreadStarted = false;
				}
			}).start();
		}
	}

	/**
	 * 进入收藏对话框
	 */
	private void CollectDialog() {
		LoginDialog builder = new LoginDialog(this);
		builder.setTitle(getString(R.string.login));
		builder.setMessage("请登录后再收藏\n");
		builder.show();
	}

	/**
	 * 登录提示框
	 */
	private void loginDialog() {// 登录提示框
		LoginDialog builder = new LoginDialog(this);
		builder.setTitle(getString(R.string.login));
		builder.setMessage("请登录后再购买\n");
		builder.show();
	}

	/**
	 * One listener serves the error view and all four bottom buttons, told apart by view id.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.error:
				loadData();
				break;
			case R.id.collect_ib:// 收藏
				// An item already collected is not sent again; without a login, a login prompt
				// opens instead of the request.
				if (is_collect) {
					FenvatroApp.getInstance().ShowToast("已经搜藏了此物品");
				} else {
					if (FenvatroApp.getInstance().getUserInfo() != null) {
						new collectThread().start();
					} else {
						CollectDialog();
					}

				}
				break;
			case R.id.buy:
				if (FenvatroApp.getInstance().getUserInfo() != null) {
					addToShopCart();
				} else {
					loginDialog();
				}
				break;
				
				//店铺
			case R.id.shop:
				// The current page background is stored in the app object before opening the store
				// pages, along with targerid and the goods' store id.
				FenvatroApp.getInstance().setBg(
						detail_scrollView.getBackground());
				((HostActivity)getParent()).startActivity(
						PageId.USER_SHOP, 
						getIntent().getStringExtra("targerid"),
						goods_detail.getStoreid(),
						getString(R.string.user_shop),
						null, null);
				break;
			case R.id.message:
				FenvatroApp.getInstance().setBg(
						detail_scrollView.getBackground());
				((HostActivity)getParent()).startActivity(
						PageId.SHOP_DETAILS, 
						getIntent().getStringExtra("targerid"),
						goods_detail.getStoreid(),
						getString(R.string.shop_detail),
						null,null);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Goods are reloaded each time the page comes to the front, so collect state and contents
		// follow changes made on other pages.
		loadData();
		// The share button is added to the host's title bar only while this page is resumed;
		// onPause removes it again.
		if (share_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(share_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (share_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(share_btn);
		}
	}

	/**
	 * 更改LoadingState<br>
	 * 0=loading<br>
	 * 1=load success<br>
	 * 2=load fail<br>
	 * 
	 * @param state
	 */
	private void changeLoaddingState(int state) {
		// Each state leaves exactly one of the loading, error and details views visible; any other
		// value changes nothing.
		switch (state) {
		case 0:
			loading_layout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
			detail_scrollView.setVisibility(View.GONE);
			break;
		case 1:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);
			detail_scrollView.setVisibility(View.VISIBLE);
			break;
		case 2:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			detail_scrollView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 获取页面属性值
	 */
	private class AtributeThread extends Thread {

		/**
		 * Without a targerid, or with an empty reply or empty map, no message is sent and the page
		 * keeps its layout's default look.
		 */
		public void run() {
			String targerid = getIntent().getStringExtra("targerid");
			if (!TextUtils.isEmpty(targerid)) {
				String result = HttpUtils.doGet(UrlAddr.getPage(targerid));
				if (!TextUtils.isEmpty(result)) {
					attribute = Parse.ParseAtribute(result);
					if (attribute != null && !attribute.isEmpty()) {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	private class collectThread extends Thread {

		public void run() {
			// Message 1 opens the wait dialog before the request starts.
			collectHandler.sendEmptyMessage(1);
			String res = HttpUtils.doGet(UrlAddr.collect(goods_detail.getId(),
					FenvatroApp.getInstance().getUserInfo().getId()));
			RegisterBean temp = new RegisterBean();
			temp = Parse.ParserRegister(res);
			if (temp == null) {
				FenvatroApp.getInstance().ShowToast("收藏失败，请检查网络！");
			} else {
				FenvatroApp.getInstance().ShowToast(temp.getMsgbox());
			}
			// Message 2 is sent after every request, success or not, so the dialog always closes;
			// arg1 is 1 only when the reply parsed and its msg is "1".
			collectHandler.obtainMessage(2, temp != null && "1".equals(temp.getMsg()) ? 1 : 0, 0).sendToTarget();
		}
	}
}
