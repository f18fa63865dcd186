/*
 * Shows one article in a WebView and offers share and favourite buttons in the host's title bar.
 * onCreate starts two background threads: one fetches the article from the URL in the "data"
 * extra, the other fetches button styling for the "targerid" code. Both report back through
 * DataHandler runnables posted to handler, so all view changes run on the UI thread. Codes 1 and 2
 * show the error or the content, and code 3 builds the buttons. The buttons exist only after code
 * 3, which is why the lifecycle methods null-check them.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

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

public class WebActivity extends Activity {
	private WebView webView;
	private RelativeLayout loading;
	private RelativeLayout error;
	private Button retry;
	private String data;
	ThridListBean bean;
	private Handler handler = new Handler();
	private RightButton collect_btn, share_btn;
	private String content;
	private FavoriteDateBase dateBase;
	private HashMap<String, String> attribute;

	/**
	 * Opens the database lazily; onDestroy closes it. A URL that is already stored only gets a
	 * toast. Otherwise the loaded HTML is written to a cache file named by the current time in
	 * milliseconds, and the title, URL and file path are inserted.
	 */
	private void collect() {
		// nothing to collect before the article has loaded
		if (content == null)
			return;
		if (dateBase == null)
			dateBase = new FavoriteDateBase(this);
		if (dateBase.selectByHttpUrl(data)) {
			FenvatroApp.getInstance().ShowToast("您已经收藏了");
		}
		else {
			long time=System.currentTimeMillis();
			File file = new File(FenvatroApp.getInstance().favoriteCacheFile(),String.valueOf(time));
			IOUtils.writeToFile(content, file);
			Favorite favorite = new Favorite(bean.Title, data,
					file.getAbsolutePath());
			dateBase.insert(favorite);
			FenvatroApp.getInstance().ShowToast("收藏成功");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web);
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		retry = (Button) findViewById(R.id.retry);
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry restarts only the article fetch; attribute is not fetched again.
				new DataThread().start();
			}

		});
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load clicked links itself instead of passing
				// them to another app.
				return false;
			}
		});
		webView.getSettings().setSupportZoom(true);		
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
		// Shows the loading state before either thread starts.
		changeState(0);
		new AtributeThread().start();
		new DataThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The buttons stay null until DataHandler(3) runs; if that happens after resume, code 3
		// adds them itself when the window has focus.
		if (collect_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).addRightBtn(collect_btn);
		if (share_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).addRightBtn(share_btn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (collect_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).removeRightBtn(collect_btn);
		if (share_btn != null && getParent() != null
				&& getParent() instanceof HostActivity)
			((HostActivity) getParent()).removeRightBtn(share_btn);
	}

	// 0: loading, 1: content shown, 2: error
	private void changeState(int state) {
		// In the non-content states the WebView becomes INVISIBLE rather than GONE, so it keeps
		// its layout space.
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
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dateBase is created only once collect has run.
		if(dateBase!=null){
			dateBase.close();
		}
	}
	private class AtributeThread extends Thread {
		@Override
		public void run() {
			// With an empty code nothing is fetched and code 3 is never posted, so no buttons are
			// created.
			String code = getIntent().getStringExtra("targerid");
			if (!TextUtils.isEmpty(code)) {
				String html = HttpUtils.doGet(UrlAddr.getPage(code));
				// An empty response is skipped silently; attribute is read later on the UI thread
				// by code 3.
				if (!TextUtils.isEmpty(html)) {
					attribute = Parse.ParseAtribute(html);
					handler.post(new DataHandler(3));
				}
			}
		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			// Kept in a field because collect and the share button both use the URL.
			data = getIntent().getStringExtra("data");
			bean = Parse.ParseContent1(HttpUtils.doGet(data));
			// A missing bean or missing content shows the error state with its retry button.
			if (bean == null || bean.Content == null) {
				handler.post(new DataHandler(1));
				return;
			}
			content = bean.Content;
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
				// The article is loaded as an HTML string with no base URL.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				changeState(1);
				break;
			case 3:
				share_btn = new RightButton(WebActivity.this);// 分享
				collect_btn = new RightButton(WebActivity.this);// 收藏
				// When getShop() returns 1, the favourite button is hidden but still built.
				if(FenvatroApp.getInstance().getShop()==1){
					collect_btn.setVisibility(View.GONE);
				}
				share_btn.setText("分享");
				collect_btn.setText("收藏");
				collect_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						collect();
					}
				});
				share_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (bean == null)
							return;
						// The share text is the title and URL joined by "&"; the host is then
						// asked to open the "-6" page.
						FenvatroApp.getInstance().setShareContent(bean.Title + "&" + data);
						((HostActivity) getParent())
								.startActivity("-6", "-6", "",
										getString(R.string.share), null);
					}
				});
				// The buttons are styled and placed in the host only when attributes were parsed.
				if (attribute != null) {
					// The buttons are measured first so they already have a size when passed to
					// DrawableUtils.RoundRectD and ImageLoader.
					share_btn.measure(0, 0);
					share_btn.forceLayout();
					collect_btn.measure(0, 0);
					collect_btn.forceLayout();
					// The selector is built from the unselected and selected image URLs and two
					// rounded-rectangle backgrounds, each made from a flag and a start and end
					// colour.
					ImageLoader
							.loadSeletorImages(
									handler,
									share_btn,
									attribute.get("unselectshareimage"),
									attribute.get("selectshareimage"),
									DrawableUtils
											.RoundRectD(
													attribute
															.get("unselectshareColorFlag"),
													share_btn,
													attribute
															.get("unselectshareStarColor"),
													attribute
															.get("unselectshareEndColor")),
									DrawableUtils
											.RoundRectD(
													attribute
															.get("selectshareColorFlag"),
													share_btn,
													attribute
															.get("selectshareStarColor"),
													attribute
															.get("selectshareEndColor")),
									false);
					ImageLoader
							.loadSeletorImages(
									handler,
									collect_btn,
									attribute.get("scImage"),
									attribute.get("selectscImage"),
									DrawableUtils
											.RoundRectD(
													attribute.get("scFlag"),
													collect_btn,
													attribute
															.get("scbtnStarColor"),
													attribute
															.get("scbtnEndColor")),
									DrawableUtils
											.RoundRectD(
													attribute
															.get("selectscFlag"),
													collect_btn,
													attribute
															.get("selectscbtnStarColor"),
													attribute
															.get("selectscbtnEndColor")),
									false);
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						// The buttons are added only if the window has focus; otherwise onResume
						// adds them later.
						if (hasWindowFocus()) {
							((HostActivity) getParent())
									.addRightBtn(share_btn);
							((HostActivity) getParent())
									.addRightBtn(collect_btn);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
