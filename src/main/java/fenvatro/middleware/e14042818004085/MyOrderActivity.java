/*
 * Shows the signed-in user's orders as a paged list that loads ten at a time on a background
 * thread and grows as the user scrolls to the bottom. Each worker thread fetches one page and
 * posts numbered messages to orderHandler. For the first page the handler switches the full-screen
 * loading and error views; for later pages it switches the footer's loading and error rows.
 * loading_flag, finish_flag and current_page are shared by the UI thread and the worker. onResume
 * resets them and reloads from page one each time the screen is shown.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.OrderListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.OrderInfo;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;

public class MyOrderActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private ListView list;
	private RelativeLayout error;
	private RelativeLayout loading;
	private RelativeLayout loading_layout;
	private RelativeLayout loading_item;
	private RelativeLayout error_item;
	private OrderListAdapter adapter;
	private TextView empty_txt;
	/**
	 * Backing list handed to the adapter once; the handler appends each page to it and item clicks
	 * index into it by position.
	 */
	private ArrayList<OrderInfo> arrayList = new ArrayList<OrderInfo>();
	/**
	 * Page just parsed by the worker thread and read by the handler on message 5; null means the
	 * fetch or parse failed.
	 */
	private ArrayList<OrderInfo> arrayListNew;
	private final static int page_size = 10;
	/**
	 * Number of pages already appended; requests ask for current_page + 1, so 0 means the first
	 * page is loading.
	 */
	private int current_page = 0;
	/**
	 * True while a fetch is in flight; every entry point checks or sets it so only one worker runs
	 * at a time. It starts true because onResume starts a load at once.
	 */
	private boolean loading_flag = true;
	/**
	 * Set once a page shorter than page_size arrives; blocks further scroll loads until onResume
	 * clears it.
	 */
	private boolean finish_flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		list = (ListView) findViewById(R.id.list);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		list.setEmptyView(empty_txt);
		list.setOnItemClickListener(this);
		// 滚动条滚动监听器
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Latches after a bottom-triggered load so repeated onScroll calls at the bottom start
			// no second load; cleared once the end scrolls out of view.
			boolean flag = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 是否自动加载下一页
				if(firstVisibleItem + visibleItemCount == totalItemCount && !loading_flag && !finish_flag && !flag){
					// Bottom reached while idle and unfinished, e.g. first 5 + visible 6 == total
					// 11 (ten orders plus the footer row).
					flag = true;
					loading_flag = true;
					new thread().start();
				}
				if(firstVisibleItem + visibleItemCount < totalItemCount){
					flag = false;
				}
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		// Full-screen error view retries the current page, which is page one here; taps are
		// ignored while a load runs.
		error.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (loading_flag)
					return;
				loading_flag = true;
				new thread().start();
			}
		});
		// 订单列表适配器
		adapter = new OrderListAdapter(this, arrayList);
		// Footer holding its own loading and error rows, inflated once and reused while more pages
		// may follow.
		loading_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_layout.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_layout.findViewById(R.id.error);
		// Footer error row retries the next page after a later-page failure.
		error_item.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (loading_flag)
					return;
				loading_flag = true;
				new thread().start();
			}
		});
	}
	
	private Handler orderHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:					
				// Footer is added before setAdapter so the list wraps the adapter with it; the
				// count check keeps this to the first load.
				if (list.getFooterViewsCount() <= 0){
					list.addFooterView(loading_layout, null, false);
					list.setAdapter(adapter);
				}
				// 显示正在加载
				loading.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				empty_txt.setVisibility(View.GONE);
				break;
			// Later page starting: show the footer spinner instead of hiding the list.
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			case 3:
				// 加载失败
				list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				empty_txt.setVisibility(View.GONE);
				loading_flag = false;
				break;
			case 4:
				// Later page failed: keep loaded rows and show the footer error row for retry.
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				// Success. E.g. 10 orders, then 3: the short second page removes the footer and
				// sets finish_flag; a total that is an exact multiple of ten needs one more empty
				// page to finish.
				current_page++;
				loading_flag = false;
				// 加载完毕
				arrayList.addAll(arrayListNew);
				adapter.notifyDataSetChanged();
				if (arrayListNew.size() < page_size){                                                                                                                                                                           
					if (list.getFooterViewsCount() > 0){
						list.removeFooterView(loading_layout);
					}
					finish_flag = true;
				}
				list.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		};
	};

	// 跳转到订单详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((HostActivity)getParent()).startActivity(PageId.ORDER_CONFIRM, PageId.ORDER_CONFIRM, arrayList.get(position).getOrderid(),
				getString(R.string.order_detail), null);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Reset paging and empty the list before reloading, so returning from the detail page
		// shows fresh data and positions match the new rows.
		current_page = 0;
		finish_flag = false;
		arrayList.clear();
		adapter.notifyDataSetChanged();
		loading_flag = true;
		new thread().start();
	}
	
	/**
	 * Fetches page current_page + 1 for the current user, posting 1 or 2 on start, 3 or 4 on
	 * failure and 5 on success.
	 */
	private class thread extends Thread{
		@Override
		public void run() {
			// 加载下一页数据
			if (current_page == 0)
				orderHandler.sendEmptyMessage(1);
			else
				orderHandler.sendEmptyMessage(2);
			String result = HttpUtils.doGet(UrlAddr.getOrderList(FenvatroApp.getInstance().getUserInfo().getId(),
					page_size, current_page + 1));
			arrayListNew = Parse.ParseOrderList(result);
			if (arrayListNew == null){
				if (current_page == 0)
					orderHandler.sendEmptyMessage(3);
				else
					orderHandler.sendEmptyMessage(4);
			} else{				
				orderHandler.sendEmptyMessage(5);
			}
		}
	}
}
