/*
 * Opens the URL from the data extra in a WebView, with JavaScript and zoom enabled and UTF-8 as
 * the fallback text encoding.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：在WebView里打开data里的网址，页内的链接也在这里打开
 */
public class WebActivity2 extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web2);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient is enough, because its default behavior lets the WebView load
		// clicked links itself.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("data"));
	}
}
