/*
 * Loads a paged list of goods from the network on a background thread and shows it in a ListView,
 * fetching the next page when the user scrolls to the end. Each worker thread sends numbered
 * messages to the handler, which runs on the main thread. The handler switches between the
 * full-screen loading and error panels for the first page and the footer's loading and error rows
 * for later pages. A fetch starts only while neither loading_flag nor finish_flag is set, and
 * current_page advances only after a page has been appended.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class HotGoodsListActivity extends Activity {

	/**
	 * A response holding fewer items than this is taken as the last page.
	 */
	private static final int page_size = 10;

	private ListView list_view;
	private TextView empty_txt;

	/**
	 * Shared with the adapter; item clicks index it directly by list position.
	 */
	private ArrayList<NewGoodsBean> goods = new ArrayList<NewGoodsBean>();

	private GoodsListAdapter adapter;

	private ArrayList<NewGoodsBean> beanNew;
	/**
	 * Counts pages already appended; the request asks for current_page + 1, so the first request
	 * asks for page 1.
	 */
	private int current_page = 0;
	/**
	 * Starts true so scroll events before the first page arrives cannot start a second fetch;
	 * cleared by handler cases 3, 4 and 5.
	 */
	private boolean loading_flag = true;
	/**
	 * Set once a short page arrives, which stops all further scroll-triggered loads.
	 */
	private boolean finish_flag = false;

	private RelativeLayout loading;
	private RelativeLayout error;
	private RelativeLayout loading_layout;
	private RelativeLayout loading_item;
	private RelativeLayout error_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);

		list_view = (ListView) findViewById(R.id.list);
		adapter = new GoodsListAdapter(this, goods);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		list_view.setEmptyView(empty_txt);
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS, PageId.GOODS_DETAILS, goods.get(position).getId(),
						getString(R.string.goods_detail), null, null);
			}
		});

		list_view.setOnScrollListener(new OnScrollListener() {
			// Allows one fetch per arrival at the bottom; it is reset once the last row scrolls
			// out of view.
			private boolean flag = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 10 items plus the footer make 11 rows; showing rows 5 through 10 gives
				// 5 + 6 = 11, so a load starts.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !loading_flag && !finish_flag) {
					if (!flag) {
						flag = true;
						loading_flag = true;
						new thread().start();
					}
				}
				if (firstVisibleItem + visibleItemCount < totalItemCount) {
					flag = false;
				}
			}
		});

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		// Retry for a failed first page; error_item below retries a failed later page.
		error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_flag = true;
				new thread().start();
			}
		});

		loading_flag = true;
		loading_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_layout.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_layout.findViewById(R.id.error);
		error_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_flag = true;
				new thread().start();
			}
		});

		// Initial load of the first page.
		new thread().start();
	}

	private class thread extends Thread {
		@Override
		public void run() {
			// Message codes: 1 means the first page is loading, 2 a later page is loading, 3 the
			// first page failed, 4 a later page failed, 5 success.
			if (current_page == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
			String getData = HttpUtils.doGet(UrlAddr.getRelatedGoods("5", 10, current_page + 1));
			beanNew = Parse.ParseNewGoods(getData);
			// A null parse result is treated as failure; the parsed list is handed to the handler
			// through beanNew.
			if (beanNew == null) {
				if (current_page == 0) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The footer is added only once, and before setAdapter, which ListView on older
				// platform versions requires.
				if (list_view.getFooterViewsCount() <= 0) {
					list_view.addFooterView(loading_layout, null, false);
					list_view.setAdapter(adapter);
				}
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				list_view.setVisibility(View.GONE);
				empty_txt.setVisibility(View.GONE);
				break;
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			case 3:
				list_view.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				empty_txt.setVisibility(View.GONE);
				loading_flag = false;
				break;
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				// The page counter moves only on success, so a retry after an error requests the
				// same page again.
				current_page++;
				loading_flag = false;
				goods.addAll(beanNew);
				adapter.notifyDataSetChanged();
				// Example: 7 items returned and 7 < 10, so the footer is removed and paging ends.
				if (beanNew.size() < page_size) {
					if (list_view.getFooterViewsCount() > 0) {
						list_view.removeFooterView(loading_layout);
					}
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

}
