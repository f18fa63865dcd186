/*
 * Shows the user's saved goods as a paged list and lets them delete one item or all of them.
 * onResume resets paging and starts a loader thread. Each run fetches page current_page + 1 of
 * page_size items and reports through handler codes 1 to 5, which switch between the full-screen
 * loading and error views and a footer row that shows loading or retry. Scrolling to the end
 * fetches the next page until a short page marks the end. A long press or the right-hand button
 * opens a confirm dialog whose clearThread calls the clear URL and reports to clearHandler, which
 * edits the list the adapter shows.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.CollectListAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.CollectBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectActivity extends Activity{
	/**
	 * A page returning fewer than this many items is taken as the last one.
	 */
	private static final int page_size = 10;// 每页获取的个数
	/**
	 * bean is the list the adapter shows; beanNew holds the latest page, written by the loader
	 * thread and read by the handler when it appends.
	 */
	private ArrayList<CollectBean> bean = new ArrayList<CollectBean>(), beanNew;
	/**
	 * Count of pages loaded so far; the next request asks for page current_page + 1, and 0 selects
	 * the full-screen rather than the footer loading views.
	 */
	private int current_page = 0;// 当前页数量
	private CollectListAdapter adapter;
	private ListView listView;// 正文
	private TextView empty_txt;// 空列表提示
	/**
	 * True while a load is running; it starts true so the scroll listener cannot start another
	 * load before the first one from onResume finishes.
	 */
	private boolean loading_flag = true;// 是否通知加载数据
	private boolean finish_flag = false;// 是否加载完毕
	private RelativeLayout loading, error, loading_item, error_item;
	private RelativeLayout loading_layout;
	private Dialog waitDialog;// 等待框
	private RightButton clear_btn;// 清空收藏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		listView = (ListView) findViewById(R.id.list);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		listView.setEmptyView(empty_txt);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((HostActivity)getParent()).startActivity(PageId.GOODS_DETAILS,"-1",bean.get(position).getId(),getString(R.string.goods_detail),null);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断滚动到底部
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !loading_flag && !finish_flag) {
					// Set before starting the thread, since onScroll fires repeatedly and would
					// otherwise start duplicate loads.
					loading_flag = true;
					new thread().start();
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DeleteDialog(position).show();
				return true;
			}
		});
		
		// The delete-all button lives in the parent's bar; position -1 tells DeleteDialog and
		// clearThread to remove everything.
		clear_btn = new RightButton(this, 1);
		clear_btn.setText(getString(R.string.delete));
		clear_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteDialog(-1).show();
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
		// Footer row with its own loading and retry views, separate from the full-screen loading
		// and error layouts found above.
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
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 初始化正在载入
				// The footer is added only when absent, so repeated resumes don't stack it; it is
				// removed once the last page is reached and re-added here on the next reload.
				if (listView.getFooterViewsCount() <= 0) {
					listView.addFooterView(loading_layout, null, false);
				}
				listView.setAdapter(adapter);
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				empty_txt.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				break;
			case 2:// 加载中
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			// Clearing loading_flag lets a tap on the error view or a later scroll retry.
			case 3:// 初始化加载失败
				listView.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				empty_txt.setVisibility(View.GONE);
				loading_flag = false;
				break;
			case 4:// 加载没成功
				loading_item.setVisibility(View.GONE);
				error_item.setVisibility(View.VISIBLE);
				loading_flag = false;
				break;
			// Example: a second page of 10 items makes current_page 2 and keeps paging; a page of
			// 4 removes the footer and sets finish_flag so scrolling stops fetching.
			case 5:// 加载成功
				current_page++;
				loading_flag = false;
				bean.addAll(beanNew);
				adapter.notifyDataSetChanged(bean);
				// 判断是否为最后一页
				if (beanNew.size() < page_size) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(loading_layout);
					}
					finish_flag = true;
				}
				listView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				loading_item.setVisibility(View.VISIBLE);
				error_item.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private Handler clearHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				waitDialog = WaitDialog();
				waitDialog.show();
				break;
				
			case 2:
				waitDialog.cancel();
				// arg1 carries clearThread's id: a negative value means everything was deleted, so
				// the list is replaced; otherwise the item at that position is removed.
				if(msg.arg1 < 0){
					bean = new ArrayList<CollectBean>();
				} else{
					bean.remove(msg.arg1);
				}
				adapter.notifyDataSetChanged(bean);
				break;
				
			// On failure only the wait dialog is closed and the list stays as it is.
			case 3:
				waitDialog.cancel();
			}
		}
	};
	
	// 等待框
	private Dialog WaitDialog() {
		final Dialog dlg = new Dialog(this, R.style.dialog);
		// 获得window对象
		Window window = dlg.getWindow();
		// 设置Window里的布局
		window.setContentView(R.layout.register_dialog);
		Button bt_close = (Button) window.findViewById(R.id.close);// 叉号
		TextView tips = (TextView) window.findViewById(R.id.tips);
		tips.setText("请稍等......");
		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return dlg;
	}
	
	// 删除提示框
	private Dialog DeleteDialog(final int position) {
		final Dialog dlg = new Dialog(this, R.style.dialog);
		// 获得window对象
		Window window = dlg.getWindow();
		// 设置Window里的布局
		window.setContentView(R.layout.exit_dialog);
		TextView text = (TextView) window.findViewById(R.id.text);
		// A negative position selects the delete-all wording; the same value is passed on to
		// clearThread.
		text.setText(position < 0 ? "确定删除全部收藏商品吗？" : "确定删除收藏商品吗？");
		Button enter = (Button) window.findViewById(R.id.enter);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new clearThread(position).start();
				dlg.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
		return dlg;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume discards the shown list and reloads from page 1 with a new adapter, which
		// handler case 1 attaches to the list.
		current_page = 0;
		loading_flag = true;
		finish_flag = false;
		bean = new ArrayList<CollectBean>();
		adapter = new CollectListAdapter(this, bean);
		new thread().start();
		if (getParent() != null && getParent() instanceof HostActivity)
			((HostActivity) getParent()).addRightBtn(clear_btn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getParent() != null && getParent() instanceof HostActivity)
			((HostActivity) getParent()).removeRightBtn(clear_btn);
	}

	private class thread extends Thread {
		@Override
		public void run() {
			// The first page reports through the full-screen views (1, 3), later pages through the
			// footer (2, 4).
			if (current_page == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
			String coll_list = HttpUtils.doGet(UrlAddr.collectList(FenvatroApp.getInstance().getUserInfo().getId(), page_size, current_page + 1));
			beanNew = Parse.ParseCollectList(coll_list);
			// A null parse may still be a reply carrying a msgbox: that message is shown and an
			// empty page is reported as success, which ends paging because 0 < page_size.
			if (beanNew == null) {
				try {
					String 	msgbox = new JSONObject(Parse.GetMallMessage(coll_list)).getString("msgbox");
					FenvatroApp.getInstance().ShowToast(msgbox);
					beanNew = new ArrayList<CollectBean>();
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					if (current_page == 0) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
			} else {
					handler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * Extends thread but replaces run, so it loads no pages; id -1 means delete all, otherwise id
	 * is a list position whose item id is sent.
	 */
	private class clearThread extends thread{
		private int id = -1;
		
		private clearThread() {
		}
		
		private clearThread(int id){
			this.id = id;
		}
		
		@Override
		public void run() {
			// Message 1 builds and shows the wait dialog on the UI thread before the blocking
			// request.
			clearHandler.sendEmptyMessage(1);
			String response = HttpUtils.doGet(UrlAddr.collectClear(FenvatroApp.getInstance().getUserInfo().getId(), 
						id == -1 ? "all" : bean.get(id).getId()));
			RegisterBean collectClearBean = new RegisterBean();
			collectClearBean = Parse.ParserRegister(response);
			// A null bean means the reply could not be parsed and is shown as a network failure;
			// otherwise the server's msgbox is shown below whether or not msg is "1".
			if(collectClearBean == null){
				FenvatroApp.getInstance().ShowToast("删除失败，请检查网络！");
				clearHandler.sendEmptyMessage(3);
			} else if (collectClearBean.getMsg().equals("1")) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = id;
				clearHandler.sendMessage(msg);
			} else{
				clearHandler.sendEmptyMessage(3);
			}
			if (collectClearBean != null) {
				FenvatroApp.getInstance().ShowToast(collectClearBean.getMsgbox());
			}
		}
	}
}
