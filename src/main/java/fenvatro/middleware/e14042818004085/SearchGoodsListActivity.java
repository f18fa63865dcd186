/*
 * Shows a paged list of goods matching the search key from the "data" extra, loading pages of
 * page_size on a background thread and appending them as the user scrolls to the end. The worker
 * posts codes to the main-thread handler: 1 or 2 before a first or later page, 3 or 4 on failure,
 * and 5 on success with the page in beanNew. loading_flag blocks a new request while one runs, and
 * finish_flag stops paging after a short page. Tapping a row opens its details page, and tapping
 * either error view retries the same page.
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

import fenvatro.middleware.adapter.GoodsListAdapter;
import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;

public class SearchGoodsListActivity extends Activity {
	private ArrayList<NewGoodsBean> goods = new ArrayList<NewGoodsBean>();
	/**
	 * Count of pages loaded so far; each request asks for current_page + 1, so the first asks for
	 * page 1.
	 */
	private int current_page = 0;
	private static final int page_size = 10;
	private Handler handler;
	private RelativeLayout loading;
	private RelativeLayout error;
	private GoodsListAdapter adapter;
	/**
	 * Starts true because onCreate launches the first load itself.
	 */
	private boolean loading_flag = true;
	private boolean finish_flag = false;
	private RelativeLayout loading_layout;
	private RelativeLayout loading_item, error_item;
	private String search_key;
	private ListView list_view;
	private TextView empty_txt;
	/**
	 * Handed from the worker to the handler through this field; code 5 reads it.
	 */
	private ArrayList<NewGoodsBean> beanNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		search_key = getIntent().getStringExtra("data");
		list_view = (ListView) findViewById(R.id.list);
		adapter = new GoodsListAdapter(this, goods);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		list_view.setEmptyView(empty_txt);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS, PageId.GOODS_DETAILS,
						goods.get(position).getId(),
						getString(R.string.goods_detail), null);
			}
		});
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Allows one request per arrival at the bottom; it resets once the last row scrolls
			// out of view.
			private boolean flag = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. first 5 plus 6 visible equals 11 total (10 goods and the footer), so the
				// next page loads.
				if (firstVisibleItem+visibleItemCount == totalItemCount
						&& !loading_flag && !finish_flag && !flag) {
					flag=true;
					loading_flag=true;
					new thread().start();
				}
				if ((firstVisibleItem + visibleItemCount < totalItemCount))
					flag=false;
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_flag = true;
				new thread().start();
			}
		});
		loading_flag = true;
		loading_layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_layout
				.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_layout.findViewById(R.id.error);
		error_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_flag = true;
				new thread().start();
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 开始获取数据
					// The footer goes in once, before setAdapter, on the first request.
					if (list_view.getFooterViewsCount() <= 0) {
						list_view.addFooterView(loading_layout, null, false);
						list_view.setAdapter(adapter);
					}
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
					empty_txt.setVisibility(View.GONE);

					break;
				case 2:// 开始获取分页数据
					loading_item.setVisibility(View.VISIBLE);
					error_item.setVisibility(View.GONE);
					break;
				case 3:// 获取主要数据失败或者为空
					list_view.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					empty_txt.setVisibility(View.GONE);
					loading_flag = false;
					break;
				case 4:// 获取分页数据失败或者为空

					loading_item.setVisibility(View.GONE);
					error_item.setVisibility(View.VISIBLE);
					loading_flag = false;
					break;
				case 5:// 获取数据成功
					current_page += 1;
					loading_flag = false;
					goods.addAll(beanNew);
					adapter.notifyDataSetChanged();
					// A short page is the last, e.g. 7 < 10 removes the footer and sets
					// finish_flag so scrolling stops loading.
					if (beanNew.size() < page_size) {
						if (list_view.getFooterViewsCount() > 0)
							list_view.removeFooterView(loading_layout);
						finish_flag = true;
					}
					list_view.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					loading_item.setVisibility(View.VISIBLE);
					error_item.setVisibility(View.GONE);
					break;
				}
			}
		};
		new thread().start();
	}

	/**
	 * current_page picks both the start code (1 or 2) and the page number requested.
	 */
	private class thread extends Thread {
		@Override
		public void run() {
			if (current_page == 0)
				handler.sendEmptyMessage(1);
			else
				handler.sendEmptyMessage(2);
			String url = UrlAddr.getSearchGoodsList(search_key, page_size, current_page + 1);
			String jsonNew = HttpUtils.doGet(url);
			beanNew = Parse.ParseNewGoods(jsonNew);
			// A null parse reports failure: code 3 on the first page replaces the list with the
			// full error view, and code 4 later shows the footer's error row.
			if (beanNew == null) {
				if (current_page == 0)
					handler.sendEmptyMessage(3);
				else
					handler.sendEmptyMessage(4);
			} else
				handler.sendEmptyMessage(5);
		}
	}
}
