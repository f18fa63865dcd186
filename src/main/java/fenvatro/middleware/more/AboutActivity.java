/*
 * Shows an about page in a web view. The loading and error overlays are hidden at once, and the
 * page is requested with the app id from the application singleton appended as the AppId query
 * parameter.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.R;

public class AboutActivity extends Activity {
	
	private WebView webView;
	private RelativeLayout loading, error;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The app id is read once at creation, so the page is not reloaded if the id changes
		// later.
		webView.loadUrl("http://d250.appservice.example/AppData/About?AppId=" + FenvatroApp.getInstance().getAppId());
	}

}
