/*
 * Shows a grid of items fetched page by page over HTTP, styled by page attributes fetched first.
 * AtributeThread loads the style map for the "targerid" extra and, if that works, starts
 * DataThread. DataThread requests page current_page + 1 of the "data" URL. Both threads report
 * progress by posting a DataHandler code to the main-thread handler, which updates the views, the
 * data list and the paging flags. The scroll listener reads loading_flag and finish_flag to decide
 * whether to ask for the next page. A tapped cell's ListBean is handed to the parent HostActivity.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.GridViewAdapter;
import fenvatro.middleware.adapter.ListAdapter1;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义列表--图列样式
 */

public class ListActivity1 extends Activity
{
	/**
	 * The grid uses three columns, or two in shop mode, where case 1 changes it.
	 */
	private GridView list;
	/**
	 * loading and error cover the whole screen; loading_item and error_item live inside
	 * loading_view, inflated from list_load_item.
	 */
	private RelativeLayout loading, error, loading_item, error_item, loading_view;
	private Button retry;
	private int shop;
	/**
	 * The adapter wraps the same list object as data, so adding to data and calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	private BaseAdapter adapter;
	/**
	 * data holds every row appended so far; new_data holds the last page parsed by DataThread
	 * until case 5 appends it.
	 */
	private ArrayList<ListBean> data, new_data;
	private String category;
	/**
	 * Style values keyed by names such as "pageImage" and "pageFlag"; the field is null until
	 * AtributeThread parses a response.
	 */
	private HashMap<String, String> atribute;
	/**
	 * Counts the pages appended so far; the next request asks for current_page + 1, so the first
	 * request is page 1.
	 */
	private int current_page = 0;
	/**
	 * loading_flag starts true because loading begins in onCreate, which keeps the scroll listener
	 * idle until the first page lands; finish_flag turns true once the server answers "[]".
	 */
	private boolean loading_flag = true, finish_flag = false;
	String getData;
	/**
	 * Created in a field initializer on the main thread, so the DataHandler runnables posted to it
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	RelativeLayout list1Content, gridfootview;

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list1);
		getData = getIntent().getStringExtra("data");
		list1Content = (RelativeLayout) findViewById(R.id.list1content);
		list1Content.measure(0, 0);
		list1Content.forceLayout();
		gridfootview = (RelativeLayout) findViewById(R.id.gridfootview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		retry = (Button) findViewById(R.id.retry);
		list = (GridView) findViewById(R.id.list);
		list.setNumColumns(3);
		// Two gaps of 20 px take 40 px from the width. A 1080 px screen gives (1080 - 40) / 3 =
		// 346 px per column.
		int width = FenvatroApp.getInstance().getWidth();
		// 设置列宽
		list.setColumnWidth((width - 40) / 3);
		// 设置对齐方式
		list.setGravity(Gravity.CENTER);
		// 设置组件间隔
		list.setHorizontalSpacing(20);
		list.setVerticalSpacing(20);

		// Attributes come before data because case 1 passes atribute to the adapter and case 5
		// reads its keys.
		new AtributeThread().start();
		// 分页接口滚动到底部时加载下一页
		if (getData.contains("Article_GetPageList") || getData.contains("Pictures_GetPageList"))
			list.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// A new page is requested only once scrolling has stopped with the last item
					// visible, no page is loading and the last page has not come.
					if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && !loading_flag && !finish_flag)
					{
						// The flag is set before the thread starts, so repeated idle events don't
						// start a second request for the same page.
						loading_flag = true;
						new DataThread().start();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{

				}
			});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Cells carry their ListBean as a tag under the R.id.title key; a cell without one
				// is ignored.
				if (arg1.getTag(R.id.title) != null && arg1.getTag(R.id.title) instanceof ListBean)
				{
					ListBean arrayList_data = (ListBean) arg1.getTag(R.id.title);
					// Navigation happens only when this activity runs inside a HostActivity;
					// otherwise a tap does nothing.
					if (ListActivity1.this.getParent() != null && ListActivity1.this.getParent() instanceof HostActivity)
						((HostActivity) ListActivity1.this.getParent()).startActivity(arrayList_data.Pageid, arrayList_data.Targerid, arrayList_data.Data, arrayList_data.Title, null);
				}
			}
		});

		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
		// A retry asks for the same page again, because current_page only advances when a page is
		// appended.
		error_item.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loading_flag = true;
				new DataThread().start();
			}
		});
	}

	private class DataThread extends Thread
	{
		@Override
		public void run()
		{
			// The first page uses code 1, which also rebuilds data and the adapter; later pages
			// only show the footer loader.
			if (current_page == 0)
				handler.post(new DataHandler(1));
			else
				handler.post(new DataHandler(2));
			String loadingdata = HttpUtils.doGet(getIntent().getStringExtra("data") + "&page=" + (current_page + 1));
			// An exact "[]" means no more rows and ends paging with code 6. A response that parses
			// to null instead ends with code 3 on the first page or code 4 on a later one.
			if ("[]".equals(loadingdata))
			{
				new_data = null;
				handler.post(new DataHandler(6));
			} else
			{
				new_data = Parse.ParseList(loadingdata);
				if (new_data == null)
				{
					// This retry restarts the whole chain from the attribute request, not just
					// this page.
					retry.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							new AtributeThread().start();
						}
					});
					if (current_page == 0)
						handler.post(new DataHandler(3));
					else
						handler.post(new DataHandler(4));
				} else
					handler.post(new DataHandler(5));
			}
		}
	}

	private class AtributeThread extends Thread
	{
		@Override
		public void run()
		{
			handler.post(new DataHandler(1));
			// If parsing returns null, code 3 shows the error view and retry starts this thread
			// again.
			atribute = Parse.ParseAtribute(HttpUtils.doGet(UrlAddr.getPage(getIntent().getStringExtra("targerid"))));
			if (atribute == null)
			{
				retry.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						new AtributeThread().start();
					}
				});
				handler.post(new DataHandler(3));
			} else
			{
				new DataThread().start();
			}
		}
	}

	/**
	 * Because handler was created on the main thread, these codes run there. Case 1 resets the
	 * list, case 2 shows the footer loader, cases 3, 4 and 6 end loading (3 shows the error view
	 * when nothing is shown, 6 ends the paging), and case 5 appends a page.
	 */
	private class DataHandler implements Runnable
	{
		private int what;

