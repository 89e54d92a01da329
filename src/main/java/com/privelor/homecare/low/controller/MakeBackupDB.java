/*
 * Copies the current user's account and all of their Data, Love, Menstruation and Scale rows from
 * the main store into a new backup.db, doing all the work in the constructor. The rows are read
 * through DataController cursors and written through BackUpDataController. The progress dialog is
 * advanced with a running total across the four tables.
 */
package com.privelor.homecare.low.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.privelor.homecare.low.data.HomeCareApplication;

import java.io.File;

public class MakeBackupDB {
	private File dataDirectory = Environment.getDataDirectory();
	/**
	 * This initial path is replaced in the constructor by context.getDatabasePath.
	 */
	private File backupDB = new File(dataDirectory, "//data//com.privelor.homecare.low//databases//backup.db");
	private HomeCareApplication appData;
	private ProgressDialog mProgressBar;
	private DataController dataController;

	/**
	 * Each count holds the number of rows copied so far from one table. An empty table leaves its
	 * count at the int default of 0, so the progress sums stay correct.
	 */
	private int tempNum;
	private int loveNum;
	private int mensNum;
	private int scaleNum = 0;

	public MakeBackupDB(Context context, ProgressDialog progressBar) throws Exception {

		this.backupDB = context.getDatabasePath("backup.db");
		// The context must be the HomeCareApplication instance, otherwise this cast throws
		// ClassCastException.
		this.appData = (HomeCareApplication) context;
		this.mProgressBar = progressBar;

		this.dataController = DataController.getDataController(context);

		// Removes any earlier backup file, so this copy starts from a new file.
		if (backupDB.exists()) {
			backupDB.delete();
		}

		String id = appData.getId();

		// This local variable hides the File field of the same name. From here on, backupDB refers
		// to the helper and not to the file.
		BackUpDataController backupDB = new BackUpDataController(context, "backup.db", null, 1);

		Cursor tempCursor = dataController.getTempData(id);
		Cursor loveCursor = dataController.getLoveData(id);
		Cursor mensCursor = dataController.getMenstruation(id);
		Cursor scaleCursor = dataController.selectScale(id);

		Log.e("mtome",
				id+" / "
				+appData.getAge()+" / "
				+appData.getEmail());
		
		backupDB.insertUser(id, appData.getPassword(), appData.getAge(), appData.getGener(), appData.getHeight(),
				appData.getEmail(), appData.getMonth(), appData.getDay());

		// The progress value counts across tables. For example, 3 readings and 2 Love rows move
		// the bar through 1, 2, 3 and then 4, 5.
		for (int i = 0; i < tempCursor.getCount(); i++) {
 
			tempCursor.moveToPosition(i);
			Log.d("bada2", "백업 생성 :" + i);
			tempNum = i+1;
			mProgressBar.setProgress(tempNum);
			backupDB.insertData(id, tempCursor.getString(1), tempCursor.getString(2), tempCursor.getString(3));
		}
		for (int i = 0; i < loveCursor.getCount(); i++) {
			loveCursor.moveToPosition(i);
			loveNum = i + 1;
			mProgressBar.setProgress(tempNum + loveNum);
			backupDB.insertLove(id, loveCursor.getString(1));
		}

		for (int i = 0; i < mensCursor.getCount(); i++) {
			mensCursor.moveToPosition(i);
			mensNum = i + 1;
			mProgressBar.setProgress(tempNum + loveNum + mensNum);
			backupDB.insertMenstruation(id, mensCursor.getString(1));
		}

		for (int i = 0; i < scaleCursor.getCount(); i++) {
			scaleCursor.moveToPosition(i);
			scaleNum = i + 1;
			mProgressBar.setProgress(tempNum + loveNum + mensNum + scaleNum);
			// Scale values are read as strings and parsed in the order of selectScale(String): Day
			// as a long, five doubles, VisceralFat and Bmr as ints, then Bmi. A null or
			// non-numeric value throws, and the exception leaves the constructor.
			backupDB.insertScale(id, Long.parseLong(scaleCursor.getString(1)),
					 Double.parseDouble(scaleCursor.getString(2)),
					 Double.parseDouble(scaleCursor.getString(3)),
					 Double.parseDouble(scaleCursor.getString(4)),
					 Double.parseDouble(scaleCursor.getString(5)),
					 Double.parseDouble(scaleCursor.getString(6)), Integer.parseInt(scaleCursor.getString(7)),
					 Integer.parseInt(scaleCursor.getString(8)),  Double.parseDouble(scaleCursor.getString(9)));
		}
		// Releases the four cursors and closes the backup helper once every row has been copied.
		tempCursor.close();
		loveCursor.close();
		mensCursor.close();
		scaleCursor.close();
		backupDB.close();


	}

}
