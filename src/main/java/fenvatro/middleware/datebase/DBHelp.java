/*
 * Opens the SQLite file QuickPhotoDb.db at version 1 and creates three tables of the same shape
 * for province, city and area rows, which DbManager fills and reads.
 */
package fenvatro.middleware.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper
{

	private static int version = 1;
	private static String DbName = "QuickPhotoDb.db";


	public DBHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}

	public DBHelp(Context context)
	{
		super(context, DbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		// 省表 、市表、区表
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "PROVINCE("
				+ "cityId integer" + ",abc Text" + ",name Text"
				+ ",parentid integer" + ")");
		// No key or unique constraint is declared, so inserting the same list twice stores every
		// row twice.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "CITY("
				+ "cityId integer" + ",abc Text" + ",name Text"
				+ ",parentid integer" + ")");

		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "AREA("
				+ "cityId integer" + ",abc Text" + ",name Text"
				+ ",parentid integer" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2)
	{
		// Any version change drops all three tables and rebuilds them empty, so stored rows must
		// be inserted again afterwards.
		sqLiteDatabase.execSQL("drop table if exists " + "PROVINCE");
		sqLiteDatabase.execSQL("drop table if exists " + "CITY");
		sqLiteDatabase.execSQL("drop table if exists " + "AREA");
		onCreate(sqLiteDatabase);
	}
}
