/*
 * Shows one article in a WebView inside a HostActivity tab and adds share and collect buttons to
 * the host's title bar. onCreate puts the screen in its loading state and starts two background
 * threads at once. DataThread downloads and parses the article from the URL in the "data" extra,
 * and AtributeThread downloads styling attributes for the id in the "targerid" extra. Each thread
 * stores its result in a field and posts a DataHandler code to the main-thread handler, which
 * alone touches the views. The buttons exist only after the attribute result arrives; onResume and
 * onPause then attach and detach them, and collect() saves the loaded article as a favorite.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.Favorite;
import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.datebase.FavoriteDateBase;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.IOUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;

import java.io.File;
import java.util.HashMap;

public class WebActivity1 extends Activity {

	private RelativeLayout loading;
	private RelativeLayout error;
	private WebView webView;
	private Button retry;
	/**
	 * Created on the main thread during field initialisation, so every DataHandler posted from the
	 * worker threads runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Parsed article, written by DataThread and read only after the post; it stays null until a
	 * load succeeds, which the share listener and collect() check.
	 */
	private ThridListBean bean;
	/**
	 * Article URL from the "data" extra; it is also the duplicate key for favorites and part of
	 * the shared text.
	 */
	private String data;

	private RightButton collect_btn;
	private RightButton share_btn;

	/**
	 * Opened lazily by the first collect() call and closed in onDestroy.
	 */
	private FavoriteDateBase dateBase;
	// 存储动态UI属性
	private HashMap<String, String> attribute;
	private TextView click_count_txt;// 点击次数
	private TextView add_time_txt;// 添加时间

	private LinearLayout webLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web1);

		this.getWindow().getDecorView().measure(0, 0);
		this.getWindow().getDecorView().forceLayout();

		click_count_txt = (TextView) this.findViewById(R.id.clickcount);
		add_time_txt = (TextView) this.findViewById(R.id.timeview);
		webLayout = (LinearLayout) this.findViewById(R.id.weblinear);
		webLayout.setBackgroundResource(R.drawable.contact_list_bg);//设定背景
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		error = (RelativeLayout) this.findViewById(R.id.error);
		retry = (Button) this.findViewById(R.id.retry);
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Retry only restarts the download; the error view stays shown until the new DataThread
		// posts its result.
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DataThread().start();
			}
		});
		// Start behind the loading view; both threads run concurrently, so the attribute and
		// article results may arrive in either order.
		changeState(0);

		new AtributeThread().start();

		new DataThread().start();
	}

	/**
	 * Toggles the three overlays: 0 loading, 1 article, 2 error. The WebView is made INVISIBLE
	 * rather than GONE, so it keeps its layout space while hidden.
	 */
	private void changeState(int state) {
		// 0加载 1正常 2错误
		switch (state) {
		case 0:
			loading.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			loading.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			break;
		case 2:
			loading.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private class AtributeThread extends Thread {
		@Override
		public void run() {
			String id = WebActivity1.this.getIntent().getStringExtra("targerid");
			// Without a target id no attributes are fetched, so the share and collect buttons are
			// never created.
			if (!TextUtils.isEmpty(id)) {
				String data = HttpUtils.doGet(UrlAddr.getPage(id));
				if (!TextUtils.isEmpty(data)) {
					attribute = Parse.ParseAtribute(data);
					handler.post(new DataHandler(3));
				}
			}

		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			data = WebActivity1.this.getIntent().getStringExtra("data");
			// A null bean means the fetch or the parse failed; code 1 switches to the error view
			// and code 2 fills the page.
			bean = Parse.ParseContent1(HttpUtils.doGet(data));
			if (bean == null)
				handler.post(new DataHandler(1));
			else
				handler.post(new DataHandler(2));
		}
	}

	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				changeState(2);
				break;
			case 2:
				// The content is loaded as an HTML string with no base URL.
				webView.loadDataWithBaseURL(null, bean.Content, "text/html", "utf-8", null);
				click_count_txt.setText(getResources().getString(R.string.clickcount) + bean.Click
						+ getResources().getString(R.string.ci));
				add_time_txt.setText(getResources().getString(R.string.adtime) + bean.AddTime);
				changeState(1);
				break;
			case 3:
				// 设置边框颜色
				if (TextUtils.isEmpty(attribute.get("borderColor"))) {
					webLayout.setBackgroundDrawable(DrawableUtils.StrokeRoundRectD("1", webLayout,"EE6363","EE6363"));
				} else {
					webLayout.setBackgroundDrawable(DrawableUtils.StrokeRoundRectD("1", webLayout, attribute.get("borderColor"),attribute.get("borderColor")));
				}
				share_btn = new RightButton(WebActivity1.this);
				collect_btn = new RightButton(WebActivity1.this);
				share_btn.setText("分享");
				collect_btn.setText("收藏");
				// A shop value of 1 hides the collect button, but it is still created and handed
				// to the host.
				if(FenvatroApp.getInstance().getShop() == 1){
					collect_btn.setVisibility(View.GONE);
				}
				collect_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						collect();

					}
				});
				share_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (bean == null)
							return;
						// The shared text is the article title and its URL joined by an ampersand.
						FenvatroApp.getInstance().setShareContent(bean.Title + "&" + data);// 存储分享内容
						((HostActivity) getParent()).startActivity("-6", "-6", "", getString(R.string.share), null);
					}
				});
				if (attribute != null) {
					share_btn.measure(0, 0);
					share_btn.forceLayout();
					collect_btn.measure(0, 0);
					collect_btn.forceLayout();
					ImageLoader.loadSeletorImages(handler, share_btn, attribute.get("unselectshareimage"),
							attribute.get("selectshareimage"),
							DrawableUtils.RoundRectD(attribute.get("unselectshareColorFlag"), share_btn,
									attribute.get("unselectshareStarColor"), attribute.get("unselectshareEndColor")),
							DrawableUtils.RoundRectD(attribute.get("selectshareColorFlag"), share_btn,
									attribute.get("selectshareStarColor"), attribute.get("selectshareEndColor"))
							,false);
					ImageLoader.loadSeletorImages(handler, collect_btn, attribute.get("scImage"),
							attribute.get("selectscImage"),
							DrawableUtils.RoundRectD(attribute.get("scFlag"), collect_btn,
									attribute.get("scbtnStarColor"), attribute.get("scbtnEndColor")),
							DrawableUtils.RoundRectD(attribute.get("selectscFlag"), collect_btn,
									attribute.get("selectscbtnStarColor"), attribute.get("selectscbtnEndColor"))
							,false);
					// The buttons are attached only while this window has focus; otherwise
					// onResume attaches them later.
					if (WebActivity1.this.getParent() != null && WebActivity1.this.getParent() instanceof HostActivity
							&& WebActivity1.this.hasWindowFocus()) {
						((HostActivity) WebActivity1.this.getParent()).addRightBtn(share_btn);
						((HostActivity) WebActivity1.this.getParent()).addRightBtn(collect_btn);
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaches the buttons each time the activity resumes, mirroring onPause, which removes
		// them when it loses the foreground.
		if (collect_btn != null && WebActivity1.this.getParent() != null
				&& WebActivity1.this.getParent() instanceof HostActivity) {
			((HostActivity) WebActivity1.this.getParent()).addRightBtn(collect_btn);
		}
		if (share_btn != null && WebActivity1.this.getParent() != null
				&& WebActivity1.this.getParent() instanceof HostActivity) {
			((HostActivity) WebActivity1.this.getParent()).addRightBtn(share_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (collect_btn != null && WebActivity1.this.getParent() != null
				&& WebActivity1.this.getParent() instanceof HostActivity) {
			((HostActivity) WebActivity1.this.getParent()).removeRightBtn(collect_btn);
		}
		if (share_btn != null && WebActivity1.this.getParent() != null
				&& WebActivity1.this.getParent() instanceof HostActivity) {
			((HostActivity) WebActivity1.this.getParent()).removeRightBtn(share_btn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dateBase != null) {
			dateBase.close();
		}
	}

	/**
	 * Saves the current article at most once per URL: a duplicate is rejected with a toast,
	 * otherwise the HTML is written to a file in the favorites cache folder and a Favorite row
	 * stores the title, the URL and that file's path.
	 */
	private void collect() {
		// nothing to collect before the article has loaded
		if (bean == null)
			return;
		if (dateBase == null)
			dateBase = new FavoriteDateBase(this);
		if (dateBase.selectByHttpUrl(data)) {

			FenvatroApp.getInstance().ShowToast("您已经收藏了");
			return;
		}

		// The current time in milliseconds serves as the cache file name.
		long _id = System.currentTimeMillis();
		File file = new File(FenvatroApp.getInstance().favoriteCacheFile(), String.valueOf(_id));
		IOUtils.writeToFile(bean.Content, file);

		Favorite f = new Favorite(bean.Title, data, file.getAbsolutePath());
		dateBase.insert(f);

		FenvatroApp.getInstance().ShowToast("收藏成功");

	}

}
