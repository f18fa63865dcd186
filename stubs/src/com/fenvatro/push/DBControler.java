/*
 * Stand-in for the maker's push client (com.fenvatro.push): keeps the registrations in SQLite,
 * one per app id.
 */
package com.fenvatro.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBControler extends SQLiteOpenHelper {

	public DBControler(Context context) {
		super(context, "push.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE device(appId TEXT PRIMARY KEY, icon INTEGER, title TEXT, handlerClass TEXT, handlerMethod TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void InsertDevice(DeviceBean device) {
		ContentValues values = new ContentValues();
		values.put("appId", device.getAppId());
		values.put("icon", device.getIcon());
		values.put("title", device.getTitle());
		values.put("handlerClass", device.getHandlerClass());
		values.put("handlerMethod", device.getHandlerMethod());
		getWritableDatabase().replace("device", null, values);
	}

	List<DeviceBean> devices() {
		List<DeviceBean> devices = new ArrayList<DeviceBean>();
		Cursor cursor = getReadableDatabase().query("device", null, null, null, null, null, null);
		while (cursor.moveToNext())
			devices.add(new DeviceBean(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4)));
		cursor.close();
		return devices;
	}
}
