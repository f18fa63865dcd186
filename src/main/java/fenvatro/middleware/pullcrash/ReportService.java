/*
 * Uploads every pending crash report kept in ReportDatabase. onCreate reads url, key and log from
 * this service's manifest meta-data; onStart checks them and, if no upload is already running,
 * walks the stored list on a background thread. Each entry that ReportUtil.Report accepts is
 * deleted, and the rest stay for a later start.
 */
package fenvatro.middleware.pullcrash;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class ReportService extends Service {

	private static final String TAG = "ReportService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private String url;
	private String key;
	// 是否打印日志
	private boolean log;

	public void onCreate() {
		super.onCreate();
		try {
			ServiceInfo appinfo = getPackageManager().getServiceInfo(
					new ComponentName(getApplicationContext(), getClass()),
					PackageManager.GET_META_DATA);
			// Missing meta-data throws here and is caught, leaving url null so onStart returns
			// early.
			url = appinfo.metaData.getString(
					"url");
			key = appinfo.metaData.getString(
					"key");
			log = appinfo.metaData.getBoolean(
					"log", false);
		} catch (Exception e) {
			Log.e(TAG, "An error occured when getting report params.", e);
		}
	};

	// 是否正在发送报告
	private boolean isRunning = false;

	public void onStart(Intent intent, int startId) {
		if (url == null || url.equals("")){
			Log.e(TAG,
					"The report url is null. Please set the url for the ReportService in Manifest.");
			return;
		}
		// ReportUtil passes this key to Algorithm's encrypt and decrypt calls; anything but
		// exactly 8 characters is rejected before any upload.
		if (key == null || key.equals("") || key.length() != 8) {
			Log.e(TAG,
					"The encrypt key is wrong. Please set the key for the ReportService in Manifest.");
			return;
		}
		// Prevents a second upload thread when the service is started again, e.g. once by initCH
		// and again after a crash.
		if (!isRunning) {
			isRunning = true;
			new Thread() {
				public void run() {
					ArrayList<ReportBean> list = ReportDatabase
							.getIntsance(getApplicationContext()).ListBugs();
					for (int i = 0; i < list.size(); i++) {
						if (ReportUtil.Report(url,key,log, list.get(i))) {
							ReportDatabase.getIntsance(getApplicationContext())
									.DeleteReport(list.get(i).getTime());
						} else {
							// 五秒后发送下一份，未发送的留到下次启动时重试
							try {
								// A failed entry stays in the database; the loop waits five
								// seconds and moves on to the next one.
								Thread.sleep(5000);
							} catch (Exception e) {
							}
						}
					}
					isRunning = false;
				}
			}.start();
		}
	}
}
