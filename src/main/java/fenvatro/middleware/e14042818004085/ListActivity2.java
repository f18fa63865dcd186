/*
 * Shows a row of tab buttons built from a list fetched from the "data" extra, and a list of rows
 * for the checked tab. AtributeThread fetches the style map, then DataThread fetches the tab
 * entries into topList. Message 1 then builds one RadioButton per entry and checks the first.
 * Checking a tab resets paging and loads its rows, either through getTabPage or by showing the tab
 * entry itself as the only row. Message 2 then appends bottomList to bottomList1. Worker threads
 * talk to the views through the main-thread handler's message codes 1 to 5. They share
 * current_page, loading_flag, finish_flag and tab_url with the scroll and check listeners.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.GoodsListAdapter3;
import fenvatro.middleware.adapter.ListAdapter2;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义列表--列表样式
 */
public class ListActivity2 extends Activity
{
	private RelativeLayout loading, error, loading_item, error_item, loading_view;
	private Button retry;
	private HashMap<String, String> atribute;
	/**
	 * Always wraps bottomList1; message 1 replaces it with an adapter that uses the fetched style
	 * map.
	 */
	private BaseAdapter listAdapter;
	int screenwidth;
	/**
	 * Each entry's Title labels one tab button, and its Data is the URL loaded when that tab is
	 * checked.
	 */
	ArrayList<ThridListBean> topList;//标题
	/**
	 * The latest page handed from a worker thread to message 2, or a one-item list holding a tab
	 * entry that doesn't page.
	 */
	ArrayList<ThridListBean> bottomList;
	/**
	 * The rows shown for the checked tab, accumulated across its pages.
	 */
	ArrayList<ThridListBean> bottomList1;
	private RadioGroup topGroup;
	private LinearLayout list3layout;
	private int shop;
	private int current_page = 0;
	private boolean loading_flag = true, finish_flag = false;
	ListView list3view;
	/**
	 * tab_url is the URL of the checked tab; fetches compare against it to tell whether their tab
	 * is still shown.
	 */
	String tab_url, data;
	RelativeLayout list2Content;
	/**
	 * Created on the main thread. Code 1 builds tabs, 2 appends a page, 3 shows the loader, 4
	 * hides everything, and 5 shows the error view.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				loading.setVisibility(RelativeLayout.GONE);
				list3layout.setVisibility(RelativeLayout.VISIBLE);
				topGroup.removeAllViews();
				//使用RadioGroup生成标题，使用RadioButton生成每一个子项
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				// One params object is shared by every button, so the margins set inside the loop
				// apply to all of them.
				params.weight = 1;
				for (int i = 0; i < topList.size(); i++)
				{
					final RadioButton rd = new RadioButton(ListActivity2.this);
					// Ids run from 1, so the button with id k maps to topList index k - 1, and
					// check(1) selects the first tab.
					rd.setId(i + 1);
					rd.setLayoutParams(params);
					int padding = UnitUtils.dp2px(ListActivity2.this, 7);
					params.setMargins(padding, 0, padding, 0);
					rd.setText(topList.get(i).Title);
					rd.setMaxEms(5);
					// Black text is used only when both "fontColor" and "btncolor" are empty;
					// otherwise a selector built from the two colours is used.
					if (TextUtils.isEmpty(atribute.get("fontColor")) && TextUtils.isEmpty(atribute.get("btncolor")))
						rd.setTextColor(Color.BLACK);
					else
						rd.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
					rd.setGravity(Gravity.CENTER);
					rd.setFocusable(true);
					rd.setSingleLine(true);
					// Combines a transparent rounded rect with one drawn in the cell colours, so
					// the checked state can change the look.
					rd.setBackgroundDrawable(DrawableUtils.CheckerD(DrawableUtils.RoundRectD(atribute.get("cellFlag"), rd, "00000000", "00000000"), DrawableUtils.RoundRectD(atribute.get("cellFlag"), rd, atribute.get("cellStartColor"),
							atribute.get("cellEndsColor"))));
					// A transparent button drawable hides the radio circle, leaving only the
					// styled background.
					rd.setButtonDrawable(android.R.color.transparent);
					int radio_padding = UnitUtils.dp2px(ListActivity2.this, 10);
					rd.setPadding(radio_padding, radio_padding, radio_padding, radio_padding);
					rd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1)
						{
							if (arg1)
							{
								final int buttonId = arg0.getId();
								// Switching tabs restarts paging and clears the rows of the
								// previous tab before the fetch. The tab's data is taken here,
								// so a fetch can tell whether its tab is still the one shown.
								current_page = 0;
								finish_flag = false;
								loading_flag = true;
								bottomList1.removeAll(bottomList1);
								listAdapter.notifyDataSetChanged();
								tab_url = topList.get(buttonId - 1).Data;
								final String url = tab_url;
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										//选择是否有下一页
										if (url.contains("Article_GetPageList") || url.contains("Pictures_GetPageList") || url.contains("Channel_GetList") || shop == 1)
										{
											if (url.contains("Channel_GetList"))
												current_page = 0;
											getTabPage(url);
										} else
										{
											final ThridListBean bin = topList.get(buttonId - 1);
											bottomList = new ArrayList<ThridListBean>();
											bottomList.add(bin);
											handler.sendEmptyMessage(2);
										}
									}
								}).start();
							}
						}
					});
					topGroup.addView(rd);
				}
				//当数据加载成功时设置第一项为选中状态
				if (topGroup.getChildCount() > 0)
					topGroup.check(1);//默认被选中的按钮id，必须是int型
				//添加加载更多
				if (topList.size() > 0 && list3view.getFooterViewsCount() <= 0)
					list3view.addFooterView(loading_view);
				if (shop == 1)
				{
					String category = getIntent().getStringExtra("category");
					String getData = getIntent().getStringExtra("data");
					// In shop mode, categories 150 to 152 and the two goods endpoints use
					// GoodsListAdapter3; all other cases use ListAdapter2.
					if ("150".equals(category) || "151".equals(category) || "152".equals(category) || getData.contains("get_channel_goods") || getData.contains("get_storegoods_info"))
					{
						listAdapter = new GoodsListAdapter3(ListActivity2.this, bottomList1, atribute);
					} else
					{
						listAdapter = new ListAdapter2(ListActivity2.this, bottomList1, atribute);
					}
				} else
					listAdapter = new ListAdapter2(ListActivity2.this, bottomList1, atribute);
				list3view.setAdapter(listAdapter);
			}
			if (msg.what == 2)
			{
				if (TextUtils.isEmpty(atribute.get("pageImage")))
				{
					list2Content.setBackgroundDrawable(DrawableUtils.RectD(atribute.get("pageFlag"), list2Content, atribute.get("pageStarColor"), atribute.get("pageEndColor")));
				} else
				{
					String pageImage = atribute.get("pageImage");
					ImageLoader.loadImage(handler, list2Content, pageImage);
				}
				current_page += 1;
				loading_flag = false;
				//设置数据显示加载完成
				bottomList1.addAll(bottomList);
				listAdapter.notifyDataSetChanged();
				//当加载到最后一页时 移除加载更多
				if (bottomList.size() < 30)
				{
					if (list3view.getFooterViewsCount() > 0) list3view.removeFooterView(loading_view);
					finish_flag = true;
				}
			}
			//加载中的布局显示
			if (msg.what == 3)
			{
				loading.setVisibility(RelativeLayout.VISIBLE);
				error.setVisibility(RelativeLayout.GONE);
			}
			//没有数据时隐藏全部布局
			if (msg.what == 4)
			{
				loading.setVisibility(RelativeLayout.GONE);
				error.setVisibility(RelativeLayout.GONE);
				list3layout.setVisibility(RelativeLayout.GONE);
			}
			//加载失败的布局显示
			if (msg.what == 5)
			{
				loading.setVisibility(RelativeLayout.GONE);
				error.setVisibility(RelativeLayout.VISIBLE);
				list3layout.setVisibility(RelativeLayout.GONE);
			}
		}
	};

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list3);
		shop = FenvatroApp.getInstance().getShop();
		list2Content = (RelativeLayout) findViewById(R.id.listcontent2);
		list2Content.measure(0, 0);
		list2Content.forceLayout();
		topGroup = (RadioGroup) findViewById(R.id.group);
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		retry = (Button) findViewById(R.id.retry);
		list3layout = (LinearLayout) findViewById(R.id.list3);
		screenwidth = FenvatroApp.getInstance().getWidth();
		// An empty map gives the first adapter something to read until message 1 rebuilds the
		// adapter with the fetched map. If targerid is empty it stays empty, so DataThread still
		// runs.
		atribute = new HashMap<String, String>();
		list3view = (ListView) findViewById(R.id.list3view);
		topList = new ArrayList<ThridListBean>();
		bottomList = new ArrayList<ThridListBean>();
		bottomList1 = new ArrayList<ThridListBean>();
		// The footer shown under the list while more pages may come.
		loading_view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
		loading_item = (RelativeLayout) loading_view.findViewById(R.id.loading);
		error_item = (RelativeLayout) loading_view.findViewById(R.id.error);
//获取page属性
		new AtributeThread().start();
//设置适配器
		listAdapter = new ListAdapter2(ListActivity2.this, bottomList1, atribute);
		list3view.setAdapter(listAdapter);
//设置点击监听
		list3view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (arg1.getTag(R.id.title) != null && arg1.getTag(R.id.title) instanceof ThridListBean)
				{
					ThridListBean arrayList_data = (ThridListBean) arg1.getTag(R.id.title);
					if (ListActivity2.this.getParent() != null && ListActivity2.this.getParent() instanceof HostActivity)
						((HostActivity) ListActivity2.this.getParent()).startActivity(arrayList_data.Pageid, arrayList_data.Targerid, arrayList_data.Data, arrayList_data.Title, null);
				}
			}
		});

//当用户下拉列表到最后一条时，在下载当前数据的下一页；
		list3view.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && !loading_flag && !finish_flag)
				{
					// Only these two endpoints load more on scroll; other tabs stop after their
					// first load.
					if (tab_url.contains("Article_GetPageList") || tab_url.contains("Pictures_GetPageList"))
					{
						loading_flag = true;
						getTabPage(tab_url);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	/**
	 * Fetches page current_page + 1 of url on a new thread and posts message 2 with the parsed
	 * rows.
	 */
	private void getTabPage(final String url)
	{
		// 获取数据
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The request asks for page current_page + 1, which is 1-based.
				String page_url = url + "&page=" + (current_page + 1);
				ArrayList<ThridListBean> page = Parse.ParseThirdList(HttpUtils.doGet(page_url));
				// The rows of a tab no longer shown are dropped. A page that failed adds nothing,
				// and scrolling to the end asks for it again.
				if (!url.equals(tab_url))
					return;
				if (page == null)
				{
					FenvatroApp.getInstance().ShowToast(getString(R.string.net_error));
					loading_flag = false;
					return;
				}
				// bottomList is replaced just before message 2, which appends it to the shown
				// rows.
				bottomList = page;
				//更新数据
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * Loads the tab entries. A null, empty or "[]" response sends message 4 and hides everything.
	 * A response that parses to null sends message 5 and sets retry to restart from the
	 * attributes.
	 */
	private class DataThread extends Thread
	{
		@Override
		public void run()
		{
			String dataList = HttpUtils.doGet(getIntent().getStringExtra("data"));
			if (dataList == null || dataList.equals("") || dataList.equals("[]"))
			{
				FenvatroApp.getInstance().ShowToast("没有查询到数据");
				topList = null;
				handler.sendEmptyMessage(4);
			} else
			{
				topList = Parse.ParseThirdList(HttpUtils.doGet(getIntent().getStringExtra("data")));
				if (topList == null)
				{
					System.out.println("数据查询失败");
					handler.sendEmptyMessage(5);
					retry.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							new AtributeThread().start();
						}
					});
				} else
				{
					// An empty parsed list only shows a toast; no message is sent, so the loader
					// stays visible.
					if (topList.size() > 0)
					{
						handler.sendEmptyMessage(1);
					} else
					{
						FenvatroApp.getInstance().ShowToast("没有查询到数据");
					}
				}
			}
		}
	}

	/**
	 * Message 3 shows the loader first. A null style map after the request sends message 5 and
	 * points retry back to this thread.
	 */
	private class AtributeThread extends Thread
	{
		@Override
		public void run()
		{
			handler.sendEmptyMessage(3);
			if (getIntent().getStringExtra("targerid").equals(""))
				FenvatroApp.getInstance().ShowToast("targerid为空");
			else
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
				handler.sendEmptyMessage(5);
			} else
			{
				new DataThread().start();
			}
		}
	}
}
