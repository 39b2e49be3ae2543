package com.gallelio.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's SQLite database with the content, bookmark and highlight tables. The library's
 * caller opens it once with open(Context) before any table is used.
 */
public class DbAdapter {

	private static final String DATABASE_NAME = "folio.db";
	private static final int DATABASE_VERSION = 1;

	private static SQLiteDatabase db;

	public static void open(Context context) {
		db = new DbHelper(context).getWritableDatabase();
	}

	/**
	 * Returns whether the row was stored; a row whose key is taken is not.
	 */
	public static boolean insert(String table, ContentValues values) {
		return db.insert(table, null, values) != -1;
	}

	public static void deleteById(String table, String key, String value) {
		db.delete(table, key + " = ?", new String[]{value});
	}

	public static Cursor getAllByKey(String table, String[] cols, String key, String value) {
		return db.query(table, cols, key + " = ?", new String[]{value}, null, null, null);
	}

	public static Cursor getAll(String table, String[] cols) {
		return db.query(table, cols, null, null, null, null, null);
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(ContentTable.CREATE_TABLE_QUERY);
			db.execSQL(BookmarkTable.CREATE_TABLE_QUERY);
			db.execSQL(HighLightTable.CREATE_TABLE_QUERY);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(ContentTable.DROP_TABLE_QUERY);
			db.execSQL(BookmarkTable.DROP_TABLE_QUERY);
			db.execSQL(HighLightTable.DROP_TABLE_QUERY);
			onCreate(db);
		}
	}
}
