/*
 * Builds a home page from configuration that is read from the cache and parsed on a background
 * thread. The results reach the UI thread as DataHandler codes posted to the shared handler: code
 * 1 shows the loading view, code 2 shows the error view, code 3 fills the page and code 4 advances
 * the ad gallery. Code 3 fills in the background, the ad gallery with its radio-dot indicator and
 * five-second auto-advance, two menu views, and a tappable phone line. Taps on ads and menus are
 * handed to the parent HostActivity. A business-park button is shown only while the page is
 * resumed.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.AdvertisingAdapter;
import fenvatro.middleware.adapter.MenuAdapter3;
import fenvatro.middleware.adapter.MenugridAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.ConfigBean.MenuBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.FocusGallery;
import fenvatro.middleware.widget.MyGridView;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity3 extends Activity implements OnClickListener {
	private DisplayMetrics dm;
	private RelativeLayout main2Content;
	private RadioGroup group;
	private FocusGallery advertising;
	private MyGridView maingrid;
	private MyGridView menu;
	private TextView phone;
	private RightButton business_park_btn;
	private LinearLayout content;
	private RelativeLayout loading;
	private RelativeLayout error;
	private Button retry;
	private View layout;

	/**
	 * Created with the activity on the main thread, so every Runnable posted here by DataThread or
	 * the timer runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	/** 广告自动滚动的计时器 */
	private Timer timer;
	/**
	 * Written by DataThread and null until a parse succeeds; the UI code that reads it runs only
	 * after code 3 is posted.
	 */
	private ConfigBean bean;
	private int shop;
	private AdvertisingAdapter ad_adapter;
	private MenugridAdapter grid_adapter;
	private MenuAdapter3 menu_adapter;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main3);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		main2Content = (RelativeLayout) this.findViewById(R.id.main2content);
		main2Content.measure(0, 0);
		main2Content.forceLayout();
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		error = (RelativeLayout) this.findViewById(R.id.error);
		retry = (Button) this.findViewById(R.id.retry);
		// Retry starts a fresh DataThread, which repeats the whole load, including the loading
		// state.
		retry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new DataThread().start();
			}
		});
		content = (LinearLayout) findViewById(R.id.content);
		layout = (View) findViewById(R.id.layout);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The ad area spans the screen width minus the content's horizontal padding, and its
		// height keeps a 320:150 ratio; for example, a 720 px screen with 20 px padding on each
		// side gives 680 × 318, since 680 / 320 × 150 = 318.75 is truncated.
		p.width = dm.widthPixels - content.getPaddingLeft()
				- content.getPaddingRight();
		p.height = (int) (p.width * 1.0 / 320 * 150);
		layout.setLayoutParams(p);
		advertising = (FocusGallery) findViewById(R.id.advertising);
		group = (RadioGroup) this.findViewById(R.id.group);
		maingrid = (MyGridView) findViewById(R.id.maingrid);
		maingrid.setGravity(Gravity.CENTER);
		
		advertising.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!TextUtils.isEmpty(bean.advertising.get(position).Linkurl)&& (getParent() != null && getParent() instanceof HostActivity)){
					if(!bean.advertising.get(position).Linkurl.contains("://")){
						bean.advertising.get(position).Linkurl = "http://" + bean.advertising.get(position).Linkurl;
					}
					((HostActivity) getParent()).startActivity("-13", "-13" , bean.advertising.get(position).Linkurl, bean.advertising.get(position).Title, null);
				}
			}
		});

		maingrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only item views that carry a MenuBean under the R.id.title tag open a page; the
				// target id is read from the Attribute key "targerid" exactly as spelled.
				if (view.getTag(R.id.title) != null
						&& view.getTag(R.id.title) instanceof MenuBean) {
					MenuBean temp = (MenuBean) view.getTag(R.id.title);
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity(temp.PageId,
								temp.Attribute.get("targerid"), temp.Data,
								temp.Title, null,temp.Category);
					}
				}
			}
		});
		menu = (MyGridView) this.findViewById(R.id.menu);
		// Handles taps on the list menu the same way as the grid.
		menu.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag(R.id.title) != null
						&& view.getTag(R.id.title) instanceof MenuBean) {
					MenuBean temp = (MenuBean) view.getTag(R.id.title);
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity(temp.PageId,
								temp.Attribute.get("targerid"), temp.Data,
								temp.Title,null,temp.Category);
					}
				}
			}
		});
		phone = (TextView) this.findViewById(R.id.phone_text);

		// Loads the data for the first time.
		new DataThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The button exists only after a successful load that met the shop condition; adding it
		// here and removing it in onPause keeps it in the host's bar only while this page is in
		// front.
		if (business_park_btn != null && (getParent() != null) && (getParent() instanceof HostActivity)) {
			((HostActivity) getParent()).addRightBtn(business_park_btn);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (business_park_btn != null && (getParent() != null) && (getParent() instanceof HostActivity)) {
			((HostActivity) getParent()).removeRightBtn(business_park_btn);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the auto-advance ends with the page
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Posts code 1 first, so the loading view appears before the parse starts, then posts 2 if
	 * Parse returns null and 3 otherwise.
	 */
	private class DataThread extends Thread {

		@Override
		public void run() {
			handler.post(new DataHandler(1));
			bean = Parse.ParseMain(CacheUtils.ReadConfig(MainActivity3.this));
			if (bean == null) {
				handler.post(new DataHandler(2));
			} else {
				handler.post(new DataHandler(3));
			}
		}

	}

	/**
	 * The value of what selects the UI step; any value other than 1 to 4 does nothing.
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		public void run() {
			switch (what) {
			case 1:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.INVISIBLE);
				break;
			case 2:
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				content.setVisibility(View.INVISIBLE);
				break;
			case 3:
				shop = FenvatroApp.getInstance().getShop();
				// The right-side button is created only when the app's shop flag and the config's
				// shotype are both 1; its size is 68 × 30 dp converted to pixels.
				if (shop == 1 && bean.shotype == 1) {
					business_park_btn = new RightButton(MainActivity3.this, 1);
					ViewGroup.LayoutParams p = business_park_btn.getLayoutParams();
					p.width = UnitUtils.dp2px(MainActivity3.this, 68);
					p.height = UnitUtils.dp2px(MainActivity3.this, 30);
					business_park_btn.setText(getString(R.string.business_park));
					business_park_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((HostActivity) getParent()).startActivity(PageId.BUSINESS_PARK,PageId.BUSINESS_PARK, "", getString(R.string.business_park), null, null);
						}
					});
					if (business_park_btn != null && (getParent() != null) && (getParent() instanceof HostActivity)) {
						((HostActivity) getParent()).addRightBtn(business_park_btn);
					}

				}
				// 设置背景图
				if (TextUtils.isEmpty(bean.indexs.get("pageImage"))) {
					main2Content
							.setBackgroundDrawable(DrawableUtils.RectD(
									bean.indexs.get("pageFag"), main2Content,
									bean.indexs.get("pageStartColor"),
									bean.indexs.get("pageEndColor")));
				} else {
					String url = bean.indexs.get("pageImage");
					ImageLoader.loadImage(handler, main2Content, url);
				}

				// 设置广告
				group.removeAllViews();
				// Indicator dots are 15 × 15 px with a 3 px left gap; the old dots are removed
				// first, so a reload does not stack them.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15,
						15);
				params.leftMargin = 3;
				for (int i = 0; i < bean.advertising.size(); i++) {
					RadioButton b = new RadioButton(MainActivity3.this);
					// Button ids are the ad position plus 1, which is why onItemSelected checks
					// position + 1; for example, ad 0 checks the button with id 1.
					b.setId(i + 1);
					b.setBackgroundResource(R.drawable.ad_btn_selector1);
					b.setButtonDrawable(new ColorDrawable(
							android.R.color.transparent));
					b.setLayoutParams(params);
					group.addView(b);
				}
				advertising
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								group.check(position + 1);
							}

							public void onNothingSelected(AdapterView<?> parent) {
								group.clearCheck();
							}
						});
				ad_adapter = new AdvertisingAdapter(MainActivity3.this,
						bean.advertising);
				advertising.setAdapter(ad_adapter);
				// 设置自动滚动
				timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						handler.post(new DataHandler(4));
					}

				};
				timer.schedule(task, 5000, 5000);

				// 设置菜单
				ArrayList<MenuBean> grid_menus = new ArrayList<MenuBean>();
				ArrayList<MenuBean> list_menus = new ArrayList<MenuBean>();
				// Starts at index 1, so the first menu entry is never shown; Menutype "19" goes to
				// the grid, "10" to the list, and other types are dropped.
				for (int i = 1; i < bean.menus.size(); i++) {
					if (bean.menus.get(i).Menutype.equals("19")) {
						// Titles longer than four characters are cut in the bean itself; for
						// example, "ABCDEF" becomes "ABCD".
						if(bean.menus.get(i).Title.length()>4){
							bean.menus.get(i).Title = bean.menus.get(i).Title.substring(0, 4);
						}
						grid_menus.add(bean.menus.get(i));
					} else if (bean.menus.get(i).Menutype.equals("10")) {
						if(bean.menus.get(i).Title.length()>4){
							bean.menus.get(i).Title = bean.menus.get(i).Title.substring(0, 4);
						}
						list_menus.add(bean.menus.get(i));
					}
				}
				grid_adapter = new MenugridAdapter(MainActivity3.this, grid_menus, 4, MenugridAdapter.TYPE_MAIN3);
				maingrid.setAdapter(grid_adapter);
				// An empty list hides the menu view, but its adapter is still set.
				if (list_menus.size() == 0) {
					menu.setVisibility(View.GONE);
				}
				menu_adapter = new MenuAdapter3(MainActivity3.this, list_menus);
				menu.setAdapter(menu_adapter);
				// 设置电话号码
				phone.setText(getString(R.string.tips_title1, bean.mobile));
				phone.setOnClickListener(MainActivity3.this);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			case 4:// 广告处理
				// An empty gallery has nothing to advance, and the modulo below would divide by
				// zero.
				if (advertising.getCount() == 0) {
					break;
				}
				// Past the last ad the index wraps; with 3 ads and ad 2 selected, next = 3, and 3
				// % 3 = 0, so the gallery jumps to the first ad without animation.
				int next = advertising.getSelectedItemPosition() + 1;
				if (next >= advertising.getCount()) {
					next = next % advertising.getCount();
					advertising.setSelection(next, false);
				} else {
					// For other positions, the gallery's onFling is given a down event at x = 50
					// and an up event at x = 0, a leftward motion, with zero velocity, instead of
					// setting the selection directly.
					MotionEvent evneDown = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
							50, 0, 0);
					MotionEvent evneUP = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							0, 0, 0);

					advertising.onFling(evneDown, evneUP, 0, 0);
					// Events from MotionEvent.obtain come from a shared pool, so both are recycled
					// once the fling call returns.
					evneDown.recycle();
					evneUP.recycle();
				}
				break;
			}
		}

	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.phone_text:
			// Opens the dialer with the configured number already filled in; ACTION_DIAL does not
			// place the call itself.
			startActivity(new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + bean.mobile)));
			break;
		}
	}
}
