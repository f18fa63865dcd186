/*
 * Splash screen that checks and refreshes a locally cached content package before entering the
 * app. onCreate records the start time, stores the screen width and starts DataThread. That thread
 * compares the cached version text with the server's, downloads and unpacks the package when their
 * version numbers differ, and then saves the new version text. Each outcome is posted to the
 * main-thread handler as a DataHandler code: 0 opens the next screen, 1 to 6 show a retry-or-exit
 * dialog, and 7 continues as 0. Access() delays code 0 so that the splash stays up about two
 * seconds after onCreate.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.VersionBean;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.io.File;

public class WelcomeActivity extends Activity {
	DisplayMetrics metrics;
	private long start_time = 0;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate, so the two-second splash window counts from the earliest
		// point.
		start_time = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		FenvatroApp.getInstance().setWidth(width);
		// Every launch starts in the logged-out state.
		getSharedPreferences("login_info", MODE_PRIVATE).edit().putBoolean("has_login", false).commit();
		this.sendBroadcast(new Intent("com.fenvatro.push.service"));
		new DataThread().start();
	}

	/**
	 * Each button is added only when both its text and its listener are given, so passing nulls
	 * omits it; the dialog can't be cancelled, so the user must press a button.
	 */
	private void ShowDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener,String neutralText
			,DialogInterface.OnClickListener neutralListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false);

		if (positiveText != null && positiveListener != null)
			builder.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null && negativeListener != null)
			builder.setNegativeButton(negativeText, negativeListener);
		if (neutralText != null && neutralListener != null)
			builder.setNeutralButton(neutralText, neutralListener);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void Access() {
		// Pads the splash to 2000 ms: after 1500 ms it waits 500 ms more, and with less than 100
		// ms left, for example after 1950 ms, it posts at once.
		long remainTime = 2000 - (System.currentTimeMillis() - start_time);
		if (remainTime >= 100)
			handler.postDelayed(new DataHandler(0), remainTime);
		else
			handler.post(new DataHandler(0));
	}

	private void switchTo(Class<?> cls) {
        // The isFinishing check stops the next screen from starting after the splash is already
        // closing.
        if (!isFinishing()) {
            startActivity(new Intent(this, cls));
            finish();
        }
    }

	/**
	 * 后台检查版本并更新缓存的线程
	 */
	private class DataThread extends Thread {
		@Override
		public void run() {
			String local = CacheUtils.ReadVersion(WelcomeActivity.this);
			String http = HttpUtils.doGet(UrlAddr.getVersion());
			// Null from a parse means missing or unreadable version text; if both are null, code 1
			// is posted.
			VersionBean vBean_1 = Parse.ParseVision(local);
			VersionBean vBean_2 = Parse.ParseVision(http);

			if (vBean_1 == null && vBean_2 == null)
				handler.post(new DataHandler(1));
			else {
				// Only the cached copy parsed: the server copy is cloned, so the versions match
				// and nothing is downloaded.
				if (vBean_1 != null && vBean_2 == null) {
					vBean_2 = vBean_1.clone();
				} else if (vBean_1 == null && vBean_2 != null) {
					// Only the server copy parsed: the local copy becomes a clone with vision -1,
					// so the two numbers differ and a download is forced; local takes the server
					// text, so that text is what gets saved.
					vBean_1 = vBean_2.clone();
					vBean_1.vision = -1;
					local = http;
				} else
					local = http;

				if (vBean_1 != null && vBean_2 != null) {
					// version 不同后，才需要更新
					if (vBean_1.vision != vBean_2.vision) {
						// The steps run in order: download the zip, delete the old cache, unpack,
						// then remove the zip; each failure posts its own code (3, 4 or 5) and
						// stops.
						String zipPath = CacheUtils.downloadZip(WelcomeActivity.this, vBean_2.pageurl);
						if (zipPath == null) {
							handler.post(new DataHandler(3));// 下载Zip包失败
							return;
						}
						if (!CacheUtils.DeleteData(WelcomeActivity.this)) {
							handler.post(new DataHandler(4));// 删除缓存失败
							return;
						}
						if (!CacheUtils.ExpandZipFile(WelcomeActivity.this, zipPath)) {
							handler.post(new DataHandler(5));// 解压缩Zip包失败
							return;
						} else
							new File(zipPath).delete();// 此时要删除压缩包
					}
					// The version text is saved only after any needed update has completed; a
					// failed save posts code 6.
					if (CacheUtils.WriteVersion(WelcomeActivity.this, local)) {
						// An app version that differs from the server's appvision posts code 7,
						// which also ends in Access().
						if (FenvatroApp.getInstance().getVersion() != vBean_2.appvision) {
							handler.post(new DataHandler(7));
						} else
							Access();
						return;
					} else {
						handler.post(new DataHandler(6));// 保存版本失败
						return;
					}

				} else {
					handler.post(new DataHandler(2));
				}
			}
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
			case 0:
				// When getOpenTime returns true the user goes to GuideActivity, otherwise straight
				// to HostActivity.
				if (FenvatroApp.getInstance().getOpenTime())
					switchTo(GuideActivity.class);
				else
					switchTo(HostActivity.class);
				break;
			// Codes 1 to 6 differ only in their message; Retry reruns the whole DataThread check,
			// and Exit finishes the activity and ends the process.
			case 1:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_01),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;
			case 2:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_02),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;
			case 3:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_03),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;
			case 4:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_04),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;
			case 5:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_05),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;

			case 6:
				ShowDialog(getString(R.string.tips_title), getString(R.string.tips_msg_06),
						getString(R.string.retry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								new DataThread().start();
							}
						}, getString(R.string.exit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
								System.exit(0);
							}
						},null,null);
				break;
			
			case 7:
				Access();
				break;
			}
		}
	}
}
