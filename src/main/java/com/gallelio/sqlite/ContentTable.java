/*
 * Saves the book's page list to CONTENT_TABLE and reads it back through DbAdapter. insertPages
 * writes pages in list order, skips any whose id already has a row and stops at the first failed
 * insert. getAllPages turns every row back into a Page. Errors while reading are printed, and
 * whatever pages were read so far are returned.
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallelio.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the book's page list. Rows are keyed by the page's own id, as in BookmarkTable.
 */
public class ContentTable {

	private static final String TAG = ContentTable.class.getSimpleName();
	// Table
	static final String TABLE_NAME = "CONTENT_TABLE";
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
	 * Queries rows by page id and reports whether at least one exists, closing the cursor in every
	 * case.
	 */
	private static boolean isPageInserted(Page page) {

		Cursor cursor = DbAdapter.getAllByKey(TABLE_NAME, ALL_COLS, ID, "" + page.getId());

		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	public static void insertPages(List<Page> pages) {

		for (int i = 0; i < pages.size(); i++) {

			// Skipping ids that already have rows means calling this again with the same list
			// writes only the missing pages.
			if (isPageInserted(pages.get(i))) {
				continue;
			}

			boolean inserted = DbAdapter.insert(TABLE_NAME, getContentValues(pages.get(i)));

			// A failed insert ends the whole method, so pages after it are never written, while
			// those already inserted stay in the table.
			if (!inserted) {
				Log.d("ss", "Ss");
				return;
			} else {
				Log.d(TAG, "insert successed");
			}

		}
	}

	/**
	 * ID is the page's id, which isPageInserted looks up. POSITION stores the last-position flag
	 * as 1 or 0.
	 */
	public static ContentValues getContentValues(Page page) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(ID, page.getId());
		contentValues.put(PAGE_TITLE, page.getTitle());
		contentValues.put(PAGE_PATH, page.getPath());
		contentValues.put(POSITION, page.isLastPostiton() ? 1 : 0);

		return contentValues;
	}

	/**
	 * Returns an empty list when the table has no rows or when the query throws before any row is
	 * read.
	 */
	public static List<Page> getAllPages() {

		List<Page> mEpubPages = new ArrayList<>();
		Cursor cursor = null;

		try {
			cursor = DbAdapter.getAll(TABLE_NAME, ALL_COLS);

			while (cursor.moveToNext()) {

				int id = cursor.getInt(cursor.getColumnIndex(ID));
				String pageTitle = cursor.getString(cursor.getColumnIndex(PAGE_TITLE));
				String pagePath = cursor.getString(cursor.getColumnIndex(PAGE_PATH));
				int pagePos = cursor.getInt(cursor.getColumnIndex(POSITION));

				mEpubPages.add(new Page(id, pageTitle, pagePath, pagePos));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is still null if getAll threw, so it is closed only when it was created.
			if (cursor != null) {
				cursor.close();
			}
		}

		return mEpubPages;
	}
}
