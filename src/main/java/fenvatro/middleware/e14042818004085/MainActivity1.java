/*
 * Shows a home page whose look and menu come from a cached configuration. onCreate wires up the
 * views and starts a DataThread, which parses the config off the main thread and posts DataHandler
 * steps to the handler: step 1 shows the loading panel, step 2 shows the error panel with its
 * retry button, and step 3 applies the parsed ConfigBean. Step 3 fills the backgrounds, the search
 * bar and the three-column menu grid. It may also create an extra right-hand button, which
 * onResume and onPause add to and remove from a HostActivity parent. Menu taps and searches are
 * forwarded to that parent only when it is a HostActivity.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.MenuAdapter1;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.RightButton;

import java.net.URLEncoder;
import java.util.HashMap;

public class MainActivity1 extends Activity{

	/**
	 * Created with the activity on the main thread, so the DataHandler runnables that DataThread
	 * posts here touch views on that thread.
	 */
	private Handler handler = new Handler();
	
	private HashMap<String, String> atribute;
	
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Written by DataThread and read by DataHandler step 3 and the search listener; it stays null
	 * until a parse succeeds, and each retry overwrites it.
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
		this.setContentView(R.layout.main1);
		
		//主体背景
		main1Content = (RelativeLayout) this.findViewById(R.id.main1content);
		// Measuring with spec 0 (UNSPECIFIED) gives content a measured width before the first
		// layout, and the column width below is computed from it.
		main1Content.measure(0,0);
		main1Content.forceLayout();
		
		//加载提示
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		//错误出现
		error = (RelativeLayout) this.findViewById(R.id.error);
		//错误出现重试
		retry = (Button) this.findViewById(R.id.retry);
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
		//菜单
		menu = (GridView) this.findViewById(R.id.menu1);
		menu.setNumColumns(3);
		int w = content.getMeasuredWidth();
		// Three columns share the width less 40px, which leaves room for the two 10px gaps; a
		// 340px content gives (340-40)/3 = 100px per column.
		menu.setColumnWidth((w-40)/3);
		menu.setGravity(Gravity.CENTER);
		// 设置GridView控件的横向间隙
		menu.setHorizontalSpacing(10);
		// 设置GridView控件的竖向间隙
		menu.setVerticalSpacing(10);
		
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Only cells whose view carries a MenuBean under the R.id.title tag open a page,
				// and the target id comes from the bean's attribute map under "targerid".
				if(arg1.getTag(R.id.title) != null && arg1.getTag(R.id.title) instanceof ConfigBean.MenuBean){
					ConfigBean.MenuBean bean = (ConfigBean.MenuBean) (arg1.getTag(R.id.title));
					
					
					if (MainActivity1.this.getParent() != null && MainActivity1.this.getParent() instanceof HostActivity) {
						((HostActivity)MainActivity1.this.getParent()).startActivity( bean.PageId ,  bean.Attribute.get("targerid"), bean.Data,  bean.Title, null, bean.Category);
					}

				}
				
			}
		});
		
		// Loading starts right away; the retry button starts the same thread class again.
		new DataThread().start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This pair keeps the button in the parent's bar only while this page is in front; step 3
		// adds it too, because data can arrive after onResume has run.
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

	
	//加载提示
	private RelativeLayout loading;
	//出错
	private RelativeLayout error;
	//重新加载按钮
	private Button retry;
	//主体
	private LinearLayout content;
	
	//主体背景
	private RelativeLayout main1Content;
	
	//搜索框背景
	private RelativeLayout search_view;
	//搜索编辑
	private EditText search_et;
	//搜索按钮
	private Button search;
	
	
	//菜单数据适配
	private MenuAdapter1 menu_adapter;
	//菜单
	private GridView menu;
	
	
	/**
	 * Runnable posted to handler that switches the page between its loading, error and content
	 * states; each instance carries one step code.
	 */
	private class DataHandler implements Runnable{
		
		/**
		 * 1 = loading, 2 = failed, 3 = data ready; any other value does nothing.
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
					business_park_btn = new RightButton(MainActivity1.this, 1);
					ViewGroup.LayoutParams params = business_park_btn.getLayoutParams();
					params.width =  UnitUtils.dp2px(MainActivity1.this, 68);
					params.height =  UnitUtils.dp2px(MainActivity1.this, 30);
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
					main1Content.setBackgroundDrawable(DrawableUtils.RectD(bean.indexs.get("pageFag"),main1Content ,bean.indexs.get("pageStartColor"), bean.indexs.get("pageEndColor")));
				}else {
					
					String url =bean.indexs.get("pageImage");
					ImageLoader.loadImage(handler,main1Content, url);
				}
					
				
				//搜索部分背景颜色
				search_view.setBackgroundDrawable(DrawableUtils.RectD( bean.search.Attribute.get("backFlag"),search_view ,bean.search.Attribute.get("backStartColor"), bean.search.Attribute.get("backEndColor")));
				//搜索按钮背景图片
				ImageLoader.loadSeletorImages(handler,search, bean.search.Attribute.get("unbuttonImage"),bean.search.Attribute.get("buttonImage") ,DrawableUtils.RoundRectD(bean.search.Attribute.get("unbuttonFlag"),search ,bean.search.Attribute.get("unbuttonStartColor"), bean.search.Attribute.get("unbuttonEndColor")),DrawableUtils.RoundRectD(bean.search.Attribute.get("buttonFlag"),search ,bean.search.Attribute.get("buttonStartColor"), bean.search.Attribute.get("buttonEndColor")));
				// When either button image is set, the label becomes two full-width spaces so no
				// text shows over the image.
				if(!bean.search.Attribute.get("unbuttonImage").equals("") || !bean.search.Attribute.get("buttonImage").equals("")){
					search.setText("　　");
				}
				//搜索按钮事件
				search.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String key = search_et.getText().toString().trim();
						if(TextUtils.isEmpty(key)){//无搜索关键字则提示输入
							FenvatroApp.getInstance().ShowToast("请输入关键字");
						}else {
							//有搜索关键字则开始搜索
							try {
								// The typed keyword is URL-encoded with the platform default
								// charset and appended as the keywords parameter to the configured
								// search URL; the keyword is also passed as the page title.
								String url = bean.search.Data+"&keywords="+URLEncoder.encode(key);
								if (MainActivity1.this.getParent() != null && MainActivity1.this.getParent() instanceof HostActivity ) {
								
								((HostActivity)MainActivity1.this.getParent()).startActivity( bean.search.Pageid ,  bean.search.Targerid, url,  key,  null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				//菜单数据
				menu_adapter = new MenuAdapter1(MainActivity1.this,bean.menus);
				// The adapter is built from bean.menus only after a successful parse, and the
				// content panel is shown after that.
				menu.setAdapter(menu_adapter);
				//切换到显示主体
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		
	}
	
	/**
	 * Reads the cached config and parses it on a background thread, posting step 1 first and then
	 * step 2 or 3 depending on whether parsing returned null; each start, including each retry,
	 * repeats the whole read.
	 */
	private class DataThread extends Thread{
		@Override
		public void run() {
			handler.post(new DataHandler(1));
			String json = CacheUtils.ReadConfig(MainActivity1.this);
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
