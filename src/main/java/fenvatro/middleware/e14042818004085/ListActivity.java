/*
 * Shows a list whose source URL comes from the "data" intent extra, and loads it in two steps.
 * AtributeThread first fetches style attributes for the "targerid" extra. Only when that succeeds
 * does it start DataThread, which fetches and parses the list items. Both threads post DataHandler
 * runnables carrying a numeric code to the main-thread handler, which toggles the loading and
 * error panels, builds the adapter, appends items and paints the background. For URLs naming
 * certain endpoints the list is paged: a footer row and a scroll listener request further pages,
 * gated by loading_flag and finish_flag, while current_page tracks the pages already appended.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.GoodsListAdapter2;
import fenvatro.middleware.adapter.ListAdapter;
import fenvatro.middleware.adapter.ShopClassifyAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.HashMap;

public class ListActivity extends Activity {

	private ArrayList<ListBean> data;
	private ArrayList<ListBean> new_data;
	private String category; // 用于判断分类商品中的子菜单
	private int shop;
	/**
	 * Style map filled by AtributeThread and null until that succeeds; the adapters and the
	 * background drawing in case 5 read it.
	 */
	private HashMap<String, String> atribute;
	private ListView list;
	private BaseAdapter adapter; // 可能的适配器
	RelativeLayout listContent;
	private Button retry;

	private RelativeLayout loading;
	private RelativeLayout error;

	private RelativeLayout loading_view;
	private RelativeLayout loading_item;
	private RelativeLayout error_item;

	/**
	 * Number of pages already appended; the next paged request asks for current_page + 1.
	 */
	private int current_page = 0;
	private boolean loading_flag = true;
	private boolean finish_flag = false;

	/**
	 * Raised to 30 in onCreate for paged endpoints; a page shorter than this ends paging.
	 */
	private int page_size = 10;

	private Handler handler = new Handler();

	public Handler getHandler() {
		return handler;
	}

	private class AtributeThread extends Thread {

		@Override
		public void run() {
			handler.post(new DataHandler(1));
			String getAtribute = UrlAddr.getPage(getIntent().getStringExtra("targerid"));
			String getData = HttpUtils.doGet(getAtribute);
			atribute = Parse.ParseAtribute(getData);
			// Items are fetched only after the attributes load, because the adapters and case 5
			// need atribute. On failure, retry is rebound to restart the whole two-step load.
			if (atribute == null) {
				retry.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AtributeThread().start();
					}
				});
				handler.post(new DataHandler(4));
			} else {
				// 成功获取到样式
				new DataThread().start();
			}
		}
	}

	/**
	 * Base URL from the "data" extra; its text decides paging, the footer, the adapter choice and
	 * click routing. DataThread's local variable shadows it, hence ListActivity.this.getData.
	 */
	String getData;

	private class DataThread extends Thread {
		@Override
		public void run() {
			if (current_page == 0) {
				handler.post(new DataHandler(1));
			} else {
				handler.post(new DataHandler(2));
			}
			String getData;
			// For these endpoints the page number is appended: with current_page 2 the URL gets
			// "&page=3".
			if (ListActivity.this.getData.contains("Article_GetPageList")
					|| ListActivity.this.getData.contains("Pictures_GetPageList")
					|| ListActivity.this.getData.contains("search_good")
					|| ListActivity.this.getData.contains("get_related_goods")) {
				getData = HttpUtils.doGet(ListActivity.this.getData + "&page=" + (current_page + 1));
			} else {
				getData = HttpUtils.doGet(ListActivity.this.getData);
			}
			// A literal "[]" response is reported as no data (code 3) without parsing.
			if ("[]".equals(getData)) {
				handler.post(new DataHandler(3));
			} else {
				new_data = Parse.ParseList(getData);
				// A parse failure is reported as code 3 on the first page and code 4 on later
				// pages.
				if (new_data == null) {
					retry.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new DataThread().start();
						}
					});
					if (current_page == 0) {
						handler.post(new DataHandler(3));
					} else {
						handler.post(new DataHandler(4));
					}
				} else {
					handler.post(new DataHandler(5));
				}
			}
		}
	}

	/**
	 * Codes: 1 starts a first-page load and resets the adapter, 2 shows the footer loading row, 3
	 * means no data, 4 means failure, 5 means parsed items in new_data.
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				list.setVisibility(View.INVISIBLE);

				// The footer is added only once, only for paged endpoints, and before setAdapter
				// below.
				if (list.getFooterViewsCount() <= 0
						&& (getData.contains("Article_GetPageList") || getData.contains("Pictures_GetPageList")
						|| getData.contains("get_related_goods"))) {
					list.addFooterView(loading_view);
				}
				// Each code 1 creates a fresh list and a fresh adapter, so the first page always
				// starts from an empty list.
				data = new ArrayList<ListBean>();
				category = getIntent().getStringExtra("category");
				shop = FenvatroApp.getInstance().getShop();
				// When shop is 1, category codes and endpoint names choose among three adapters;
				// otherwise ListAdapter is used.
				if (shop == 1) {
					if ("150".equals(category) || "151".equals(category) || "152".equals(category)
							|| getData.contains("get_channel_goods") || getData.contains("get_storegoods_info")) {
						adapter = new GoodsListAdapter2(ListActivity.this, data, atribute);
					} else if ("160".equals(category)) {
						adapter = new ShopClassifyAdapter(ListActivity.this, data, atribute);
					} else if ("161".equals(category)) {
						adapter = new ListAdapter(ListActivity.this, data, atribute);
					} else {
						adapter = new ListAdapter(ListActivity.this, data, atribute);
					}
				} else {
					// 默认
					adapter = new ListAdapter(ListActivity.this, data, atribute);
				}
				list.setAdapter(adapter);
				break;
			case 2:
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			case 3:
				// If items are already shown, only the footer loading row is hidden; otherwise a
				// toast reports that nothing was found.
				if (data.size() > 0) {
					loading_item.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					list.setVisibility(View.INVISIBLE);
					FenvatroApp.getInstance().ShowToast("没有查询到数据");
					loading_flag = false;
				}
				break;
			case 4:
				loading.setVisibility(View.GONE);
				loading_item.setVisibility(View.GONE);
				if (data.size() <= 0) {
					error.setVisibility(View.VISIBLE);
				}
				loading_flag = false;
				// With new_data null and the footer present, paging stops: finish_flag is set and
				// the footer is removed.
				if (new_data == null) {
					if (list.getFooterViewsCount() > 0) {
						finish_flag = true;
						list.removeFooterView(loading_view);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 5:
				// The background is a drawable built from pageFlag and the two colors when
				// pageImage is empty; otherwise the image is loaded through the handler.
				if (TextUtils.isEmpty(atribute.get("pageImage"))) {
					listContent.setBackgroundDrawable(DrawableUtils.RectD(atribute.get("pageFlag"), listContent,
							atribute.get("pageStarColor"), atribute.get("pageEndColor")));
				} else {
					String imagePath = atribute.get("pageImage");
					ImageLoader.loadImage(handler, listContent, imagePath);
				}

				// The selected position is read before appending and restored after the adapter
				// refresh.
				int pos = list.getSelectedItemPosition();

				data.addAll(new_data);
				// GoodsListAdapter2 receives the grown list through its own
				// notifyDataSetChanged(data) overload.
				if (adapter instanceof GoodsListAdapter2) {
					((GoodsListAdapter2) adapter).notifyDataSetChanged(data);
				} else {
					adapter.notifyDataSetChanged();
				}
				list.setSelection(pos);

				// Example: with page_size 30, a page of 12 items ends paging and removes the
				// footer.
				if (new_data.size() < page_size) {
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(loading_view);
						adapter.notifyDataSetChanged();
					}
					finish_flag = true;
				}

				if (data.size() == 0) {
					FenvatroApp.getInstance().ShowToast("没有数据");
				} else {
					list.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					loading_item.setVisibility(View.VISIBLE);
					error_item.setVisibility(View.GONE);
				}
				// Incremented after appending, so the next DataThread requests the following page.
				current_page++;
				loading_flag = false;
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listContent = (RelativeLayout) findViewById(R.id.listcontent);
		listContent.measure(0, 0);
		listContent.forceLayout();

		getData = getIntent().getStringExtra("data");

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		retry = (Button) findViewById(R.id.retry);

		list = (ListView) findViewById(R.id.list);
		// Only these endpoints page: a larger page size and a scroll listener that loads more at
		// the bottom.
		if (getData.contains("Article_GetPageList") || getData.contains("Pictures_GetPageList")
				|| getData.contains("get_related_goods")) {
			loading_flag = true;
			page_size = 30;
			list.setOnScrollListener(new OnScrollListener() {
				private boolean my_flag = false;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Skips calls with no laid-out rows, where 0 + 0 == 0 would otherwise look
					// like reaching the end.
					if (visibleItemCount > 0) {
						if (firstVisibleItem + visibleItemCount == totalItemCount && !loading_flag && !finish_flag) {
							if (!my_flag) {
								my_flag = true;
								loading_flag = true;
								new DataThread().start();
							}
						}
					}
					if (firstVisibleItem + visibleItemCount < totalItemCount) {
						my_flag = false;
					}
				}
			});
		}
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows carry their ListBean as a tag under R.id.title; views without it ignore
				// clicks.
				if (view.getTag(R.id.title) != null) {
					if (view.getTag(R.id.title) instanceof ListBean) {
						ListBean bean = (ListBean) view.getTag(R.id.title);
						if (getParent() != null && getParent() instanceof HostActivity) {
							// These two endpoints open the bean's own page; categories 160 and 161
							// open page "3" and pass the category.
							if (getData.contains("get_channel_goods") || getData.contains("get_related_goods")) {
								((HostActivity) getParent()).startActivity(bean.Pageid, bean.Targerid, bean.Data,
										bean.Title, null);
							} else if ("160".equals(category) || "161".equals(category)) {
								((HostActivity) getParent()).startActivity("3", bean.Targerid, bean.Data, bean.Title,
										null, category);
							} else {
								((HostActivity) getParent()).startActivity(bean.Pageid, bean.Targerid, bean.Data,
										bean.Title, null);
							}
						}
					}
				}
			}
		});

		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
		// Footer retry reruns the whole two-step load, starting with the attributes.
		error_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_flag = true;
				new AtributeThread().start();
			}
		});

		// Initial load: attributes first, then the first page of items.
		new AtributeThread().start();
	}
}