		private DataHandler(int what)
		{
			this.what = what;
		}

		@Override
		public void run()
		{
			switch (what)
			{
				// Resetting data and the adapter here drops any rows from an earlier load.
				case 1:
					loading.setVisibility(RelativeLayout.VISIBLE);
					error.setVisibility(RelativeLayout.GONE);
					list.setVisibility(RelativeLayout.INVISIBLE);
					data = new ArrayList<ListBean>();
					category = getIntent().getStringExtra("category");
					shop = FenvatroApp.getInstance().getShop();
					// In shop mode the grid switches to two columns with GridViewAdapter.
					if (shop == 1)
					{
						list.setNumColumns(2);
						adapter = new GridViewAdapter(ListActivity1.this, data, atribute);
					} else
						adapter = new ListAdapter1(ListActivity1.this, data, atribute);
					list.setAdapter(adapter);
					gridfootview.setVisibility(View.VISIBLE);
					break;
				case 2:
					loading_item.setVisibility(RelativeLayout.VISIBLE);
					error_item.setVisibility(RelativeLayout.GONE);
					break;
				case 3:
					// With rows already shown, only the footer loader is hidden and a toast
					// appears. With none, the full error view replaces the grid.
					if (data.size() > 0)
					{
						loading_item.setVisibility(RelativeLayout.GONE);
						FenvatroApp.getInstance().ShowToast("没有查询到数据");
					} else
					{
						loading.setVisibility(RelativeLayout.GONE);
						gridfootview.setVisibility(View.GONE);
						list.setVisibility(RelativeLayout.INVISIBLE);
						error.setVisibility(RelativeLayout.VISIBLE);
						FenvatroApp.getInstance().ShowToast("没有查到数据");
						loading_flag = false;
					}
					break;
				case 4:
					loading.setVisibility(RelativeLayout.GONE);
					loading_item.setVisibility(RelativeLayout.GONE);
					gridfootview.setVisibility(View.GONE);
					error.setVisibility(RelativeLayout.VISIBLE);
					loading_flag = false;
					break;
				case 5:
					loading.setVisibility(RelativeLayout.GONE);
					// An empty "pageImage" falls back to a drawable built from "pageFlag" and the
					// start and end colours; otherwise the image is loaded into the container.
					if (TextUtils.isEmpty(atribute.get("pageImage")))
					{
						list1Content.setBackgroundDrawable(DrawableUtils.RectD(atribute.get("pageFlag"), list1Content, atribute.get("pageStarColor"), atribute.get("pageEndColor")));
					} else
					{
						ImageLoader.loadImage(handler, list1Content, atribute.get("pageImage"));
					}
					// The counter is raised before loading_flag clears, so the next scroll asks
					// for the following page.
					current_page += 1;
					loading_flag = false;
					// new_data is non-null here, because DataThread posts code 5 only after a
					// non-null parse.
					data.addAll(new_data);
					adapter.notifyDataSetChanged();
					gridfootview.setVisibility(View.GONE);
					list.setVisibility(RelativeLayout.VISIBLE);
					loading.setVisibility(RelativeLayout.GONE);
					error.setVisibility(RelativeLayout.GONE);
					loading_item.setVisibility(RelativeLayout.VISIBLE);
					error_item.setVisibility(RelativeLayout.GONE);
					break;
				case 6:
					loading.setVisibility(RelativeLayout.GONE);
					loading_item.setVisibility(RelativeLayout.GONE);
					gridfootview.setVisibility(View.GONE);
					error.setVisibility(RelativeLayout.GONE);
					loading_flag = false;
					// finish_flag stops the scroll listener from requesting any more pages.
					finish_flag = true;
					FenvatroApp.getInstance().ShowToast("查无数据");
					break;
				default:
					break;
			}
		}
	}
}
