/*
 * Hosts a shell screen that runs each page as a local child activity and shows that child's window
 * inside its own frame, under a shared title bar and navigation. onCreate binds the views and
 * starts DataThread, which parses the cached config into bean and fetches right-button attributes
 * off the UI thread, then posts a DataHandler to the UI handler. DataHandler either sends the user
 * back to the welcome screen when the config cannot be parsed, or styles the title bar, builds tab
 * or path navigation from bean.navigation and opens the initial page. Page changes from tabs, path
 * items, the back key and the back button all go through the six-argument startActivity. It maps a
 * page id to an activity class, stores the previous page's intent URI as pre_activity and swaps
 * the child window into the frame. goBack replays that URI, or asks to exit when there is none.
 */
package fenvatro.middleware.e14042818004085;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dranorix.lbs.LBSMainActivity;
import com.dranorix.lbs.LBSPoiDetailActivity;
import com.dranorix.lbs.LBSSearchActivity;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.more.AboutActivity;
import fenvatro.middleware.more.AuthenticateActivity;
import fenvatro.middleware.more.CodeSwitchActivity;
import fenvatro.middleware.more.FavoriteDetailActivity;
import fenvatro.middleware.more.FavoritesActivity;
import fenvatro.middleware.more.FeedbackActivity;
import fenvatro.middleware.more.LeaveActivity;
import fenvatro.middleware.more.MoreActivity;
import fenvatro.middleware.more.MoreActivity1;
import fenvatro.middleware.more.RegistActivity;
import fenvatro.middleware.more.ServerActivity;
import fenvatro.middleware.more.ShopMapActivity;
import fenvatro.middleware.more.SocialActivity;
import fenvatro.middleware.share.AuthActivity;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Log;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.AlwaysMarqueeTextView;
import fenvatro.middleware.widget.PathView;
import fenvatro.middleware.widget.PathViewButton;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.TabButton;

import java.util.HashMap;

/**
 * As an ActivityGroup, every page is started through the local activity manager, and only its
 * decor view is placed in the activity frame. The title bar, right buttons and navigation
 * therefore stay on screen while the content changes.
 */
