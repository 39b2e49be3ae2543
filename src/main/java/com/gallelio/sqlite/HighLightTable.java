/*
 * Declares the highlight table's name, columns and create and drop statements for DbAdapter, and
 * reads every row back as a Highlight that carries only its note.
 */
package com.gallelio.sqlite;

import android.database.Cursor;

import com.gallelio.model.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's highlights; the highlight list shows each row's note.
 */
public class HighLightTable {

	// Table
	static final String TABLE_NAME = "HIGHLIGHT_TABLE";
	// Columns
	static final String ID = "ID";
	static final String NOTE = "NOTE";
	private static final String[] ALL_COLS = {ID, NOTE};
	// Queries
	static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
	+ ID + " INTEGER PRIMARY KEY" + ", "
	+ NOTE + " TEXT" + ")";
	static final String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static List<Highlight> getAllRecords() {

		// Needs DbAdapter.open to have run first. The query has no ORDER BY, so rows come back in
		// SQLite's order.
		Cursor cursor = DbAdapter.getAll(TABLE_NAME, ALL_COLS);

		List<Highlight> highlights = new ArrayList<>();

		// An empty table yields an empty list, not null.
		while (cursor.moveToNext()) {
			highlights.add(new Highlight(cursor.getString(cursor.getColumnIndex(NOTE))));
		}
		cursor.close();

		return highlights;
	}
}
