/*
 * Opens a backup SQLite file on external storage read-only and copies its rows into the app's
 * database through a DataController. The constructor opens the file, and insertUser copies every
 * distinct User row, then closes that connection. The other four methods walk a cursor the caller
 * supplies and share the dataNum counter, so one progress dialog climbs by one per row across all
 * tables. Every insert result passes through check, which turns a -1 row id into an exception that
 * stops the copy; rows stored before it stay stored.
 */
package com.privelor.homecare.low.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

/**
 * Copies a backup downloaded from the server (AuraData/HomaCareDataBase.db) into the app's database.
 */
public class RestoreDataController {
	private String backupDBPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/AuraData/HomaCareDataBase.db";

	private SQLiteDatabase database;

	/**
	 * Running count shared by the four table methods, so progress continues across tables instead
	 * of restarting: 3 Data rows then 2 Love rows leave it at 5.
	 */
	private int dataNum = 0;

	public RestoreDataController(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// A missing or unreadable backup makes openDatabase throw here, before anything is
		// restored.
		database = SQLiteDatabase.openDatabase(backupDBPath, factory, SQLiteDatabase.OPEN_READONLY);
	}

	public void insertUser(DataController dataController) throws Exception {
		String[] columns = new String[] { "Name", "Password", "Age", "Gender", "Height", "Email", "Month", "Day" };
		Cursor userCursor = null;

		try {
			// distinct=true collapses identical User rows in the backup into one insert.
			userCursor = database.query(true, "User", columns, null, null, null, null, null, null);
			if (userCursor.getCount() == 0) {
				// An empty User table aborts the restore before any row is inserted.
				throw new Exception("no user in the backup");
			}

			for (int i = 0; i < userCursor.getCount(); i++) {
				userCursor.moveToPosition(i);
				// Cursor column indexes follow the columns array: 0 is Name and 7 is Day.
				check(dataController.insertUser(userCursor.getString(0), userCursor.getString(1), userCursor.getInt(2),
						userCursor.getString(3), userCursor.getInt(4), userCursor.getString(5),
						userCursor.getString(6), userCursor.getString(7)));
			}
		} finally {
			if (userCursor != null) {
				userCursor.close();
			}
			// The connection closes even on failure, so an instance can restore users only once.
			database.close();
		}
	}

	public void insertScale(DataController dataController, ProgressDialog progressBar, Cursor cursor) throws Exception {
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// Numeric columns are read as text and parsed; a null or non-numeric value throws and
			// ends the loop at that row.
			check(dataController.insertScale(cursor.getString(0), Long.parseLong(cursor.getString(1)),
					Double.parseDouble(cursor.getString(2)),
					Double.parseDouble(cursor.getString(3)),
					Double.parseDouble(cursor.getString(4)),
					Double.parseDouble(cursor.getString(5)),
					Double.parseDouble(cursor.getString(6)), Integer.parseInt(cursor.getString(7)),
					Integer.parseInt(cursor.getString(8)), Double.parseDouble(cursor.getString(9))));
			// Pre-increment, so the first restored row shows progress 1.
			progressBar.setProgress(++dataNum);
		}
	}

	public void insertData(DataController dataController, ProgressDialog progressBar, Cursor cursor) throws Exception {
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			check(dataController.insertData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3)));
			progressBar.setProgress(++dataNum);
		}
	}

	public void insertLove(DataController dataController, ProgressDialog progressBar, Cursor cursor) throws Exception {
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			check(dataController.insertLove(cursor.getString(0), cursor.getString(1)));
			progressBar.setProgress(++dataNum);
		}
	}

	public void insertMenstruation(DataController dataController, ProgressDialog progressBar, Cursor cursor)
			throws Exception {
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			check(dataController.insertMenstruation(cursor.getString(0), cursor.getString(1)));
			progressBar.setProgress(++dataNum);
		}
	}

	// DataController's inserts answer -1 for a row they could not store
	private void check(long rowId) throws Exception {
		if (rowId == -1) {
			throw new Exception("a backup row could not be restored");
		}
	}
}