public class HostActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view field is bound before DataThread starts, because the DataHandler it posts
		// styles title_view, back, navigation and path directly.
		setContentView(R.layout.host);
		hostlayout = (RelativeLayout) findViewById(R.id.hostlayout);
		loading = findViewById(R.id.loading);
		content = findViewById(R.id.content);
		title_view = (RelativeLayout) findViewById(R.id.title_view);
		title = (AlwaysMarqueeTextView) findViewById(R.id.title);
		// Focus is requested in both touch and non-touch modes, so the marquee title holds focus
		// when the screen first appears.
		title.setFocusable(true);
		title.requestFocus();
		title.setFocusableInTouchMode(true);
		title.requestFocusFromTouch();
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		right_btns = (LinearLayout) findViewById(R.id.right_btns);
		// measure(0, 0) uses unspecified specs and yields the back button's natural width. Making
		// that the strip's minimum width keeps the right side at least as wide as the left, even
		// when no right buttons are present.
		back.measure(0, 0);
		right_btns.setMinimumWidth(back.getMeasuredWidth());
		activity = (FrameLayout) findViewById(R.id.activity);
		navigation = (RadioGroup) findViewById(R.id.navigation);
		path = (PathView) findViewById(R.id.mPathView);
		// Reading the cache and doing the HTTP GET happen on this thread; results reach the UI
		// only through handler.post.
		DataThread thread = new DataThread();
		thread.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-up of BACK is intercepted, so goBack runs once per press. Returning true keeps
		// the default back action from finishing the host; key-down still goes to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			goBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title.requestFocus();
		this.title.setFocusable(true);
		this.title.setFocusableInTouchMode(true);
		this.title.setText(title);
	}

	/**
	 * Passes a null category, so the shop-mode overrides keyed on category never apply to calls
	 * made through this overload.
	 */
	public void startActivity(String pageid, String targerid, String data,
			String title, String pre_activity) {
		startActivity(pageid, targerid, data, title, pre_activity, null);
	}

	public void startActivity(String pageid, String targerid, String data,
			String title, String pre_activity, String category) {
		// my_lock serializes page switches, so the check, the frame clearing and the new window
		// insertion of one call cannot interleave with another.
		synchronized (my_lock) {
			// Null ids are rejected with a toast, as is an empty targerid unless pageid is "1",
			// "2" or "15". For example, pageid "3" with targerid "" gets the toast, while pageid
			// "1" with "" passes. The next branch also needs non-null data and title and a
			// non-empty pageid; failing that, the call does nothing.
			if (!(targerid != null
					&& pageid != null
					&& (!targerid.equals("") || pageid.equals("1")
							|| pageid.equals("2") || pageid.equals("15"))))
				FenvatroApp.getInstance().ShowToast("没有页面样式");
			else if (pageid != null && targerid != null && data != null
					&& title != null && !pageid.equals("")) {
				// If the shown child was opened with the same pageid, targerid, data and title,
				// nothing happens, so tapping the already open page does not restart it. Category
				// is not part of this comparison.
				if (getLocalActivityManager().getCurrentActivity() != null) {
					Intent data_intent = getLocalActivityManager()
							.getCurrentActivity().getIntent();
					if (data_intent.getStringExtra("pageid").equals(pageid)
							&& data_intent.getStringExtra("targerid").equals(
									targerid)
							&& data_intent.getStringExtra("data").equals(data)
							&& data_intent.getStringExtra("title").equals(title))
						return;
				}
				// Branches are tested in order, and the first one that matches decides the class;
				// "26" and "27" both open MainActivity4. An id with no branch leaves intent null
				// and ends in the error_page toast unless a shop-mode override below sets it.
				Intent intent = null;
				if (pageid.equals("1")) {
					intent = new Intent(HostActivity.this, MainActivity.class);
				} else if (pageid.equals("2")) {
					intent = new Intent(HostActivity.this, MainActivity1.class);
				} else if (pageid.equals("15")) {
					intent = new Intent(HostActivity.this, MainActivity2.class);
				} else if (pageid.equals("22")) {
					intent = new Intent(HostActivity.this, MainActivity3.class);
				} else if (pageid.equals("26")) {
					intent = new Intent(HostActivity.this, MainActivity4.class);
				} else if (pageid.equals("27")) {
					intent = new Intent(HostActivity.this, MainActivity4.class);
				} else if (pageid.equals("3")) {
					intent = new Intent(HostActivity.this, ListActivity.class);
				} else if (pageid.equals("4")) {
					intent = new Intent(HostActivity.this, ListActivity1.class);
				} else if (pageid.equals("16")) {
					intent = new Intent(HostActivity.this, ListActivity2.class);
				} else if (pageid.equals("5")) {
					intent = new Intent(HostActivity.this, WebActivity.class);
				} else if (pageid.equals("6")) {
					intent = new Intent(HostActivity.this, WebActivity1.class);
				} else if (pageid.equals("23")) {
					intent = new Intent(HostActivity.this, WebActivity2.class);
				} else if (pageid.equals("7")) {
					intent = new Intent(HostActivity.this, MoreActivity.class);
				} else if (pageid.equals("8")) {
					intent = new Intent(HostActivity.this, MoreActivity1.class);
				} else if (pageid.equals("-1")) {
					intent = new Intent(HostActivity.this, RegistActivity.class);
				} else if (pageid.equals("-2")) {
					intent = new Intent(HostActivity.this, LeaveActivity.class);
				} else if (pageid.equals("-3")) {
					intent = new Intent(HostActivity.this,
							FeedbackActivity.class);
				} else if (pageid.equals("-4")) {
					intent = new Intent(HostActivity.this, AboutActivity.class);
				} else if (pageid.equals("-5")) {
					intent = new Intent(HostActivity.this,
							LBSMainActivity.class);
				} else if (pageid.equals("-6")) {
					intent = new Intent(HostActivity.this,
							SocialActivity.class);
				} else if (pageid.equals("-7")) {
					intent = new Intent(HostActivity.this,
							ServerActivity.class);
				} else if (pageid.equals("-8")) {
					intent = new Intent(HostActivity.this, AuthActivity.class);
				} else if (pageid.equals("-9")) {
					intent = new Intent(HostActivity.this,
							CodeSwitchActivity.class);
				} else if ("-10".equals(pageid)) {
					intent = new Intent(HostActivity.this,
							AuthenticateActivity.class);
				} else if (pageid.equals("-11")) {
					intent = new Intent(HostActivity.this,
							ShopMapActivity.class);
				} else if (pageid.equals("-12")) {
					intent = new Intent(HostActivity.this, LoginActivity.class);
				} else if (pageid.equals("-13")) {
					intent = new Intent(HostActivity.this,
							GuanggaoActivity.class);
				} else if (pageid.equals("-14")) {
					intent = new Intent(HostActivity.this,
							LBSSearchActivity.class);
				} else if (pageid.equals("-15")) {
					intent = new Intent(HostActivity.this,
							LBSPoiDetailActivity.class);
				} else if (pageid.equals("-16")) {
					intent = new Intent(HostActivity.this,
							FavoritesActivity.class);
				} else if (pageid.equals(PageId.SPECIAL_PRICE)) {
					intent = new Intent(HostActivity.this,
							SpecialPriceActivity.class);
				} else if (pageid.equals("-17")) {
					intent = new Intent(HostActivity.this,
							FavoriteDetailActivity.class);
				} else if (pageid.equals(PageId.MY_ORDER)) {
					intent = new Intent(HostActivity.this,
							MyOrderActivity.class);
				} else if (pageid.equals(PageId.NEW_GOODS)) {
					intent = new Intent(HostActivity.this,
							NewGoodsActivity.class);
				} else if (pageid.equals(PageId.GOODS_DETAILS)) {
					intent = new Intent(HostActivity.this,
							GoodsDetailsActivity.class);
				} else if (pageid.equals(PageId.USER_SHOP)) {
					intent = new Intent(HostActivity.this,
							UserShopActivity.class);
				} else if (pageid.equals(PageId.SHOP_DETAILS)) {
					intent = new Intent(HostActivity.this,
							ShopDetailsActivity.class);
				} else if (pageid.equals(PageId.DRIVE_ROUTE)) {
					intent = new Intent(HostActivity.this,
							DriveRouteActivity.class);
				} else if (pageid.equals(PageId.SHOP_CLASSIFY)) {
					intent = new Intent(HostActivity.this,
							ShopClassifyActivity.class);
				} else if (pageid.equals(PageId.GOODS_CLASSIFY)) {
					intent = new Intent(HostActivity.this,
							GoodsClassifyActivity.class);
				} else if (pageid.equals(PageId.GOODS_LIST)) {
					intent = new Intent(HostActivity.this,
							GoodsListActivity.class);
				} else if (pageid.equals(PageId.MALL_LOGIN)) {
					intent = new Intent(HostActivity.this,
							MallLoginActivity.class);
				} else if (pageid.equals(PageId.MALL_REGISTER)) {
					intent = new Intent(HostActivity.this,
							MallRegisterActivity.class);
				} else if (pageid.equals(PageId.CHANGE_PASSWORD)) {
					intent = new Intent(HostActivity.this,
							ChangePasswordActivity.class);
				} else if (pageid.equals(PageId.COLLECT_LIST)) {
					intent = new Intent(HostActivity.this,
							CollectActivity.class);
				} else if (pageid.equals(PageId.RECEIPT_INFO)) {
					intent = new Intent(HostActivity.this,
							ReceiptInfoActivity.class);
				} else if (pageid.equals(PageId.DELIVERY_INFO)) {
					intent = new Intent(HostActivity.this,
							DeliveryInfoActivity.class);
				} else if (pageid.equals(PageId.ORDER_CONFIRM)) {
					intent = new Intent(HostActivity.this,
							OrderConfirmActivity.class);
				} else if (pageid.equals(PageId.ADDRESS_MANAGER)) {
					intent = new Intent(HostActivity.this,
							AddressManagerActivity.class);
				} else if (pageid.equals(PageId.ADD_ADDRESS)) {
					intent = new Intent(HostActivity.this,
							AddAddressActivity.class);
				}
				else if (pageid.equals(PageId.SEARCH_GOODS)) {
					intent = new Intent(HostActivity.this,
							SearchGoodsListActivity.class);
				} else if (pageid.equals(PageId.BUSINESS_PARK)) {
					intent = new Intent(HostActivity.this,
							BusinessParkActivity.class);
				} else if (pageid.equals(PageId.HOT_GOODS)) {
					intent = new Intent(HostActivity.this,
							HotGoodsListActivity.class);
				}
				// In shop mode the category overrides the pageid mapping. USER_INFO opens the mall
				// login page until getUserInfo() returns a user, then the user info page. SHOP_CART
				// always opens the cart, and the mall's page id opens the mall home.
				if (bean.shop == 1) {
					if (PageId.USER_INFO.equals(category)) {
						if (FenvatroApp.getInstance().getUserInfo() == null)
							intent = new Intent(HostActivity.this,
									MallLoginActivity.class);
						else
							intent = new Intent(HostActivity.this,
									UserInfoActivity.class);
					} else if (PageId.SHOP_CART.equals(category)) {
						intent = new Intent(HostActivity.this,
								ShopCartActivity.class);
					} else if (PageId.MALL.equals(pageid)) {
						intent = new Intent(HostActivity.this,
								MallActivity.class);
					}
				}
				// These extras are exactly what the duplicate check above and goBack read back
				// from a child's intent.
				if (intent != null) {
					intent.putExtra("pageid", pageid);
					intent.putExtra("targerid", targerid);
					intent.putExtra("data", data);
					intent.putExtra("title", title);
					intent.putExtra("category", category);
					// position ends as the index of the last navigation item whose four fields
					// match this request, or -1. Path mode starts scanning at child 2 of the
					// PathView, so its first two children are never compared.
					int position = -1;
					if (bean.ismodel == 1)
						for (int i = 2; i < path.getChildCount(); i++) {
							PathViewButton child = (PathViewButton) path
									.getChildAt(i);
							if (child.getPageid().equals(pageid)
									&& child.getTargerid().equals(targerid)
									&& child.getData().equals(data)
									&& child.getTitle().equals(title))
								position = i;
						}
					else
						for (int i = 0; i < navigation.getChildCount(); i++) {
							TabButton child = (TabButton) navigation
									.getChildAt(i);
							if (child.getPageid().equals(pageid)
									&& child.getTargerid().equals(targerid)
									&& child.getData().equals(data)
									&& child.getTitle().equals(title))
								position = i;
						}
					// A page that matches a navigation item is top level: the back button is
					// hidden and no pre_activity is stored, so going back from it leads to the
					// exit dialog.
					if (position >= 0) {
						back.setVisibility(View.INVISIBLE);
					} else {
						back.setVisibility(View.VISIBLE);
						// With no caller value, the current child's intent URI becomes
						// pre_activity; a caller value is used as is. Trace: tab A opens B, then B
						// opens C. B stores A's URI, and C stores B's URI, which nests A's URI.
						// Back from C replays B and passes A's URI as the caller value, so B can
						// still go back to A.
						if (getLocalActivityManager().getCurrentActivity() != null
								&& pre_activity == null)
							intent.putExtra("pre_activity",
									getLocalActivityManager()
											.getCurrentActivity().getIntent()
											.toURI());
						else if (getLocalActivityManager()
								.getCurrentActivity() != null
								&& pre_activity != null)
							intent.putExtra("pre_activity", pre_activity);
					}
					setTitle(title);
					// The frame is emptied before the new window is added, so it only ever holds
					// one child view. The intent URI serves as the local activity id, so each
					// distinct page intent has its own entry.
					activity.removeAllViews();
					Window window = getLocalActivityManager()
							.startActivity(intent.toURI(), intent);
					activity.addView(window.getDecorView());
					activity.setFocusable(true);
					activity.requestFocusFromTouch();
				} else
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.error_page));
			}
		}
	}

	public void goBack() {
		// goBack only replays history when the shown child carries a non-empty pre_activity. With
		// no child, or a top-level page, it asks to exit.
		if (getLocalActivityManager().getCurrentActivity() != null
				&& getLocalActivityManager().getCurrentActivity().getIntent()
						.getStringExtra("pre_activity") != null
				&& !getLocalActivityManager().getCurrentActivity().getIntent()
						.getStringExtra("pre_activity").equals("")) {
			try {
				// Intent.getIntent turns the stored URI back into an intent whose extras reopen
				// that page, including its own pre_activity, so history can keep unwinding. A
				// parse failure is logged and the current page stays.
				Intent intent = Intent.getIntent(getLocalActivityManager()
						.getCurrentActivity().getIntent()
						.getStringExtra("pre_activity"));
				startActivity(intent.getStringExtra("pageid"),
						intent.getStringExtra("targerid"),
						intent.getStringExtra("data"),
						intent.getStringExtra("title"),
						intent.getStringExtra("pre_activity"),
						intent.getStringExtra("category"));
			} catch (Exception e) {
				Log.e("", "", e);
			}
		} else
			exit();
	}

	private class DataThread extends Thread {
		/**
		 * bean is written on this thread and read on the UI thread only in code posted after this
		 * write, including every startActivity call this class makes.
		 */
		public void run() {
			bean = Parse.ParseHost(CacheUtils.ReadConfig(HostActivity.this));
			// A null parse result means the cached config cannot be used. Its version and data
			// caches are deleted before case 1 sends the user to the welcome screen.
			if (bean == null) {
				CacheUtils.DeleteVersion(HostActivity.this);
				CacheUtils.DeleteData(HostActivity.this);
				handler.post(new DataHandler(1));
			} else {
				HashMap<String, String> rightbuttons = Parse
						.ParseAtribute(HttpUtils.doGet(UrlAddr
								.getPage(FenvatroApp.getInstance().getTageid())));
				// A null fetch result leaves the app's right-button map untouched; case 2 is
				// posted either way.
				if (rightbuttons != null)
					FenvatroApp.getInstance().setRightButton(rightbuttons);
				handler.post(new DataHandler(2));
			}
		}
	}

	/**
	 * One class serves both as the Runnable posted with a result code and as the path item click
	 * listener. In case 2 this same instance is registered with the PathView.
	 */
	private class DataHandler implements Runnable, PathView.OnItemClickListener {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		public void run() {
			switch (what) {
			case 1:
				// The thread can finish after the host is already closing, so no new screen is
				// started in that case. CLEAR_TOP together with finish() leaves the welcome screen
				// in place of the host.
				if (!HostActivity.this.isFinishing()) {
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.tips_msg_08));
					Intent intent = new Intent(HostActivity.this,
							WelcomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HostActivity.this.startActivity(intent);
					HostActivity.this.finish();
				}
				break;
			case 2:
				// ismodel 1 selects path navigation: the PathView is shown with an image button as
				// its start menu, and the radio group is hidden. Any other value keeps the tab
				// bar.
				if (bean.ismodel == 1) {
					path.setVisibility(View.VISIBLE);
					ImageButton imgButton = new ImageButton(HostActivity.this);
					imgButton.setBackgroundResource(R.drawable.nav_btn);
					path.setStartMenu(imgButton);
					navigation.setVisibility(View.GONE);
				}
				// 缓存标题栏属性
				FenvatroApp.getInstance().setTop_btn_attribute(bean.titles);
				// title
				String pic = bean.titles.get("navigatimg");
				// An empty navigatimg gives a drawn background built from the flag and start and
				// end colors. Otherwise the image loads asynchronously through handler.
				title_view.measure(0, 0);
				title_view.forceLayout();
				if (TextUtils.isEmpty(bean.titles.get("navigatimg")))
					title_view.setBackgroundDrawable(DrawableUtils
							.RectD(bean.titles.get("navigatbackColorFlag"),
									title_view, bean.titles
											.get("navigatStarColor"), bean.titles
											.get("navigatEndColor")));
				else
					ImageLoader.loadImage(handler, title_view, pic);
				// titleColor is stored without a leading '#', so one is prepended before parsing.
				title.setTextColor(ColorUtils.getColor("#"
						+ bean.titles.get("titleColor")));
				// 标题栏按钮
				back.measure(0, 0);
				back.forceLayout();
				// The back button gets image selectors for its two states, with rounded-rectangle
				// drawables built from the config colors passed as fallbacks.
				ImageLoader.loadSeletorImages(handler,
						back,
						bean.titles.get("unselectImage"),
						bean.titles.get("selectImage"),
						DrawableUtils.RoundRectD(bean.titles
								.get("unselectBackFlag"), back,
								bean.titles.get("unselectBackStartColor"),
								bean.titles.get("unselectBackEndColor")),
						DrawableUtils.RoundRectD(bean.titles
								.get("selectBackFlag"), back,
								bean.titles.get("selectBackStartColor"),
								bean.titles.get("selectBackEndColor")), false);

				navigation.removeAllViews();
				// index ends as the id of the last item whose category is "-2". Ids are i + 1, so
				// views[index - 1] is that item; if the third item has "-2", then index is 3 and
				// views[2] is used. The initial page therefore requires such an item.
				int index = -1;
				View[] views = new View[bean.navigation.size()];
				for (int i = 0; i < bean.navigation.size(); i++) {
					if (bean.ismodel != 1) {
						TabButton tab = new TabButton(HostActivity.this,
								bean.navigation.get(i),
								bean.titles.get("title"));
						tab.measure(0, 0);
						tab.forceLayout();
						HashMap<String, String> map = bean.navigation.get(i).Attribute;
						ImageLoader.loadSeletorImages(
								handler,
								tab,
								map.get("unselectbackImg"),
								map.get("selectbackImg"),
								DrawableUtils.RectD(
										map.get("unselectbackColorFlag"), tab,
										map.get("unselectbackStarColor"),
										map.get("unselectbackEndColor")),
								DrawableUtils.RectD(
										map.get("selectbackColorFlag"), tab,
										map.get("selectbackStarColor"),
										map.get("selectbackEndColor")));
						// RadioGroup selects by view id, and ids start at 1 so each one maps back
						// to a views slot by subtracting 1.
						tab.setId(i + 1);
						tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// RadioGroup also reports the button being unchecked; only the
								// newly checked one opens its page.
								if (isChecked) {
									if (buttonView instanceof RadioButton) {
										TabButton tabButton = (TabButton) buttonView;
										startActivity(tabButton.getPageid(),
												tabButton.getTargerid(),
												tabButton.getData(),
												tabButton.getTitle(), null,
												tabButton.getCategory());
									}
								}
							}
						});
						if ("-2".equals(tab.getCategory()))
							index = tab.getId();
						navigation.addView(tab);
						// This runs on every pass, so once the "-2" tab is added, checking it
						// fires the listener and opens that page. The startActivity call after the
						// loop then usually returns early on the duplicate check.
						navigation.check(index);
						views[i] = tab;
					} else {
						// Path buttons are not added to navigation here. They are collected in
						// views and handed to the PathView as a whole after the loop.
						PathViewButton pathviewbutton = (PathViewButton) LayoutInflater
								.from(HostActivity.this).inflate(
										R.layout.pathviewbutton, null);
						pathviewbutton.setId(i + 1);
						pathviewbutton.initView(HostActivity.this,
								bean.navigation.get(i),
								bean.titles.get("title"), handler, i);
						if ("-2".equals(pathviewbutton.getCategory()))
							index = pathviewbutton.getId();
						views[i] = pathviewbutton;
					}
				}
				// 设置路径样式
				if (bean.ismodel == 1) {
					path.setItems(views);
					path.setOnItemClickListener(this);
					// The initial page is opened directly in path mode, since no RadioGroup check
					// fires a listener.
					PathViewButton child = (PathViewButton) views[index - 1];
					startActivity(child.getPageid(), child.getTargerid(),
							child.getData(), child.getTitle(), null,
							child.getCategory());
				} else {
					TabButton child = (TabButton) views[index - 1];
					startActivity(child.getPageid(), child.getTargerid(),
							child.getData(), child.getTitle(), null,
							child.getCategory());
				}
				// After the initial page sets its own title, the app title from the config
				// replaces it. The loading view is hidden only once the navigation exists.
				setTitle(bean.titles.get("title"));
				loading.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		public void onItemClick(View view, int position) {
			// Each path item carries the same four fields as a tab, so a tap reopens its page with
			// no pre_activity and its own category.
			if (bean.ismodel == 1) {
				PathViewButton pathviewbutton = (PathViewButton) view;
				startActivity(pathviewbutton.getPageid(),
						pathviewbutton.getTargerid(),
						pathviewbutton.getData(), pathviewbutton.getTitle(),
						null, pathviewbutton.getCategory());
			} else {
				TabButton child = (TabButton) view;
				startActivity(child.getPageid(), child.getTargerid(),
						child.getData(), child.getTitle(), null,
						child.getCategory());
			}
		}
	};

	// 退出程序
	private void exit() {
		// Asks for confirmation first. The positive button calls System.exit(0), which ends the
		// whole process at once instead of finishing activities; the negative button only
		// dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.exit);
		dialog.setMessage("您确定要退出吗?");
		dialog.setIcon(R.drawable.icon);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create().show();
	}

	public void addRightBtn(RightButton imageButton) {
		// Child pages add their own buttons here, and the strip becomes visible as soon as it
		// holds one.
		right_btns.addView(imageButton);
		right_btns.setVisibility(View.VISIBLE);
	}

	public void removeRightBtn(RightButton imageButton) {
		right_btns.removeView(imageButton);
		// An empty strip turns INVISIBLE rather than GONE, so it keeps the minimum width set in
		// onCreate and the title layout does not shift.
		if (right_btns.getChildCount() <= 0)
			right_btns.setVisibility(View.INVISIBLE);
		else
			right_btns.setVisibility(View.VISIBLE);
	}

	/**
	 * Exposes the UI handler so children can post work to the host's main thread.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	RelativeLayout hostlayout;
	private PathView path;
	private View loading;
	private View content;
	private RelativeLayout title_view;
	private Button back;
	private LinearLayout right_btns;
	private RadioGroup navigation;
	private AlwaysMarqueeTextView title;
	private FrameLayout activity;
	/**
	 * bean is null until DataThread finishes. Its ismodel, shop, titles and navigation fields
	 * drive the navigation style, shop-mode overrides, title styling and the tab or path items.
	 */
	private ConfigBean bean;
	private Object my_lock = new Object();
	/**
	 * Created with the host on the main thread, so it is bound to the main looper, and Runnables
	 * posted from DataThread run on the UI thread.
	 */
	private Handler handler = new Handler();

}
