/*
 * Shows goods in a sortable list, fetching ten per page and appending more when the list stops
 * scrolling at its last row. A radio group picks sort type "1", "2" or "3", and each pick restarts
 * paging at page 1. Background threads fetch pages and post to handler. On the first page it
 * rebuilds the adapter and footer; on later pages it parses and appends. loadding, isFinish,
 * current_page, type_id and goods are shared by the UI thread and the fetch threads.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.GoodsListAdapter;
import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.List;

public class NewGoodsActivity extends Activity {

	private RadioGroup sort_group;
	private ListView list_view;
	private RelativeLayout loading_layout;
	private RelativeLayout error_layout;
	private GoodsListAdapter adapter;
	/**
	 * Whole list shown by the adapter: replaced by the first-page parse, appended to by later
	 * pages, and set to null on a sort change.
	 */
	private List<NewGoodsBean> goods;
	private Handler handler;
	/**
	 * Next page to request, starting at 1; incremented only by the handler after a page is
	 * handled.
	 */
	private int current_page = 1;
	/**
	 * True while a fetch is pending; blocks scroll-triggered loads.
	 */
	private boolean loadding;
	private final int page_size = 10;
	private View loading_item_view;
	private RelativeLayout loading_item_layout;
	private RelativeLayout error_item_layout;
	/**
	 * Set when a page returns fewer than page_size items (or fails to parse on page 1), ending
	 * scroll loading.
	 */
	private boolean isFinish;
	/**
	 * Sort type sent with each request; changed only through initLoading.
	 */
	private String type_id = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_goods);
		findViews();
		bindViews();
		loadFirst();
	}

	private void findViews() {
		sort_group = (RadioGroup) findViewById(R.id.sort_group);
		list_view = (ListView) findViewById(R.id.list_view);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		error_layout = (RelativeLayout) findViewById(R.id.error_layout);
		loading_item_view = LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);
		loading_item_layout = (RelativeLayout) loading_item_view
				.findViewById(R.id.loading);
		error_item_layout = (RelativeLayout) loading_item_view
				.findViewById(R.id.error);
	}

	/**
	 * Restarts paging for a new sort and loads page 1. Nulling goods makes the new result replace
	 * the old list instead of being appended.
	 */
	private void initLoading(String sort) {
		current_page = 1;
		loadding = false;
		isFinish = false;
		type_id = sort;
		goods = null;
		loadFirst();
	}

	private void bindViews() {
		// Both error views call loadGoods, which requests current_page again, since a failure
		// leaves it unchanged.
		error_layout.setOnClickListener(new MyClickListener());
		error_item_layout.setOnClickListener(new MyClickListener());
		sort_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.reqi_sort_rb:
					initLoading("1");
					break;
				case R.id.price_sort_rb:
					initLoading("2");
					break;
				case R.id.time_sort_rb:
					initLoading("3");
					break;
				}
			}
		});
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下面判断列表是否滑到最下面
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !loadding && !isFinish) {
					// The footer counts in getCount, so this fires when the footer row itself is
					// the last visible position.
					changeLoaddingItemState(0);
					loadGoods();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS,
						PageId.GOODS_DETAILS, goods.get(position)
								.getId(), getString(R.string.goods_detail),
						null);
			}
		});
		// Runs on the UI thread: 0 and 1 answer the first page, 2 and 3 answer later pages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 加载失败
					changeLoaddingState(2);
					break;
				case 1:// 加载成功
					changeLoaddingState(1);
					// Removing first leaves a single footer when page 1 is reloaded after a sort
					// change.
					list_view.removeFooterView(loading_item_view);
					// E.g. 10 items keeps the footer for more pages; 7 items, or a null parse,
					// marks the list finished.
					if (goods != null && goods.size() == page_size) {
						list_view.addFooterView(loading_item_view, null, false);
					} else {
						isFinish = true;
					}
					// A new adapter each time, because goods is a new list object after every
					// first-page parse.
					adapter = new GoodsListAdapter(NewGoodsActivity.this, goods);
					list_view.setAdapter(adapter);
					current_page++;
					break;
				case 2:// 加载更多失败
					changeLoaddingItemState(2);
					break;
				case 3:// 加载更多成功
					// Later pages are parsed here on the UI thread from the raw text in msg.obj; a
					// null parse appends nothing, and current_page still advances.
					List<NewGoodsBean> page_goods = Parse.ParseNewGoods((String) msg.obj);
					if (page_goods != null) {
						goods.addAll(page_goods);
						if (page_goods.size() < page_size) {
							list_view.removeFooterView(loading_item_view);
							isFinish = true;
						}
					}
					adapter.notifyDataSetChanged();
					current_page++;
					loadding = false;
					break;
				}
			}
		};
	}

	private void loadFirst() {
		changeLoaddingState(0);
		loadGoods();
	}

	/**
	 * Reads type_id and current_page when the thread runs, so a sort change before that takes
	 * effect in this request.
	 */
	private void loadGoods() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = UrlAddr.getNewGoods(type_id, page_size,
						current_page);
				String result = HttpUtils.doGet(url);
				// Page 1 takes the full-screen path; an empty response counts as failure on both
				// paths.
				if (current_page == 1) {
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(0);
					} else {
						// goods is assigned on the background thread before message 1 tells the
						// handler to show it.
						goods = Parse.ParseNewGoods(result);
						handler.sendEmptyMessage(1);
					}
				} else {
					if (TextUtils.isEmpty(result)) {
						handler.sendEmptyMessage(2);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 改变页面加载状态
	 * 
	 * @param flag
	 *            0：正在加载 1：加载成功 2：加载失败
	 */
	private void changeLoaddingState(int flag) {
		// Full-screen state; loadding follows it so scroll loads stay blocked during the first
		// load.
		switch (flag) {
		case 0:// 正在加载
			loadding = true;
			loading_layout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
			list_view.setVisibility(View.GONE);
			break;
		case 1:// 加载成功
			loadding = false;
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);
			list_view.setVisibility(View.VISIBLE);
			break;
		case 2:// 加载失败
			loadding = false;
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 改变加载更多状态
	 * 
	 * @param flag
	 *            0：正在加载 2：加载失败
	 */
	private void changeLoaddingItemState(int flag) {
		// Footer state only; a later-page success is handled by handler case 3, which clears
		// loadding itself.
		switch (flag) {
		case 0:// 正在加载
			loadding = true;
			loading_item_layout.setVisibility(View.VISIBLE);
			error_item_layout.setVisibility(View.GONE);
			break;
		case 2:// 加载失败
			loadding = false;
			loading_item_layout.setVisibility(View.GONE);
			error_item_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Retries without changing the view state first.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			loadGoods();
		}
	}
}
