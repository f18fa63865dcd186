/*
 * Runs the mall page: a search box, a looping ad gallery filled from the network, and a fixed list
 * of five menu entries, each opening a page through the parent HostActivity. onCreate finds the
 * views, bindViews creates the handler, and only then does loadAds start a background fetch, so
 * the handler exists before the worker posts to it. Message 1 carries the fetched JSON to the UI
 * thread, where it is parsed, bound to the gallery and a Timer is started. The timer sends message
 * 2 every five seconds, and each one fakes a fling to move the gallery on. The right-hand button
 * lives in the host's title area only while this page is resumed.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import fenvatro.middleware.adapter.MallAdAdpter;
import fenvatro.middleware.adapter.MallMenuAdapter;
import fenvatro.middleware.bean.MallAdBean;
import fenvatro.middleware.bean.MallMenu;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.GalleryFlow;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 商圈界面
 * 
 */
public class MallActivity extends Activity {
	private Button search_btn;
	private EditText search_txt;

	private GalleryFlow gallery3d;
	private MallAdAdpter mallAdAdpter;
	private List<MallAdBean> ads;

	private ListView menu_list;
	private MallMenuAdapter adapter;
	private List<MallMenu> menus;

	private Handler handler;
	/** 广告自动滚动的计时器 */
	private Timer timer;
	private RightButton business_park_btn;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall);
		findViews();
		bindViews();
		// Must run after bindViews, because the worker thread posts to the handler that bindViews
		// creates.
		loadAds();
	}

	private void loadAds() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the UI thread. An empty or null response sends nothing, so
				// the gallery stays empty and no auto-scroll timer is started.
				String adjson = HttpUtils.doGet(UrlAddr.getMallAds());
				if (!TextUtils.isEmpty(adjson)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = adjson;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void findViews() {
		search_btn = (Button) findViewById(R.id.search_btn);
		search_txt = (EditText) findViewById(R.id.search_txt);
		gallery3d = (GalleryFlow) findViewById(R.id.gallery3d);
		menu_list = (ListView) findViewById(R.id.menu_list);
		// Built in code rather than found in the layout; onResume adds it to the host and onPause
		// takes it out again.
		business_park_btn = new RightButton(this, 1);
	}

	private void bindViews() {
		gallery3d.setFadingEdgeLength(0);
		gallery3d.setSpacing(10);// 图片之间的间距
		gallery3d.setFadingEdgeLength(5);
		gallery3d.setCallbackDuringFling(false);
		gallery3d.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions run far past the list size because the selection starts at
				// 1073741823, so modulo maps them back. With 3 ads, 1073741823 % 3 = 0, which is
				// the first ad.
				int p_index = position % ads.size();
				MallAdBean ment = ads.get(p_index);
				// The ad opens only when it has a link and this page is hosted inside a
				// HostActivity; otherwise the tap does nothing.
				if (!TextUtils.isEmpty(ment.getLink_url())
						&& getParent() != null
						&& getParent() instanceof HostActivity) {
					((HostActivity) getParent()).startActivity("-13", "-13",
							ment.getLink_url(), "广告", null, null);
				}
			}

		});
		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchGoods();
			}
		});
		business_park_btn.setText(getString(R.string.business_park));
		business_park_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((HostActivity) getParent()).startActivity(PageId.BUSINESS_PARK, PageId.BUSINESS_PARK, "",
						getString(R.string.business_park), null, null);
			}
		});
		// Created on the UI thread, so handleMessage runs there. What 1 is the ad JSON from
		// loadAds, and what 2 is the auto-scroll tick from the timer.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String adjson = (String) msg.obj;
					ads = Parse.ParseMallAds(adjson);
					if (ads != null && !ads.isEmpty()) {
						mallAdAdpter = new MallAdAdpter(MallActivity.this, ads);
						gallery3d.setAdapter(mallAdAdpter);
						// start in the middle so the gallery can scroll both ways
						gallery3d.setSelection(1073741823);
					}
					// auto-scroll the ad gallery every 5 seconds
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// The TimerTask runs on the timer's own thread, so it posts message 2
							// instead of touching the gallery directly.
							handler.sendEmptyMessage(2);

						}
					}, 5000, 5000);
					break;
				case 2:
					// The two synthetic events describe a move from x 50 down to x 0 at the same
					// instant, and both velocities passed to onFling are zero.
					MotionEvent e1 = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN, 50F, 0F, 0);
					MotionEvent e2 = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							0F, 0F, 0);
					gallery3d.onFling(e1, e2, 0F, 0F);
					// Events taken with obtain are recycled after the call so they go back to the
					// shared pool.
					e1.recycle();
					e2.recycle();
					break;
				}

			}
		};
		// The order entries are added here is the order of the list rows, which the click listener
		// relies on.
		menus = new ArrayList<MallMenu>();
		MallMenu menu = new MallMenu();
		menu.setPageId("-19");
		menu.setIcon(R.drawable.new_goods_icon);
		menu.setTitle(getString(R.string.new_goods));
		menus.add(menu);
		menu = new MallMenu();
		menu.setPageId("-101");
		menu.setIcon(R.drawable.special_price_icon);
		menu.setTitle(getString(R.string.special_price));
		menus.add(menu);
		menu = new MallMenu();
		menu.setPageId("62");
		menu.setIcon(R.drawable.hot_goods_icon);
		menu.setTitle(getString(R.string.hot_goods));
		menus.add(menu);
		menu = new MallMenu();
		menu.setPageId("-100");// 商家分类。
		menu.setIcon(R.drawable.shop_classify_icon);
		menu.setTitle(getString(R.string.shops_classify));
		menus.add(menu);
		menu = new MallMenu();
		menu.setPageId("-102");// 商品分类
		menu.setIcon(R.drawable.goods_classify_icon);
		menu.setTitle(getString(R.string.goods_classify));
		menus.add(menu);
		adapter = new MallMenuAdapter(this, menus);
		menu_list.setAdapter(adapter);
		menu_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The position indexes menus directly because the adapter was built from this same
				// list.
				MallMenu menu = menus.get(position);
				((HostActivity) getParent()).startActivity(menu.getPageId(),
						menu.getPageId(), "", menu.getTitle(), null);
			}
		});
	}

	private void searchGoods() {
		// The text is trimmed first, so input that is empty or only whitespace starts no search.
		String serachtxt = search_txt.getText().toString().trim();
		if (!TextUtils.isEmpty(serachtxt)) {
			((HostActivity) getParent()).startActivity(PageId.SEARCH_GOODS, PageId.SEARCH_GOODS, serachtxt,
					getString(R.string.search_result), null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added here and removed in onPause, so the button shows only while this page is in front.
		if (business_park_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(business_park_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (business_park_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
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
}
