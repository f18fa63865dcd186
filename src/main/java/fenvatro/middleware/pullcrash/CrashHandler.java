/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * saved report. initCH must run first: it stores the Context that every later step uses and,
 * unless reporting was disabled beforehand, starts ReportService to upload earlier reports. On a
 * crash, uncaughtException logs the trace, shows a toast from a helper thread, gathers package and
 * device fields into an ordered map, and writes them with the cause chain to a timestamped file
 * under the app's files directory. It also records a ReportBean in ReportDatabase, then waits
 * restart_delay, requests ReportService again and ends the process.
 */
package fenvatro.middleware.pullcrash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException 的处理类,用于处理未捕获的异常
 * 
 * @name fenvatro.middleware.pullcrash
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 延时默认时间
	public static final long DELAY_DEFAULT = 2000;
	// 延时最大时间,10秒
	public static final long DELAY_MAX = 10000;
	// 延时最小时间,1秒
	public static final long DELAY_MIN = 1000;
	private static final String TAG = "CrashHandler";
	// 时间
	private long crash_time;
	/**
	 * The four-digit fraction pattern pads milliseconds, so 123 ms prints as 0123; the locale is
	 * fixed rather than taken from the device.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSS", Locale.CHINA);
	// 存储崩溃的信息
	private Map<String, String> infos = new LinkedHashMap<String, String>();
	// 是否在控制台打印
	private boolean s_console = true;
	// 是否弹出Toast
	private boolean s_toast = true;
	// 是否提交错误报告
	private boolean s_reportbug = true;
	// 上下文环境
	private Context context;
	// 默认的Toast提示信息
	private final String TOAST_DEFAULT = "程序出现不可预知的错误,即将退出.";
	private String toast_msg = TOAST_DEFAULT;
	// 延时重启的时间
	private long restart_delay = DELAY_DEFAULT;

	/**
	 * 初始化捕获器
	 * 
	 * @param context
	 *            应用的上下文环境
	 * @return None
	 */
	public void initCH(Context context) {
		// Set before the handler is registered below, because uncaughtException relies on this
		// context for every step after console logging.
		this.context = context;
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		// report bug
		if (s_reportbug)
			context.startService(new Intent(context, ReportService.class));
	}

	/**
	 * 关闭控制台打印
	 */
	public void disableConsole() {
		this.s_console = false;
	}

	/**
	 * 关闭Toast显示
	 */
	public void disableToast() {
		this.s_toast = false;
	}

	/**
	 * 关闭错误报告
	 */
	public void disableReporter() {
		this.s_reportbug = false;
		// A non-null context means initCH already ran and started the service, so only the second
		// start after a crash is still skipped.
		if (context != null)
			Log.e(TAG,
					"You should set this before initCH(). Report Service has been started now.");
	}

	/**
	 * 设置Toast弹出的信息内容
	 * 
	 * @param msg
	 *            自定义Toast弹出的信息
	 */
	public void setToastMsg(String msg) {
		// Null falls back to the default text, so toast_msg is never null when the toast is built.
		if (msg == null)
			toast_msg = TOAST_DEFAULT;
		else
			toast_msg = msg;
	}

	/**
	 * 设置延时重启的时间间隔
	 * 
	 * @param delay
	 *            重启时间,范围 DELAY_MIN<= RANGE <=DELAY_MAX
	 */
	public void setRestartDelay(long delay) {
		// Clamps into [DELAY_MIN, DELAY_MAX]: 500 becomes 1000, 15000 becomes 10000, and 3000 is
		// kept.
		if (delay <= DELAY_MIN)
			delay = DELAY_MIN;
		else if (delay >= DELAY_MAX)
			delay = DELAY_MAX;
		restart_delay = delay;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		crash_time = System.currentTimeMillis();
		// The same crash_time later names the log file and becomes the time key of the database
		// row.
		infos.put("time", "" + mFormat.format(new Date(crash_time)));
		// 打印
		if (s_console)
			try {
				// The header gets " : name" only for a non-empty thread name, e.g. "FATAL
				// EXCEPTION : main"; otherwise just "FATAL EXCEPTION".
				Log.e("AndroidRuntime", "FATAL EXCEPTION"
						+ ((thread.getName() == null) ? ""
								: (thread.getName().equals("") ? "" : (" : " + thread
										.getName()))));
				Log.e("AndroidRuntime", Log.getStackTraceString(ex));
			} catch (Exception e) {
			}
		// Toast
		if (s_toast) {
			//子线程里
			new Thread() {
				public void run() {
					// Toast needs a Looper on the thread that shows it; this helper prepares one
					// and loops, so the toast appears while the crashing thread carries on and
					// sleeps.
					Looper.prepare();
					Toast.makeText(context, toast_msg, Toast.LENGTH_LONG)
							.show();
					Looper.loop();
				}
			}.start();
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				infos.put("app", pi.packageName + "");
				infos.put("versionCode", pi.versionCode + "");
				infos.put("versionName", pi.versionName + "\n");
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occured when collect package info.", e);
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
		// If the top task was started from this app, the home screen is brought forward so the
		// user is not left on the app's screen while it exits.
		if (list.size() > 0
				&& infos.get("app").equals(
						list.get(0).baseActivity.getPackageName())) {
			// 返回到主屏幕
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(home);
		}

		infos.put("BRAND", Build.BRAND + "");
		infos.put("CODENAME", Build.VERSION.CODENAME + "");
		infos.put("INCREMENTAL", Build.VERSION.INCREMENTAL + "");
		infos.put("SDK", Build.VERSION.SDK + "");
		infos.put("SDK_INT", Build.VERSION.SDK_INT + "");
		infos.put("RELEASE", Build.VERSION.RELEASE + "\n");
		infos.put("MANUFACTURER", Build.MANUFACTURER + "");
		infos.put("MODEL", Build.MODEL + "");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		infos.put("IMEI", imei + "\n");
		StringBuffer sb = new StringBuffer();
		// Values stored with a trailing newline (versionName, RELEASE, IMEI) leave an empty line
		// after them in the file text; the newline is then stripped from the map entry, so the
		// bean built later holds bare values.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			sb.append(key + "=" + val + "\n");
			val = val.replace("\n", "");
			entry.setValue(val);
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Each cause is printed again as a full trace of its own, after the chain that
		// printStackTrace already includes.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		String dir = null;
		long timestamp = crash_time;
		try {
			// 内部存储的路径
			dir = context.getFilesDir() + File.separator + "BugReports"
					+ File.separator;
			File dirr = new File(dir);
			if (!dirr.exists()) {// 判断目录是否存在
				dirr.mkdirs();// 创建目录
			}
			// One file per crash millisecond; dir then becomes the full path that the bean stores
			// for upload.
			fileName = timestamp + ".log";
			dir = dir + fileName;
			FileOutputStream fos = new FileOutputStream(dir);
			fos.write(sb.toString().getBytes());
			fos.close();
			// Reached only if the file was written; ReportUtil uses the bean's path to upload and
			// then delete that file.
			ReportDatabase.getIntsance(context).AddReport(
					new ReportBean(timestamp, ex.getClass().getName(), infos
							.get("app"), infos.get("versionCode"), infos
							.get("versionName"), infos.get("IMEI"), infos
							.get("MANUFACTURER"), infos.get("MODEL"), infos
							.get("SDK_INT"), infos.get("RELEASE"), dir));
		} catch (Exception e) {
			Log.e(TAG, "An error occured while writting log file.", e);
		}

		// 停一段时间程序结束
		try {
			// The pause gives the toast thread and the home-screen switch time before exit; an
			// interrupt just ends the wait early.
			Thread.sleep(restart_delay);
		} catch (InterruptedException e) {
		}
		// 提交错误报告
		if (s_reportbug)
			context.startService(new Intent(context, ReportService.class));
		// 退出程序
		System.exit(0);
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
