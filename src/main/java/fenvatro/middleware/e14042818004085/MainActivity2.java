/*
 * Shows a home page built from the cached configuration, with an auto-advancing banner gallery, a
 * grid of function menus and a list of menus. DataThread parses the config off the main thread and
 * posts DataHandler steps to the handler: 1 for loading, 2 for failure, 3 for success. Step 3
 * builds the banner's indicator dots and adapter, plus a Timer that posts step 4 every five
 * seconds to move the banner on. It also splits bean.menus into a header entry, grid items and
 * list items. onDestroy cancels the timer, and taps on banners or menu items open pages through a
 * HostActivity parent.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.AdvertisingAdapter;
import fenvatro.middleware.adapter.MenuAdapter2;
import fenvatro.middleware.adapter.MenugridAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;
import fenvatro.middleware.widget.FocusGallery;
import fenvatro.middleware.widget.MyGridView;
import fenvatro.middleware.widget.MyListView;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity2 extends Activity{

	private DisplayMetrics dm;
	
	/**
	 * Created with the activity on the main thread; both DataThread and the banner Timer post to
	 * it so that their view changes run on that thread.
	 */
	private Handler handler = new Handler();
	/** 广告自动滚动的计时器 */
	private Timer timer;
	
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Written by DataThread and read by the click listeners and DataHandler step 3; it stays null
	 * until a parse succeeds.
	 */
	private ConfigBean bean;
	
	/**
	 * Created only in step 3 when shop and bean.shotype are both 1; while it is null, onResume and
	 * onPause leave the parent alone.
	 */
	private RightButton business_park_btn;
	
	private int shop;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main2);
		
		dm = new DisplayMetrics();
		// Screen metrics are read once here and used to size the banner area below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//主体背景
		main2Content = (RelativeLayout) this.findViewById(R.id.main2content);
		main2Content.measure(0,0);
		main2Content.forceLayout();
		
		//加载提示
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		//错误出现
		error = (RelativeLayout) this.findViewById(R.id.error);
		//错误出现重试
		retry = (Button) this.findViewById(R.id.retry);
		typeImage = (AsyncImageView) this.findViewById(R.id.typeimage);
		typeImage.setParams(R.drawable.menustyle, AsyncImageView.MODE_DEFAULT, 0, 0);
		typeText = (TextView) this.findViewById(R.id.typetext);
		retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DataThread().start(); 
			}
		});
		//主体
		content = (LinearLayout) this.findViewById(R.id.content);
		//搜索框背景
		search_view = (RelativeLayout) this.findViewById(R.id.search_view);
		//搜索编辑
		search_et = (EditText) this.findViewById(R.id.search_et);
		//搜索按钮
		search = (Button) this.findViewById(R.id.search);
		
		
		layout = findViewById(R.id.layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.width = dm.widthPixels;
		// The banner area keeps a 320:150 ratio to screen width; a 720px-wide screen gives 720 /
		// 320 * 150 = 337.5, truncated to 337px.
		params.height = (int) (dm.widthPixels * 1.0 / 320 * 150);
		layout.setLayoutParams(params);
		
		//广告图
		advertising = (FocusGallery) this.findViewById(R.id.advertising);
		//广告图点选
		group = (RadioGroup) this.findViewById(R.id.group);
		
		//功能菜单
		maingrid = (MyGridView) this.findViewById(R.id.maingrid);
		
		
		FenvatroApp.getInstance().getWidth();
		maingrid.setGravity(Gravity.CENTER);
		
		advertising.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
 
				// arg2 indexes bean.advertising, the same list the gallery adapter is built from;
				// a tap opens the ad's Linkurl as page "-13" with its Title, and is ignored when
				// Linkurl is empty.
				if(!TextUtils.isEmpty(bean.advertising.get(arg2).Linkurl) && MainActivity2.this.getParent() != null && MainActivity2.this.getParent() instanceof HostActivity){
					((HostActivity)MainActivity2.this.getParent()).startActivity( "-13" ,  "-13" , bean.advertising.get(arg2).Linkurl,  bean.advertising.get(arg2).Title, null);
				}
				
			}
		});
		
		maingrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Only cells whose view carries a MenuBean under the R.id.title tag open a page,
				// and the target id comes from the "targerid" attribute.
				if(arg1.getTag(R.id.title) != null && (arg1.getTag(R.id.title) instanceof ConfigBean.MenuBean)){
					ConfigBean.MenuBean bean = (ConfigBean.MenuBean) (arg1.getTag(R.id.title));
					if (MainActivity2.this.getParent() != null && MainActivity2.this.getParent() instanceof HostActivity) {
						((HostActivity)MainActivity2.this.getParent()).startActivity( bean.PageId ,  bean.Attribute.get("targerid"), bean.Data,  bean.Title, null, bean.Category);
					}
				}
			}
		});
		
		menu = (MyListView) this.findViewById(R.id.menu);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg1.getTag(R.id.title) != null && arg1.getTag(R.id.title) instanceof ConfigBean.MenuBean){
					ConfigBean.MenuBean bean = (ConfigBean.MenuBean) (arg1.getTag(R.id.title));

					if (MainActivity2.this.getParent() != null && MainActivity2.this.getParent() instanceof HostActivity) {
						((HostActivity)MainActivity2.this.getParent()).startActivity( bean.PageId ,  bean.Attribute.get("targerid"), bean.Data,  bean.Title, null, bean.Category);
					}

				}
			}
		});
		
		new DataThread().start();
		
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// This pair keeps the button in the parent's bar only while this page is in front; step 3
		// also adds it, because data can arrive after onResume has run.
		if (business_park_btn != null && getParent() != null && getParent() instanceof HostActivity) {
			((HostActivity)getParent()).addRightBtn(business_park_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (business_park_btn != null && getParent() != null && getParent() instanceof HostActivity) {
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

	
	//加载提示
	private RelativeLayout loading;
	//出错
	private RelativeLayout error;
	//重新加载按钮
	private Button retry;
	//主体
	private LinearLayout content;
	
	//主体背景
	private RelativeLayout main2Content;
	
	//搜索框背景
	private RelativeLayout search_view;
	//搜索编辑
	private EditText search_et;
	//搜索按钮
	private Button search; 
	
	//广告图
	private FocusGallery advertising;
	//广告数据适配
	private AdvertisingAdapter ad_adapter;
	//广告图点选
	private RadioGroup group;
	
	
	
	//功能菜单
	private MyGridView maingrid;
	//功能数据适配 
	private MenugridAdapter grid_adapter;
	
	/**
	 * Header row that shows the title and image of the first menu entry.
	 */
	private TextView typeText;
	private AsyncImageView typeImage;
	//菜单数据
	private MyListView menu;
	//菜单数据适配
	private MenuAdapter2 menu_adapter;
	
	/**
	 * Container of the banner and its dots, resized to the screen ratio in onCreate.
	 */
	private View layout;
	
	/**
	 * Runnable posted to handler that switches the page between loading, error and content, or
	 * advances the banner; each instance carries one step code.
	 */
	private class DataHandler implements Runnable{
		
		/**
		 * 1 = loading, 2 = failed, 3 = data ready, 4 = advance the banner; any other value does
		 * nothing.
		 */
		private int what;

		private DataHandler(int what) {
			super();
			this.what = what;
		}

		@Override
		public void run() {
			
			switch (what) {
			case 1:
				//执行中
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.INVISIBLE);
				break;

			case 2:
				//执行失败
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				content.setVisibility(View.INVISIBLE);
				break;
				
			case 3:
				//获取数据成功
				
				//更多
				shop = FenvatroApp.getInstance().getShop();
				// The extra button needs both the app-wide shop flag and the config's shotype set
				// to 1.
				if (shop == 1 && bean.shotype == 1) {
					business_park_btn = new RightButton(MainActivity2.this, 1);
					ViewGroup.LayoutParams params = business_park_btn.getLayoutParams();
					params.width =  UnitUtils.dp2px(MainActivity2.this, 68);
					params.height =  UnitUtils.dp2px(MainActivity2.this, 30);
					business_park_btn.setText(getString(R.string.business_park));
					 
					 business_park_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((HostActivity)getParent()).startActivity(PageId.BUSINESS_PARK, PageId.BUSINESS_PARK, "", getString(R.string.business_park),null, null);
							
						}
					 });
					 
						// Data can arrive after onResume has already run, so the button is added
						// here as well.
						if (business_park_btn != null && getParent() != null && getParent() instanceof HostActivity) {
							((HostActivity)getParent()).addRightBtn(business_park_btn);
						}
				}
				
				
				//主体背景颜色
				if(TextUtils.isEmpty(bean.indexs.get("pageImage"))){
					// With no pageImage, the background is a drawable built from the flag and the
					// start and end colours; otherwise the image is loaded by URL.
					main2Content.setBackgroundDrawable(DrawableUtils.RectD(bean.indexs.get("pageFag"),main2Content ,bean.indexs.get("pageStartColor"), bean.indexs.get("pageEndColor")));
				}else {
					String url =bean.indexs.get("pageImage");
					ImageLoader.loadImage(handler,main2Content, url);
				}
				
				
				// Dots from an earlier load are removed so that a retry does not add a second set.
				group.removeAllViews();
				
				
				
				
				//广告控件LayoutParams
				RadioGroup.LayoutParams groupParams = new RadioGroup.LayoutParams(15,15);
				// Each dot is 15x15 px with a 3px left margin, and this one params object is
				// shared by every dot.
				groupParams.leftMargin = 3;//设置其左边距
				for (int i = 0; i < bean.advertising.size(); i++) {
					//设置RadioButton小圆点的一系列参数
					RadioButton rb = new RadioButton(MainActivity2.this);
					// Ids start at 1 so they line up with group.check(position + 1) below; the
					// banner at position 2 checks the dot with id 3.
					rb.setId(i+1);
					rb.setBackgroundResource(R.drawable.ad_btn_selector1);
					// A transparent button drawable hides the radio circle, leaving the selector
					// background as the visible dot.
					rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					rb.setLayoutParams(groupParams);
					group.addView(rb);//group添加一个小圆点
				}
				 
				
				 
				advertising.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						group.check(arg2+1);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						group.clearCheck();
						
					}
				});
				
				ad_adapter = new AdvertisingAdapter(MainActivity2.this, bean.advertising);
				advertising.setAdapter(ad_adapter);
				
				timer = new Timer();
				// The task runs on the Timer's own thread, so it only posts step 4 to the handler;
				// the first post comes after 5 s and then one every 5 s.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.post(new DataHandler(4));
					}
				}, 5000, 5000);
				
				ArrayList<ConfigBean.MenuBean> grid_menus = new ArrayList<ConfigBean.MenuBean>();
				ArrayList<ConfigBean.MenuBean> list_menus = new ArrayList<ConfigBean.MenuBean>();
				// The first menu entry is read without a size check, so the config must carry at
				// least one menu; this entry fills the header, not the grid or the list.
				typeText.setText(bean.menus.get(0).Title); 
				// With neither untitle nor selecttitle set, the header text is plain black;
				// otherwise the two values feed a selector colour list.
				if (TextUtils.isEmpty(bean.menus.get(0).Attribute.get("untitle"))&&TextUtils.isEmpty(bean.menus.get(0).Attribute.get("selecttitle"))) {
					typeText.setTextColor(Color.BLACK);
				}else {
					ColorStateList seletorColor = ColorUtils.getSeletorColor(bean.menus.get(0).Attribute.get("untitle"),bean.menus.get(0).Attribute.get("selecttitle") );
					typeText.setTextColor(seletorColor);
				}
				typeImage.load(bean.menus.get(0).ImgUrl, true);
				
				
				// The loop starts at 1 to skip the header entry; Menutype "19" goes to the grid,
				// "10" goes to the list, and any other type is dropped.
				for (int i = 1; i < bean.menus.size(); i++) {
					if(bean.menus.get(i).Menutype.equals("19")){
						grid_menus.add(bean.menus.get(i));
					}else if (bean.menus.get(i).Menutype.equals("10")) {
						list_menus.add(bean.menus.get(i));
					}
				}
				//功能菜单数据
				grid_adapter = new MenugridAdapter(MainActivity2.this, grid_menus, 3, MenugridAdapter.TYPE_MAIN2);
				maingrid.setAdapter(grid_adapter);
				// An empty list hides the list view, though the adapter is still set on it.
				if (list_menus.size()==0) {
					menu.setVisibility(View.GONE);
				}
				
				//菜单数据
				menu_adapter = new MenuAdapter2(MainActivity2.this,list_menus);
				menu.setAdapter(menu_adapter);
				//切换到显示主体
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				
				
				break;
			case 4:
				// With no banners there is nothing to advance.
				if(advertising.getCount() == 0){
					return;
				}
				
				int p = advertising.getSelectedItemPosition() + 1;
				// Past the last banner the gallery wraps to the start without animation; with 5
				// banners and the 5th selected, p = 5 and 5 % 5 = 0.
				if(p >= advertising.getCount()){
					int m = p % advertising.getCount();
					advertising.setSelection(m,false);
					return;
				}
				
				//模拟一次滑动以切换到下一张广告图
				MotionEvent down = MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 0,
						0);
				MotionEvent up = MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0,
						0);
				// The gallery's own fling handler gets a down at x 50 and an up at x 0, a leftward
				// move, with both velocities at zero.
				advertising.onFling(down, up, 0, 0);
				
				// Events from MotionEvent.obtain come from a shared pool and are handed back with
				// recycle once used.
				down.recycle();
				up.recycle();
				break;
			}
			
		}
		
	}
	
	/**
	 * Reads the cached config and parses it on a background thread, posting step 1 first and then
	 * step 2 or 3 depending on whether parsing returned null; the retry button starts a fresh one.
	 */
	private class DataThread extends Thread{
		@Override
		public void run() {
			handler.post(new DataHandler(1));
			String json = CacheUtils.ReadConfig(MainActivity2.this);
			bean = Parse.ParseMain(json);
			if(bean == null){
				//获取数据失败
				handler.post(new DataHandler(2));
			}else {
				//获取数据成功
				handler.post(new DataHandler(3));
			}
		}
		
	}
	
}
