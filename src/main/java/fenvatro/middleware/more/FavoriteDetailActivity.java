/*
 * Displays a saved favourite page. It reads back the file path that FavoritesActivity stores under
 * the "favorite" key, loads that file as text and renders it as UTF-8 HTML with JavaScript
 * enabled.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.IOUtils;

import java.io.File;

public class FavoriteDetailActivity extends Activity {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_detail);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client only defers to the default, which keeps link taps inside this web view.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		String filePath = getSharedPreferences("favorite", MODE_PRIVATE).getString("favorite", null);
		String content = IOUtils.readFromFile(new File(filePath));
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
}
