/*
 * Pages through one channel's goods list, loaded ten items per request from the server, and opens
 * a detail page when an item is tapped. Each GoodsThread fetches and parses one page off the main
 * thread, stores the result in beanNew and posts a message code. The handler then changes views
 * and paging state on the main thread. loading_flag, finish_flag and current_page are shared
 * between the scroll and click listeners, the worker and the handler, so only one request runs and
 * loading stops after a short page.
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

/**
 * 商品列表
 */
public class GoodsListActivity extends Activity {

	/**
	 * Sent as the page size; a reply shorter than this means no further pages exist.
	 */
	private static final int page_size = 10;

	private String channelid;

	private GoodsListAdapter adapter;

	/**
	 * Backing list shared with the adapter; only the handler appends to it, then notifies the
	 * adapter.
	 */
	private ArrayList<NewGoodsBean> goods = new ArrayList<NewGoodsBean>();
	/**
	 * Written by the worker just before it posts code 5, and read by the handler for that code.
	 */
	private ArrayList<NewGoodsBean> beanNew;

	private ListView list_view;
	private TextView empty_txt;

	private RelativeLayout loading, error;
	private RelativeLayout loading_layout;
	private RelativeLayout loading_item, error_item;

	/**
	 * Pages loaded so far; each request asks for current_page + 1, so the first request asks for
	 * page 1.
	 */
	private int current_page = 0;
	/**
	 * True while a request is in flight; the scroll listener and the full-screen error tap start
	 * nothing while it is set.
	 */
	private boolean loading_flag = true;
	/**
	 * Set once a short page arrives, which ends scroll-triggered loading for good.
	 */
	private boolean finish_flag = false;

	/**
	 * Message codes: 1 first page loading, 2 next page loading, 3 first page failed, 4 next page
	 * failed, 5 page received.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The guard stops a retried first load from adding a second footer; the adapter is
				// set after the footer is attached.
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
				// Clearing the flag is what lets the error view's tap start a retry.
				loading_flag = false;
				break;
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				current_page++;
				loading_flag = false;
				goods.addAll(beanNew);
				adapter.notifyDataSetChanged();
				// With 7 items, 7 < 10, so the footer is removed and paging ends; with exactly 10,
				// another page is tried.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);

		channelid = getIntent().getStringExtra("data");

		list_view = (ListView) findViewById(R.id.list);
		adapter = new GoodsListAdapter(this, goods);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		list_view.setEmptyView(empty_txt);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS, PageId.GOODS_DETAILS,
						goods.get(position).getId(),
						getString(R.string.goods_detail), null, null);
			}
		});
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean flag = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this fires when the footer comes into
				// view. The local flag stops a repeat while the list stays at the bottom, and it
				// resets once the user scrolls back up.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !loading_flag && !finish_flag && !flag) {
					flag = true;
					loading_flag = true;
					new GoodsThread().start();
				}
				if (firstVisibleItem + visibleItemCount < totalItemCount)
					flag = false;
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_flag)
					return;
				loading_flag = true;
				new GoodsThread().start();
			}
		});

		// Set before the first thread starts so that early scroll events cannot launch a duplicate
		// request.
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
				new GoodsThread().start();
			}
		});

		new GoodsThread().start();
	}

	private class GoodsThread extends Thread {
		@Override
		public void run() {
			// Page 0 uses the full-screen indicators; later pages use the footer row.
			if (current_page == 0)
				handler.sendEmptyMessage(1);
			else
				handler.sendEmptyMessage(2);
			String response = HttpUtils.doGet(UrlAddr.getChannelGoods(
					channelid, page_size, (current_page + 1)));
			beanNew = Parse.ParseNewGoods(response);
			// A null parse result counts as failure; current_page is left unchanged, so a retry
			// asks for the same page.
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
