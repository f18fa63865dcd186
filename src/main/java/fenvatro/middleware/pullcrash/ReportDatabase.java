/*
 * Keeps crash reports that have not been sent yet in one SQLite table keyed by crash time. Reports
 * are added as ReportBean objects, listed oldest first, and deleted by their time once handled.
 * Every public method is synchronized on the one shared instance, so those calls never interleave.
 */
package fenvatro.middleware.pullcrash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 尚未提交的崩溃报告队列
 */
public class ReportDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "bug_reports.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "report";

	/**
	 * The shared instance, rebuilt when the caller's application context differs from the one it
	 * was built with.
	 */
	private static ReportDatabase instance;
	private Context context;

	private ReportDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * One queue per application, shared by CrashHandler and ReportService.
	 */
	public static synchronized ReportDatabase getIntsance(Context context) {
		// Comparing against the application context means activities and services of one app get
		// the same helper, while a different Application object gets a new one.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ReportDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here must match the cursor indexes in ListBugs, which reads columns by
		// position 0 to 10.
		db.execSQL("CREATE TABLE " + TABLE + "(time INTEGER PRIMARY KEY, cause TEXT, app TEXT, "
				+ "version_code TEXT, version_name TEXT, imei TEXT, manufacturer TEXT, model TEXT, "
				+ "sdk_version TEXT, system TEXT, file_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every queued report and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 加入一条报告，同一时间的报告只保留最新的一条
	 */
	public synchronized void AddReport(ReportBean bean) {
		ContentValues values = new ContentValues();
		values.put("time", bean.getTime());
		values.put("cause", bean.getCause());
		values.put("app", bean.getApp());
		values.put("version_code", bean.getVersion_code());
		values.put("version_name", bean.getVersion_name());
		values.put("imei", bean.getImei());
		values.put("manufacturer", bean.getManufacturer());
		values.put("model", bean.getModel());
		values.put("sdk_version", bean.getSdk_version());
		values.put("system", bean.getSystem());
		values.put("file_path", bean.getFile_path());
		// replace removes any row with the same time first, so two reports stamped with the same
		// millisecond leave only the one added later.
		getWritableDatabase().replace(TABLE, null, values);
	}

	/**
	 * 按时间先后列出所有报告
	 */
	public synchronized ArrayList<ReportBean> ListBugs() {
		ArrayList<ReportBean> list = new ArrayList<ReportBean>();
		// Null columns select every column in table order, and ordering by time lists the oldest
		// crash first.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "time");
		while (cursor.moveToNext()) {
			list.add(new ReportBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor
							.getString(6), cursor.getString(7), cursor.getString(8), cursor
							.getString(9), cursor.getString(10)));
		}
		cursor.close();
		return list;
	}

	public synchronized void DeleteReport(long time) {
		// Deleting a time that has no row does nothing.
		getWritableDatabase().delete(TABLE, "time=?", new String[] { String.valueOf(time) });
	}
}
