/*
 * Shows a store's goods as a paged list, fetching each page on a background thread and applying
 * the result on the UI thread through a Handler. onCreate wires up the list, the full-screen
 * loading and error panels, and a footer row with its own loading and error states, then starts
 * the first fetch. Each fetch thread posts a code saying which page is loading and whether it
 * failed or succeeded. The handler then updates the views, appends rows to bean and advances
 * current_page. loading_flag stops scrolling from starting a second fetch while one is running,
 * and finish_flag ends paging after a short page.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.GoodsListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;

public class UserShopActivity extends Activity implements OnClickListener {
	private ArrayList<NewGoodsBean> bean = new ArrayList<NewGoodsBean>();
	private ArrayList<NewGoodsBean> beanNew;
	private ListView list;
	private RelativeLayout loading, error;
	private GoodsListAdapter adapter;
	private RelativeLayout loading_item, error_item;
	/**
	 * A reply with fewer items than this is treated as the last page.
	 */
	private static final int page_size = 10;
	/**
	 * Counts the pages loaded so far, and only handler case 5 raises it; requests ask for
	 * current_page+1, so after two pages the next request is page 3.
	 */
	private int current_page = 0;
	private RelativeLayout loading_layout;
	private RightButton shop_details_btn;
	/**
	 * Starts true so scroll callbacks during the first fetch cannot start another thread; handler
	 * cases 3, 4 and 5 clear it.
	 */
	private boolean loading_flag = true;
	private boolean finish_flag = false;
	private String storeid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goods_list);
		storeid = this.getIntent().getStringExtra("data");
		shop_details_btn = new RightButton(this, 1);
		LayoutParams params = shop_details_btn.getLayoutParams();
		params.width = UnitUtils.dp2px(this, 88);
		params.height = UnitUtils.dp2px(this, 30);
		shop_details_btn.setText(getString(R.string.shop_detail));
		shop_details_btn.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		// The position indexes bean directly; the footer sits after every item and is added as not
		// selectable, so item clicks line up with bean.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS, UserShopActivity.this.getIntent().getStringExtra("targerid"), bean.get(position).getId(), getString(R.string.goods_detail), null);
			}
		});
		list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// Setting loading_flag before starting the thread makes the many scroll
					// callbacks that follow during the same fetch do nothing.
					if (!loading_flag && !finish_flag) {
						loading_flag = true;
						new thread().start();
					}
				}
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// current_page is still 0 here, so the retry shows the full-screen loading panel
				// again.
				loading_flag = true;
				new thread().start();
			}
		});
		adapter = new GoodsListAdapter(this, bean);
		loading_flag = true;
		// Inflated once with no parent; handler case 1 attaches it to the list before the adapter
		// is set.
		loading_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_layout.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_layout.findViewById(R.id.error);
		error_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loading_flag = true;
				new thread().start();
			}
		});
		// First fetch; loading_flag is already true, so scrolling cannot start a parallel one.
		new thread().start();
	}
	@Override
	public void onClick(View v) {
		if(v==shop_details_btn){
			((HostActivity) getParent()).startActivity(PageId.SHOP_DETAILS, UserShopActivity.this.getIntent().getStringExtra("targerid"), storeid, getString(R.string.shop_detail), null);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The button appears only while this activity is resumed inside a HostActivity; onPause
		// takes it off again.
		if (shop_details_btn!=null && getParent() != null && getParent() instanceof HostActivity)
			((HostActivity) getParent()).addRightBtn(shop_details_btn);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (shop_details_btn!=null && getParent() != null && getParent() instanceof HostActivity)
			((HostActivity) getParent()).removeRightBtn(shop_details_btn);
	}
	private class thread extends Thread {
		@Override
		public void run() {
			// Page 0 means nothing is shown yet, so the full-screen states apply; later pages use
			// the footer row.
			if (current_page == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
			String html = HttpUtils.doGet(UrlAddr.getStoreGoodsInfo(storeid, page_size, current_page+1));
			beanNew = Parse.ParseNewGoods(html);
			// Only a null parse result counts as failure; an empty list goes to case 5 and ends
			// paging.
			if (beanNew == null) {
				if (current_page == 0) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				return;
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
	// 1/2: loading first/next page, 3/4: first/next page failed, 5: page loaded
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The guard keeps retries of the first page from adding the footer twice.
				if(list.getFooterViewsCount()<=0){
					list.addFooterView(loading_layout, null, false);
					list.setAdapter(adapter);
				}
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				break;
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			case 3:
				list.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 4:
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			case 5:
				findViewById(R.id.content).setBackgroundDrawable(FenvatroApp.getInstance().getBg());
				current_page++;
				loading_flag = false;
				if (beanNew != null && !beanNew.isEmpty()) {
					bean.addAll(beanNew);
				}
				adapter.notifyDataSetChanged();
				// For example, 7 items against a page_size of 10 removes the footer and sets
				// finish_flag, so onScroll never fetches again.
				if (beanNew.size() < page_size) {
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_layout);
					}
					finish_flag = true;
				}
				list.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				// Resets the footer to its loading look, ready for the next page.
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
