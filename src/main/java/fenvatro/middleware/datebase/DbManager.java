/*
 * Copies lists of CityInfoBean into the PROVINCE, CITY or AREA table chosen by a level code 0, 1
 * or 2, and reads them back as new beans. Both methods lock the database object from FenvatroApp
 * while they work. Callers that synchronize on that same object therefore do not interleave with
 * them.
 */
package fenvatro.middleware.datebase;

import android.content.ContentValues;
import android.database.Cursor;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.CityInfoBean;

import java.util.ArrayList;

public class DbManager
{
	// 省级0
	private static final int PROVINCE = 0;
	// 市级1
	private static final int CITY = 1;
	// 县区级2
	private static final int AREA = 2;

	/**
	 * 插入城市列表
	 * 
	 * @param name
	 * @param data
	 * @param level 0 省，1 市，2 县区
	 */
	public static void insertCityList(String name,
			ArrayList<CityInfoBean> data, int level)
	{
		synchronized (FenvatroApp.getInstance().getDb())
		{
			for (int i = 0; i < data.size(); i++)
			{
				ContentValues values = new ContentValues();
				CityInfoBean cube = data.get(i);
				// Integer.parseInt throws NumberFormatException for an id or parent id that is not
				// numeric, and rows inserted earlier in the loop stay in the table.
				values.put("cityId", Integer.parseInt(cube.getId()));
				values.put("name", cube.getName());
				values.put("parentid", Integer.parseInt(cube.getParentid()));
				// A level other than 0, 1 or 2 matches no case, so the row is built but never
				// inserted.
				switch (level)
				{
				case DbManager.PROVINCE:
					FenvatroApp.getInstance().getDb()
							.insert("PROVINCE", null, values);
					break;

				case DbManager.CITY:
					FenvatroApp.getInstance().getDb()
							.insert("CITY", null, values);
					break;

				case DbManager.AREA:
					FenvatroApp.getInstance().getDb()
							.insert("AREA", null, values);
					break;
				}
			}
		}
	}

	public static ArrayList<CityInfoBean> getCityList(String name, int type)
	{
		ArrayList<CityInfoBean> list = null;
		String tableName = null;
		switch (type)
		{
		case PROVINCE:
			tableName = "PROVINCE";
			break;
		case CITY:
			tableName = "CITY";
			break;
		case AREA:
			tableName = "AREA";
			break;
		}
		synchronized (FenvatroApp.getInstance().getDb())
		{
			Cursor cursor = null;
			// Level 0 returns every province, while levels 1 and 2 return only rows whose parentid
			// equals name. For example, name "5" with level 1 gives the CITY rows whose parentid
			// is 5.
			if (type == 0)
				cursor = FenvatroApp.getInstance().getDb()
						.rawQuery("Select * from " + tableName, null);
			else
				if (type == 1)
				{
					cursor = FenvatroApp.getInstance()
							.getDb()
							.rawQuery(
									"Select * from " + tableName
											+ " where parentid=?",
									new String[] { String.valueOf(name) });
				}
				else
				{
					cursor = FenvatroApp.getInstance()
							.getDb()
							.rawQuery(
									"Select * from " + tableName
											+ " where parentid=?",
									new String[] { String.valueOf(name) });
				}

			if (cursor != null)
			{
				list = new ArrayList<CityInfoBean>();
				// On an empty result the cursor is already after the last row, so the loop is
				// skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					CityInfoBean cityInfoBean = new CityInfoBean();
					cityInfoBean.setId(cursor.getInt(cursor
							.getColumnIndex("cityId"))
							+ "");
					cityInfoBean.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					cityInfoBean.setParentid(cursor.getInt(cursor
							.getColumnIndex("parentid"))
							+ "");
					list.add(cityInfoBean);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		return list;
	}
}
