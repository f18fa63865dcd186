/*
 * Shows an app's paged list of left messages, fetched over HTTP ten per page, with a tap-to-load
 * footer, a retry screen and a feedback button placed in the host activity's title bar. Each
 * onResume shows the loading view and starts DataThread. That thread fetches the total count,
 * derives total_page and loads page one. Later pages load on a worker thread when the footer is
 * tapped. Worker threads touch no views: they post codes to handler, which switches between the
 * loading, error and list views and fills or grows the adapter. current_page is shared by both
 * paths and is reset to 1 in onPause, so the next resume starts again from page one.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.LeaveAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.LeaveMessage;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.widget.RightButton;

import java.util.HashMap;
import java.util.List;

/**
 * 留言页面
 */
public class LeaveActivity extends Activity {

	/**
	 * Message code that shows the error layout, and a reload_flag value meaning the count request
	 * failed. Both kinds of failure are posted with this code, so only reload_flag tells the retry
	 * button which request to repeat.
	 */
	private static final int RELOAD_COUNT_FLAG = 0;
	/**
	 * Message code that shows the list, or its empty view when nothing is loaded, and a
	 * reload_flag value meaning page one failed.
	 */
	private static final int RELOAD_MESSAGE_FLAG = 1;
	private ListView leave_list;
	private RelativeLayout loading_layout;
	private RelativeLayout error_layout;
	private Button retry_btn;
	private LeaveAdapter adapter;
	private View foot_view;
	private ProgressBar load_more_progressbar;
	private TextView load_more_label;
	/**
	 * total_page comes from the count in DataThread; current_page is the next page to request,
	 * starting at 1 and advanced after each page is shown.
	 */
	private int total_page;
	private int current_page = 1;
	private Handler handler;
	private List<LeaveMessage> messages;
	private TextView empty_txt;
	private String appId;
	private LinearLayout layout;
	private RightButton feedback_btn;
	/**
	 * Which request retry_btn repeats; the worker thread sets it just before it posts the error
	 * code.
	 */
	private int reload_flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.leave);
		findViews();
		bindViews();
	}

	private void findViews() {
		layout = (LinearLayout) findViewById(R.id.layout);
		leave_list = (ListView) findViewById(R.id.leave_list);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		// When the list has nothing to show, empty_txt is displayed instead, which is what a zero
		// count ends in.
		leave_list.setEmptyView(empty_txt);
		// The footer is inflated once, then added to and removed from the list as pages remain.
		foot_view = LayoutInflater.from(this).inflate(
				R.layout.load_more_footer, null);
		load_more_label = (TextView) foot_view
				.findViewById(R.id.load_more_label);
		load_more_progressbar = (ProgressBar) foot_view
				.findViewById(R.id.load_more_progressbar);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		error_layout = (RelativeLayout) findViewById(R.id.error_layout);
		retry_btn = (Button) findViewById(R.id.retry_btn);
	}

	private void bindViews() {
		MyClickListener listener = new MyClickListener();
		foot_view.setOnClickListener(listener);
		retry_btn.setOnClickListener(listener);
		appId = FenvatroApp.getInstance().getAppId();
		// Created here on the main thread during onCreate, so its messages run on the UI thread.
		// Codes 2 to 4 come from loadMessages: a parsed first page, a failed later page and a
		// parsed later page.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case RELOAD_COUNT_FLAG: {
					changeState(2);
				}
					break;
				case RELOAD_MESSAGE_FLAG: {
					changeState(1);
				}
					break;
				case 2: {
					changeState(1);
					// Page one replaces the list with a new adapter. The footer is removed first
					// so it is never added twice, and it is re-added only when more pages exist.
					adapter = new LeaveAdapter(LeaveActivity.this, messages);
					leave_list.removeFooterView(foot_view);
					if (total_page > 1) {
						changeFootViewState(1);
						leave_list.addFooterView(foot_view);
					}
					// Page one is shown, so the footer next asks for page 2.
					current_page++;
					leave_list.setAdapter(adapter);
				}
					break;
				case 3: {
					FenvatroApp.getInstance().ShowToast("网络不佳");
					// The footer goes back to its label so the user can tap again; current_page
					// was not advanced, so the same page is requested.
					changeFootViewState(2);
				}
					break;
				case 4: {
					try {
						messages.addAll((List<LeaveMessage>) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example with total_page 3: page 2 arrives with current_page 2 and the footer
					// stays. Page 3 arrives with current_page 3, the footer is removed and
					// current_page becomes 4, so loadMessages sends no further requests.
					if (current_page == total_page) {
						leave_list.removeFooterView(foot_view);
					}
					current_page++;
					adapter.notifyDataSetChanged();
				}
					break;
				}
			}
		};
		feedback_btn = new RightButton(this);
		feedback_btn.setText(getString(R.string.leave));
		// Measured and laid out before being passed to DrawableUtils.RoundRectD below.
		feedback_btn.measure(0, 0);
		feedback_btn.forceLayout();
		HashMap<String, String> more_attribute = FenvatroApp.getInstance()
				.getMore_attribute();
		// Background and button styling come from attributes MoreActivity stores in FenvatroApp;
		// without them the layout's defaults remain. An empty bgImage means a drawn background
		// from the colour keys; otherwise the image is loaded onto the layout.
		if (more_attribute != null) {
			if (TextUtils.isEmpty(more_attribute.get("bgImage"))) {
				layout.measure(0, 0);
				layout.forceLayout();
				layout.setBackgroundDrawable(DrawableUtils.RectD(
						more_attribute.get("BgColorFlag"), layout,
						more_attribute.get("BgStarColor"),
						more_attribute.get("BgEndColor")));
			} else {
				ImageLoader.loadImage(handler, layout,
						more_attribute.get("bgImage"));

			}

			ImageLoader.loadSeletorImages(handler, feedback_btn,
					more_attribute.get("selectItemImage"),
					more_attribute.get("unselectItemImage"),
					DrawableUtils.RoundRectD(
							more_attribute.get("unselectItemColorFlag"),
							feedback_btn,
							more_attribute.get("unselectItemStarColor"),
							more_attribute.get("unselectItemEndColor")),
					DrawableUtils.RoundRectD(
							more_attribute.get("selectItemColorFlag"),
							feedback_btn,
							more_attribute.get("selectItemStarColor"),
							more_attribute.get("selectItemEndColor")), false);

		}
		feedback_btn.setOnClickListener(listener);
	}

	/**
	 * Runs loadMessages off the main thread for footer taps and page-one retries.
	 */
	private void loadMessagesTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadMessages();
			}
		}).start();

	}

	private void loadMessages() {
		// Stops requests past the last page; while total_page is still 0, nothing is fetched.
		if (current_page <= total_page) {
			String messages_json = HttpUtils.doGet(String.format(
					"http://data.example/appdata/Feedback_GetPageList?page=%d&pagesize=10&AppId=%s",
					current_page, appId));
			// Page one fills or replaces messages and, on failure, records RELOAD_MESSAGE_FLAG for
			// the retry button; later pages only append and report failure through the footer.
			if (current_page == 1) {
				if (TextUtils.isEmpty(messages_json)) {
					reload_flag = RELOAD_MESSAGE_FLAG;
					handler.sendEmptyMessage(RELOAD_COUNT_FLAG);
				} else {
					messages = Parse.parseLeaveMessage(messages_json);
					handler.sendEmptyMessage(2);
				}
			} else {
				if (TextUtils.isEmpty(messages_json)) {
					handler.sendEmptyMessage(3);
				} else {
					// The list grows on the main thread, where the ListView reads it.
					handler.obtainMessage(4, Parse.parseLeaveMessage(messages_json)).sendToTarget();
				}
			}
		}
	}

	/**
	 * 0 shows the spinner while a page loads; any other value shows the tap label.
	 */
	private void changeFootViewState(int loading) {
		switch (loading) {
		case 0:
			load_more_label.setVisibility(View.GONE);
			load_more_progressbar.setVisibility(View.VISIBLE);
			break;
		default:
			load_more_label.setVisibility(View.VISIBLE);
			load_more_progressbar.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		changeState(0);
		new DataThread().start();
		// The button is added here and removed in onPause, so it appears in HostActivity only
		// while this screen is in front.
		if (getParent() != null && getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(feedback_btn);
		}

	}

	/**
	 * 0 is loading, 1 the list, 2 the error view; afterwards exactly one of the three is visible.
	 */
	private void changeState(int flag) {
		switch (flag) {
		case 0:
			loading_layout.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
			leave_list.setVisibility(View.GONE);
			break;
		case 1:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.GONE);
			leave_list.setVisibility(View.VISIBLE);
			break;
		case 2:
			loading_layout.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
			leave_list.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Fetches the message count for appId. An empty response shows the error view with reload_flag
	 * set to rerun this thread; a count of zero shows the empty list.
	 */
	private class DataThread extends Thread {
		@Override
		public void run() {
			String count_json = HttpUtils.doGet(String.format(
					"http://data.example/appdata/Feedback_GetCount?AppId=%s",
					appId));
			if (TextUtils.isEmpty(count_json)) {
				reload_flag = RELOAD_COUNT_FLAG;
				handler.sendEmptyMessage(RELOAD_COUNT_FLAG);
			} else {
				int count = Parse.parseLeaveCount(count_json);
				if (count == 0) {
					handler.sendEmptyMessage(RELOAD_MESSAGE_FLAG);
				} else {
					// Ceiling of count divided by 10, the page size in the URL: 25 gives 24 / 10 +
					// 1 = 3 pages, 10 gives 1 and 11 gives 2.
					total_page = (count - 1) / 10 + 1;
					// Called directly, so page one loads on this same thread right after the
					// count.
					loadMessages();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reset so the next onResume reloads from page one; DataThread recomputes total_page.
		current_page = 1;
		if (getParent() != null && getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(feedback_btn);
		}
	}

	/**
	 * 按钮监听类
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The footer loads the next page, while retry repeats whichever request reload_flag
			// records.
			if (v == foot_view) {
				changeFootViewState(0);
				loadMessagesTask();
			} else if (v == retry_btn) {
				if (reload_flag == RELOAD_COUNT_FLAG) {
					new DataThread().start();
				} else if (reload_flag == RELOAD_MESSAGE_FLAG) {
					loadMessagesTask();
				}
			} else if (v == feedback_btn) {
				((HostActivity) getParent()).startActivity("-3", "-3", "",
						getString(R.string.leave), null);
			}
		}

	}

}
