/*
 * Stores favorites in their own SQLite file, favorite.db, as rows of title, http_url and
 * native_url under an auto-incremented id. Writes go through insert and deleteByHttpUrl. Reads go
 * through getFavorites, getTotalCount and selectByHttpUrl, each opening the database from the
 * helper itself. http_url carries no unique constraint, so inserting the same URL twice keeps two
 * rows.
 */
package fenvatro.middleware.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fenvatro.middleware.bean.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDateBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "favorite.db";

    private static final int DB_VERSION = 1;

    // 标签表名
    private final String FAVORITE_TABLE = "favorite_table";

    // 标签编号
    private final String FAVORITE_ID = "id";

    // 标签内容
    private final String FAVORITE_TITLE = "title";


    //如果为http形式
    private final String FAVORITE_HTTP_URL = "http_url";
    //如果为native形式
    private final String FAVORITE_NATIVE_URL = "native_url";

    public FavoriteDateBase(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public FavoriteDateBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ");
        sql.append(FAVORITE_TABLE);
        sql.append("(");
        sql.append(FAVORITE_ID);
        sql.append(" INTEGER primary key autoincrement, ");
        sql.append(FAVORITE_TITLE);
        sql.append(" text, ");
        sql.append(FAVORITE_HTTP_URL);
        sql.append(" text, ");
        sql.append(FAVORITE_NATIVE_URL);
        sql.append(" text");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored favorite is lost before the empty
        // table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE);
        onCreate(db);
    }

    public long insert(Favorite favorite) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FAVORITE_TITLE, favorite.getTitle());
        values.put(FAVORITE_HTTP_URL, favorite.getHttp_url());
        values.put(FAVORITE_NATIVE_URL, favorite.getNative_url());
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(FAVORITE_TABLE, null, values);
    }


    private List<String> getTitles(int offset, int count) {
        List<String> customs = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(FAVORITE_TABLE, new String[]{FAVORITE_TITLE},
                null, null, null, null, null, offset + "," + count);
        // A fresh cursor over zero rows reports isAfterLast, so an empty page returns null rather
        // than an empty list.
        if (cursor == null || cursor.isAfterLast()) {
            cursor.close();
        } else {
            customs = new ArrayList<String>();
            // The cursor starts before the first row, so moveToNext visits each row once,
            // beginning with the first.
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(FAVORITE_TITLE));
                customs.add(title);
            }
        }
        return customs;
    }

    /**
     * 返回List<Favorite>， Favorite 实体类是title,http_url,native_url
     *
     * @return 收藏列表，没有数据时为 null
     */
    public List<Favorite> getFavorites() {
        List<Favorite> customs = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(FAVORITE_TABLE, null, null,
                null, null, null, null, null);
        if (cursor == null || cursor.isAfterLast()) {
            cursor.close();
        } else {
            customs = new ArrayList<Favorite>();
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(FAVORITE_TITLE));
                String http_url = cursor.getString(cursor.getColumnIndex(FAVORITE_HTTP_URL));
                String native_url = cursor.getString(cursor.getColumnIndex(FAVORITE_NATIVE_URL));
                // Only title and the two URLs are read; the id column is not carried into
                // Favorite.
                Favorite favorite = new Favorite(title, http_url, native_url);
                customs.add(favorite);

            }
        }
        return customs;
    }

    public long getTotalCount() {
        String sql = "select count(*) from " + FAVORITE_TABLE;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) always yields exactly one row, so the value sits in column 0 of the first row;
        // an empty table gives 0.
        cursor.moveToFirst();
        return cursor.getLong(0);
    }

    public boolean selectByHttpUrl(String http_url) {
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so that call matches only
        // rows storing that literal text.
        Cursor cursor = db.query(FAVORITE_TABLE, null, FAVORITE_HTTP_URL + " = ?",
                new String[]{String.valueOf(http_url)}, null, null, null);
        if (cursor.getCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    // 删除数据
    public int deleteByHttpUrl(String http_url) {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with an equal http_url and returns how many were deleted, 0 when none
        // matched.
        count = db.delete(FAVORITE_TABLE, FAVORITE_HTTP_URL + " = ?",
                new String[]{http_url});
        return count;
    }
}
