/*
 * Builds the home page from a cached configuration: a banner gallery sized to the screen with
 * radio-button dots, a search bar, a menu list and an optional business-park button in the host
 * title bar. onCreate wires the static views and starts DataThread, which reads and parses the
 * cached config in the background. DataThread posts DataHandler runnables to the main-thread
 * handler: 1 shows the loading view, 2 the error view, and 3 applies the parsed bean to the views.
 * A Timer then posts DataHandler(4) every five seconds to move the banner on. The bean field is
 * written by the thread and read only by runnables that the thread posts after writing it.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.AdvertisingAdapter;
import fenvatro.middleware.adapter.MenuAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.FocusGallery;
import fenvatro.middleware.widget.RightButton;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class MainActivity extends Activity {
	/**
	 * The parsed config; null until DataThread finishes, and reassigned each time the load runs
	 * again.
	 */
	private ConfigBean bean;
	private RelativeLayout search_view;
	private View layout;
	private LinearLayout content;
	private DisplayMetrics dm;
	private FocusGallery advertising;
	private ListView menu;
	private EditText search_et;
	private Button search;
	private RadioGroup group;
	private RightButton business_park_btn;
	/**
	 * A copy of the app-wide shop flag, taken in state 3.
	 */
	private int shop;
	private RelativeLayout mainContent; 
	/**
	 * Created on the main thread, so posted DataHandler runnables run there; it is also exposed
	 * through getHandler and passed to ImageLoader.
	 */
	private Handler handler = new Handler();
	/** 广告自动滚动的计时器 */
	private Timer timer;
	public Handler getHandler() {
		return handler;
	}
	/** 正在加载 */
	private RelativeLayout loading;
	/** 失败的时候 */
	private RelativeLayout error;
	/** 重试按钮 */
	private Button retry;
	private AdvertisingAdapter ad_adapter;
	private MenuAdapter menu_adapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mainContent = (RelativeLayout) findViewById(R.id.maincontent);
		mainContent.measure(0, 0);
		mainContent.forceLayout();
		this.loading = (RelativeLayout) this.findViewById(R.id.loading);
		this.error = (RelativeLayout) this.findViewById(R.id.error);
		this.retry = (Button) this.findViewById(R.id.retry);
		// Retry runs the whole load again, passing back through the loading state.
		this.retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataThread dt = new DataThread();
				dt.start();
			}
		});
		
		// 搜索框
		this.content = (LinearLayout) this.findViewById(R.id.content);
		this.search_view = (RelativeLayout) findViewById(R.id.search_view);
		this.search_et = (EditText) findViewById(R.id.search_et);
		this.search = (Button) findViewById(R.id.search);
		// 广告
		this.layout = findViewById(R.id.layout);
		LinearLayout.LayoutParams large_params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		large_params.width = dm.widthPixels;
		// Keeps the banner at a 150:320 ratio to the screen width; for example, 720 px wide gives
		// (int)(720 / 320 * 150) = 337 px high.
		large_params.height = (int) (dm.widthPixels * 1.0 / 320 * 150);
		layout.setLayoutParams(large_params);
		this.advertising = (FocusGallery) this.findViewById(R.id.advertising);
		this.group = (RadioGroup) this.findViewById(R.id.group);
		this.advertising.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Banners without a link do nothing; the others open page "-13" with the link and
				// the banner title.
				if(TextUtils.isEmpty(bean.advertising.get(arg2).Linkurl)){
					return;
				}
				if (getParent() == null || !(getParent() instanceof HostActivity)) {
					return;
				}
				((HostActivity) getParent()).startActivity("-13", "-13", bean.advertising.get(arg2).Linkurl, bean.advertising.get(arg2).Title, null);
			}
		});
		
		// 菜单
		this.menu = (ListView) this.findViewById(R.id.menu);
		this.menu.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Rows whose view carries no MenuBean tag under R.id.title are ignored.
				if(arg1.getTag(R.id.title) == null || !(arg1.getTag(R.id.title) instanceof ConfigBean.MenuBean)){
					return;
				}
				ConfigBean.MenuBean tag = (ConfigBean.MenuBean) arg1.getTag(R.id.title);
				if(getParent() != null && getParent() instanceof HostActivity){
					((HostActivity) getParent()).startActivity(tag.PageId, tag.Attribute.get("targerid"), tag.Data, tag.Title, null,tag.Category);
				}		
			}
		});
		DataThread dt = new DataThread();
		dt.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 商圈
		if(business_park_btn!=null && getParent()!=null && getParent() instanceof HostActivity ){
			((HostActivity)getParent()).addRightBtn(business_park_btn);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// 商圈
		if(business_park_btn!=null && getParent()!=null && getParent() instanceof HostActivity ){
			((HostActivity)getParent()).removeRightBtn(business_park_btn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the auto-advance ends with the page
		if (timer != null)
			timer.cancel();
	}
	
	private class DataThread extends Thread{
		@Override
		public void run() {
			// State 1 is posted before the read so the loading view shows during it; state 2 or 3
			// follows once parsing returns.
			handler.post(new DataHandler(1));
			String json = CacheUtils.ReadConfig(MainActivity.this);
			bean = Parse.ParseMain(json);
			if(bean == null){
				handler.post(new DataHandler(2));
			}else{
				handler.post(new DataHandler(3));
			}
		}	
	}
	
	private class DataHandler implements Runnable{
		private int what;
		private DataHandler(int what){
			this.what = what;
		}
		@Override
		public void run() {
			// 1 means loading, 2 error, 3 fill the page from bean, and 4 move the banner on; any
			// other value does nothing.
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
				// The business-park button appears only when both the app's shop flag and the
				// config's shotype are 1.
				if(shop == 1 && bean.shotype == 1){
						business_park_btn = new RightButton(MainActivity.this, 1);
						ViewGroup.LayoutParams params = business_park_btn.getLayoutParams();
						params.width = UnitUtils.dp2px(MainActivity.this, 68);
						params.height = UnitUtils.dp2px(MainActivity.this, 30);
						business_park_btn.setText(getString(R.string.business_park));
						business_park_btn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								((HostActivity)(getParent())).startActivity(PageId.BUSINESS_PARK, PageId.BUSINESS_PARK ,"" , getString(R.string.business_park), null, null);
							}
						});
						// The button is added here because onResume already ran while the button
						// was still null, so it added nothing; later pauses and resumes remove it
						// and add it again.
						if(business_park_btn!=null && getParent()!=null && getParent() instanceof HostActivity){
							((HostActivity)(getParent())).addRightBtn(business_park_btn);
						}
					}
				// An empty pageImage falls back to a drawn background built from the page flag and
				// its start and end colors.
				if(TextUtils.isEmpty(bean.indexs.get("pageImage"))){
					mainContent.setBackgroundDrawable(DrawableUtils.RectD(bean.indexs.get("pageFag"), mainContent, bean.indexs.get("pageStartColor"), bean.indexs.get("pageEndColor")));
				}else{
					String bgimage = bean.indexs.get("pageImage");
					ImageLoader.loadImage(handler, mainContent, bgimage);
				}
				search_view.setBackgroundDrawable(DrawableUtils.RectD(bean.search.Attribute.get("backFlag"), search_view, bean.search.Attribute.get("backStartColor"), bean.search.Attribute.get("backEndColor")));
				
				ImageLoader.loadSeletorImages(handler, search, bean.search.Attribute.get("unbuttonImage"), bean.search.Attribute.get("buttonImage"), DrawableUtils.RoundRectD(bean.search.Attribute.get("unbuttonFlag"), search, bean.search.Attribute.get("unbuttonStartColor"), bean.search.Attribute.get("unbuttonEndColor")), DrawableUtils.RoundRectD(bean.search.Attribute.get("buttonFlag"), search, bean.search.Attribute.get("buttonStartColor"), bean.search.Attribute.get("buttonEndColor")));
				// When either search button image is set, the label becomes blank full-width
				// spaces so that only the image shows.
				if(!bean.search.Attribute.get("unbuttonImage").equals("") || !bean.search.Attribute.get("buttonImage").equals("")){
					search.setText("　　");
				}
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str = search_et.getText().toString().trim();
						if(TextUtils.isEmpty(str)){
							FenvatroApp.getInstance().ShowToast("请输入关键字");
							return;
						}
						try {
							String url = bean.search.Data;
							// bean.search.Data must already hold a query string, since the
							// URL-encoded keyword is appended with "&".
							url +="&keywords="+ URLEncoder.encode(str);
							if (getParent() != null && getParent() instanceof HostActivity) {
								((HostActivity) getParent()).startActivity(bean.search.Pageid, bean.search.Targerid, url, str, null);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				group.removeAllViews();
				// One shared params object with weight 1 gives each dot an equal share of the
				// group's width.
				RadioGroup.LayoutParams pa = new RadioGroup.LayoutParams(group.getMeasuredWidth(),RadioGroup.LayoutParams.MATCH_PARENT);
				pa.weight = 1.0f;
				for (int i = 0; i < bean.advertising.size(); i++) {
					RadioButton rb = new RadioButton(MainActivity.this);
					// Ids start at 1 so that dot id equals gallery index plus one, which
					// onItemSelected relies on; for example, index 0 checks id 1.
					rb.setId(i + 1);
					rb.setBackgroundResource(R.drawable.ad_btn_selector);
					rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					rb.setLayoutParams(pa);
					group.addView(rb);
				}
				advertising.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int index, long id) {
						group.check(index + 1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						group.clearCheck();
					}
				});
				ad_adapter = new AdvertisingAdapter(MainActivity.this, bean.advertising);
				advertising.setAdapter(ad_adapter);
				timer = new Timer();
				// The first post comes after 5 s and then every 5 s; the TimerTask runs on the
				// timer's own thread, so it only posts to the handler.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(new DataHandler(4));
					}
				}, 5000,5000);
				menu_adapter = new MenuAdapter(MainActivity.this, bean.menus);
				menu.setAdapter(menu_adapter);	
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			case 4://轮播广告
				// With no banners the tick stops before any index arithmetic.
				if(bean.advertising.isEmpty()){
					return;
				}
				int position = advertising.getSelectedItemPosition()+1;
				// Past the last item the selection wraps without animation; for example, with 3
				// items and item 2 selected, position 3 % 3 = 0 selects the first.
				if(position>=advertising.getCount()){
					int position1=position%advertising.getCount();
					advertising.setSelection(position1,false);
					return;
				}
				// Otherwise the banner moves by calling onFling with two made-up events whose x
				// goes from 50 to 0, a leftward swipe, at zero velocity.
				MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						50, 0, 0);
				MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0,
						0, 0);
				advertising.onFling(e1, e2, 0, 0);
				// Events obtained this way come from a shared pool and are recycled once the fling
				// call returns.
				e1.recycle();
				e2.recycle();
				break;
			}
		}
	}
}
