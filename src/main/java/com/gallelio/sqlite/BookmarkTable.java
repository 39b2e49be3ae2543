/*
 * Saves and reads Page objects as rows of BOOKMARK_TABLE through DbAdapter's static helpers, with
 * each row keyed by the page id. Writes store getPostion() in POSITION. Reads pass that column to
 * the four-argument Page constructor, which takes it only as the last-position flag (true when it
 * is 1).
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.gallelio.model.Page;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTable {

	// Table
	static final String TABLE_NAME = "BOOKMARK_TABLE";
	// Columns
	static final String ID = "ID";
	static final String PAGE_TITLE = "PAGE_TITLE";
	static final String PAGE_PATH = "PAGE_PATH";
	static final String POSITION = "POSITION";
	private static final String[] ALL_COLS = {ID, PAGE_TITLE, PAGE_PATH, POSITION};
	// Queries
	static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
	+ ID + " INTEGER PRIMARY KEY" + ", "
	+ POSITION + " INTEGER" + ", "
	+ PAGE_TITLE + " VARCHAR(255)" + ", "
	+ PAGE_PATH + " VARCHAR(255)" + ")";
	static final String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Builds the row from getContentValues, so ID is the page's own id and is also the primary
	 * key.
	 */
	public static void addBookmark(Page page) {
		DbAdapter.insert(TABLE_NAME, getContentValues(page));
	}

	public static void removeBookmark(Page page) {
		// Deletes by the ID column, passing the page id as a string.
		DbAdapter.deleteById(TABLE_NAME, ID, "" + page.getId());
	}

	public static ContentValues getContentValues(Page page) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(ID, page.getId());
		contentValues.put(PAGE_TITLE, page.getTitle());
		contentValues.put(PAGE_PATH, page.getPath());
		contentValues.put(POSITION, page.getPostion());

		return contentValues;
	}

	public static boolean isBookmarkExist(Page currentPage) {

		// Returns true when at least one row has this id, and the finally block closes the cursor
		// even though the method returns from inside the try.
		Cursor cursor = DbAdapter.getAllByKey(TABLE_NAME, ALL_COLS, ID, "" + currentPage.getId());

		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	public static List<Page> getAllBookmarks() {

		Cursor cursor = DbAdapter.getAll(TABLE_NAME, ALL_COLS);

		List<Page> mBookmarkPages = new ArrayList<>();

		// Each row becomes a new Page, and the list keeps the cursor's row order.
		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex(ID));
			String pageTitle = cursor.getString(cursor.getColumnIndex(PAGE_TITLE));
			String pagePath = cursor.getString(cursor.getColumnIndex(PAGE_PATH));
			int pagePos = cursor.getInt(cursor.getColumnIndex(POSITION));

			mBookmarkPages.add(new Page(id, pageTitle, pagePath, pagePos));
		}
		cursor.close();

		return mBookmarkPages;
	}
}
