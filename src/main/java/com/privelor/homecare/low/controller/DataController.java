/*
 * Keeps the app's SQLite store as a single shared helper and exposes one query, insert, update or
 * delete method per use. getDataController creates the helper once, and the field initializer
 * opens a writable connection that every later method reuses. Records are tied to a user by the
 * Name column. Data, Love and Menstruation use (Name, Time) as their key, and many queries match a
 * Time prefix with LIKE. Reads return open cursors that the caller must close. Every write first
 * clears and then fills one shared ContentValues, so writes must not run at the same time on
 * different threads.
 */
package com.privelor.homecare.low.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privelor.homecare.low.data.HOMECARE;

public class DataController extends SQLiteOpenHelper {
	/**
	 * User declares no key, so the schema itself does not stop two rows with the same Name. The
	 * query methods pass distinct=true, which collapses only rows that are identical in every
	 * selected column.
	 */
	private static final String CREATE_USER_TABLE = "create table User(" + "Name text not null, " + "Password text not null, "
			+ "Age integer not null, " + "Gender text not null, " + "Height integer not null, " + "Email text not null, "
			+ "Month text not null, " + "Day text not null, " + "Menstruation text default null)";
	/**
	 * Readings are stored as text. Because of the key, a second insert for the same Name and Time
	 * fails, and insert then returns -1.
	 */
	private static final String CREATE_DATA_TABLE = "create table Data(" + "Name text not null, " + "Time text not null, "
			+ "Temp text not null, " + "Tag text default null, " + "primary key(Name, Time))";
	private static final String CREATE_LOVE_TABLE = "create table Love(" + "Name text not null, " + "Time text not null, "
			+ "primary key(Name, Time))";
	private static final String CREATE_MENSTRUATION_TABLE = "create table Menstruation(" + "Name text not null, "
			+ "Time text not null, " + "primary key(Name, Time))";
	/**
	 * Scale has no key and stores Day as an integer. The prefix search in selectScale(userName,
	 * day, select) still works, because SQLite's LIKE compares the text form, so a day of "12"
	 * matches a stored Day of 1234.
	 */
	private static final String CREATE_SCALE_TABLE = "create table Scale(" + "Name text not null, "
			+ "Day integer not null, " + "Weight double not null, " + "Bone double not null, "
			+ "BodyFat double not null, " + "MuscleMass double not null, " + "BodyWater double not null, "
			+ "VisceralFat integer not null, " + "Bmr integer not null, " + "Bmi double not null)";

	/**
	 * The check-then-create in getDataController is not synchronized, so the first call should
	 * come from a single thread.
	 */
	private static DataController instance = null;

	/**
	 * Field initializers run after the super constructor, so the helper already knows its file
	 * name and version at this point. Opening the connection here runs onCreate or onUpgrade
	 * before any query does.
	 */
	private SQLiteDatabase database = getWritableDatabase();

	/**
	 * Reused by every insert and update. Each of those methods calls clear first, so columns from
	 * a previous write do not leak into the next one.
	 */
	private ContentValues values = new ContentValues();

	/**
	 * The first call fixes the file name, thermo.db, and the schema version, 2. Later calls ignore
	 * their context and return the same instance.
	 */
	public static DataController getDataController(Context context) {
		if (instance == null) {
			instance = new DataController(context, "thermo.db", null, 2);
		}

		return instance;
	}

	private DataController(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install gets the Menstruation column directly from CREATE_USER_TABLE, because
		// onUpgrade only runs on files created at an older version.
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_DATA_TABLE);
		db.execSQL(CREATE_LOVE_TABLE);
		db.execSQL(CREATE_MENSTRUATION_TABLE);
		db.execSQL(CREATE_SCALE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 2: the User table's Menstruation column, which selectUser and updateUser use
		if (oldVersion < 2) {
			// Rows that already exist get null for the new column, which is the column's default.
			db.execSQL("alter table User add column Menstruation text default null");
		}
	}

	@Override
	public synchronized void close() {
		// Closes the connection opened by the field initializer first, then lets the helper
		// release its own cached database.
		database.close();
		super.close();
	}

	public Cursor selectLogin() {
		// Name is aliased to _id because Android's CursorAdapter requires a column with that name.
		// The same alias appears in most of the other projections.
		String[] columns = new String[] { "Name as _id", "Password", "Age", "Gender", "Height", "Email", "Month", "Day" };
		return database.query(true, "User", columns, null, null, null, null, null, null);
	}

	public Cursor selectAccountInfo() {
		String[] columns = new String[] { "Name as _id", "Password", "Email" };
		return database.query(true, "User", columns, null, null, null, null, null, null);
	}

	/**
	 * The projection order (_id, Day, Weight, Bone, BodyFat, MuscleMass, BodyWater, VisceralFat,
	 * Bmr, Bmi) is what MakeBackupDB relies on when it reads these columns by index 1 to 9.
	 */
	public Cursor selectScale(String userName) {
		String[] columns = new String[] {"Name as _id", "Day", "Weight", "Bone", "BodyFat", "MuscleMass", "BodyWater",
										"VisceralFat", "Bmr", "Bmi" };
		String table = "Scale";
		String selection = "Name=?";
		String[] selectionArgs = new String[] { userName };

		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor selectFindUser(String id) {
		String[] columns = new String[] { "Name as _id", "Password", "Age", "Gender", "Height", "Email", "Month", "Day" };
		String table = "User";
		String selection = "Name=?";
		String[] selectionArgs = new String[] { id };
		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	// select: 1 weight, 2 bone, 3 body fat, 4 muscle mass, 5 body water, 6 visceral fat, 7 BMI, 8 BMR
	public Cursor selectScale(String userName, String day, int select) {
		// Each case returns _id, Day and one measurement at column index 2. A select value that
		// matches no HOMECARE constant leaves cursor null, and null is returned.
		String[] columns;
		String table = "Scale";
		String selection = "Name=? and Day LIKE ?";
		String[] selectionArgs;

		Cursor cursor = null;

		switch (select) {
		case HOMECARE.SHOWING_WEIGHT:
			columns = new String[] { "Name as _id", "Day", "Weight" };
			// Appending % makes the argument a prefix. For example, a day of "12" matches stored
			// Day values such as 12 and 1234.
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_BONE:
			columns = new String[] { "Name as _id", "Day", "Bone" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_BODY_FAT:
			columns = new String[] { "Name as _id", "Day", "BodyFat" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_MUSCLE_MASS:
			columns = new String[] { "Name as _id", "Day", "MuscleMass" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_BODY_WATER:
			columns = new String[] { "Name as _id", "Day", "BodyWater" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_VISCERAL_FAT:
			columns = new String[] { "Name as _id", "Day", "VisceralFat" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_BMI:
			columns = new String[] { "Name as _id", "Day", "Bmi" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case HOMECARE.SHOWING_BMR:
			columns = new String[] { "Name as _id", "Day", "Bmr" };
			selectionArgs = new String[] { userName, day + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;

		default:
			break;
		}

		return cursor;
	}

	public Cursor selectUser() {
		String[] columns = new String[] { "Name as _id", "Age", "Gender", "Menstruation" };
		String table = "User";

		return database.query(true, table, columns, null, null, null, null, null, null);
	}

	public Cursor selectId() {
		String[] columns = new String[] { "Name as _id" };
		String table = "User";

		return database.query(true, table, columns, null, null, null, null, null, null);
	}

	public Cursor selectUserData(String userName) {
		String table = "Data";
		String selection = "Name=?";
		String[] selectionArgs = new String[] { userName };

		return database.query(true, table, null, selection, selectionArgs, null, null, null, null);
	}

	public Cursor getTermData(String userName, String time) {
		String[] columns = new String[] { "Name as _id", "Time", "Temp", "Tag" };
		String table = "Data";
		String selection = "Name=? and Time LIKE ?";
		String[] selectionArgs;

		// Returns null instead of a cursor when either argument is null, so callers must check
		// before using the result.
		if (userName != null && time != null) {
			// The time argument is a prefix of the stored Time text, so a shorter string matches
			// every reading whose Time starts with it.
			selectionArgs = new String[] { userName, time + "%" };
			return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
		} else {
			return null;
		}
	}

	// matchType: 1 exact time match, 2 time prefix match
	public Cursor getLoveData(String userName, String time, int matchType) {
		String[] columns = new String[] { "Name as _id", "Time" };
		String table = "Love";
		String selection;
		String[] selectionArgs;

		Cursor cursor = null;

		// Any matchType other than 1 or 2 runs no query and returns null.
		switch (matchType) {
		case 1:
			selection = "Name=? and Time=?";
			selectionArgs = new String[] { userName, time };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;
		case 2:
			selection = "Name=? and Time LIKE ?";
			selectionArgs = new String[] { userName, time + "%" };

			cursor = database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
			break;

		default:
			break;
		}

		return cursor;
	}

	public Cursor getMenstruation(String userName, String time) {
		// Only Time is projected and there is no _id alias, so the result is read by column index
		// 0 and cannot be passed to a CursorAdapter as it is.
		String[] columns = new String[] { "Time" };
		String table = "Menstruation";
		String selection = "Name=? and Time LIKE ?";
		String[] selectionArgs = new String[] { userName, time + "%" };

		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor getTempData(String userName) {
		// MakeBackupDB reads Time, Temp and Tag from this projection at indexes 1, 2 and 3.
		String[] columns = new String[] { "Name as _id", "Time", "Temp", "Tag" };
		String table = "Data";
		String selection = "Name=?";
		String[] selectionArgs;
		selectionArgs = new String[] { userName };

		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor getLoveData(String userName) {
		String[] columns = new String[] { "Name as _id", "Time" };
		String table = "Love";
		String selection = "Name=?";
		String[] selectionArgs;
		selectionArgs = new String[] { userName };

		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public Cursor getMenstruation(String userName) {
		// Time is at index 1; the backup copy reads that index.
		String[] columns = new String[] { "Name as _id", "Time" };
		String table = "Menstruation";
		String selection = "Name=?";
		String[] selectionArgs;

		selectionArgs = new String[] { userName };

		return database.query(true, table, columns, selection, selectionArgs, null, null, null, null);
	}

	public String getTimeStamp() {
		// Asks SQLite for the current time, adjusted to the device's local zone, as a "YYYY-MM-DD
		// HH:MM:SS" string. The one-row cursor is closed before the method returns.
		Cursor cursor = database.rawQuery("select datetime('now', 'localtime')", null);
		cursor.moveToFirst();
		String timeStamp = cursor.getString(0);
		cursor.close();

		return timeStamp;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. Menstruation is not written here, so it
	 * keeps its null default.
	 */
	public long insertUser(String userName, String passward, int age, String gender, int height, String email,
			String month, String day) {
		
		values.clear();
		values.put("Name", userName);
		values.put("Password", passward);
		values.put("Age", age);
		values.put("Gender", gender);
		values.put("Height", height);
		values.put("Email", email);
		values.put("Month", month);
		values.put("Day", day);
		
		return database.insert("User", null, values);
	}

	public long insertScale(String userName, long day, double weight, double bone, double bodyfat, double musclemass,
			double bodywater, int visceralfat, int bmr, double bmi) {
		values.clear();
		values.put("Name", userName);
		// The long is stored in Scale's integer Day column.
		values.put("Day", day);
		values.put("Weight", weight);
		values.put("Bone", bone);
		values.put("BodyFat", bodyfat);
		values.put("MuscleMass", musclemass);
		values.put("BodyWater", bodywater);
		values.put("VisceralFat", visceralfat);
		values.put("Bmr", bmr);
		values.put("Bmi", bmi);

		return database.insert("Scale", null, values);
	}

	public long insertData(String userName, String time, String temp, String tag) {
		values.clear();
		values.put("Name", userName);
		values.put("Time", time);
		values.put("Temp", temp);
		// When tag is null the column is left out, so the column default (null) applies.
		if (tag != null) {
			values.put("Tag", tag);
		}

		return database.insert("Data", null, values);
	}

	public long insertLove(String userName, String curTime) {
		values.clear();
		values.put("Name", userName);
		values.put("Time", curTime);

		return database.insert("Love", null, values);
	}

	public long insertMenstruation(String userName, String curTime) {
		values.clear();
		values.put("Name", userName);
		values.put("Time", curTime);

		return database.insert("Menstruation", null, values);
	}

	public int updateTag(String userName, String curTime, String tag) {
		values.clear();
		// Name and Time are written back with the same values the where clause matches, so only
		// Tag actually changes. The return value is the number of rows updated, which is 0 when no
		// reading matches.
		values.put("Name", userName);
		values.put("Time", curTime);
		values.put("Tag", tag);

		return database.update("Data", values, "Name = ? and Time = ?", new String[] { userName, curTime });
	}

	/**
	 * Changes only Menstruation, on every User row with this Name, and returns how many rows
	 * changed.
	 */
	public int updateUser(String userName, String menstruationDate) {
		values.clear();
		values.put("Menstruation", menstruationDate);

		return database.update("User", values, "Name = ?", new String[] { userName });
	}

	/**
	 * Rewrites every User column except Menstruation, which keeps its current value.
	 */
	public int updateUser1(String userName, String passward, int age, String gender, int height, String email,
			String month, String day) {
		values.clear();
		values.put("Name", userName);
		values.put("Password", passward);
		values.put("Age", age);
		values.put("Gender", gender);
		values.put("Height", height);
		values.put("Email", email);
		values.put("Month", month);
		values.put("Day", day);

		
		return database.update("User", values, "Name = ?", new String[] { userName });
	}

	public int deleteUser(String userName, String password, int age, int gender) {
		// Selection arguments are strings. SQLite applies the Age column's integer affinity, so
		// "30" still matches a stored 30. Gender is matched against the decimal text of the int.
		String strAge = String.valueOf(age);
		String strGender = String.valueOf(gender);
		return database.delete("User", "Name=? and Password=? and Age=? and Gender=?",
				new String[] { userName, password, strAge, strGender });
	}

	public int deleteData(String userName, String time, String temp) {
		// SQLite column names are case-insensitive, so time and temp match Time and Temp. temp
		// must equal the stored text exactly.
		return database.delete("Data", "Name=? and time=? and temp=?", new String[] { userName, time, temp });
	}

	public int deleteLove(String userName, String time) {
		return database.delete("Love", "Name=? and time=?", new String[] { userName, time });
	}

	public int deleteMenstruation(String userName, String time) {
		return database.delete("Menstruation", "Name=? and time=?", new String[] { userName, time });
	}

	public int deleteScaleData(String userName, String day) {
		// The day string matches the integer Day column through SQLite's affinity conversion, but
		// only as a whole value, not as a prefix.
		return database.delete("Scale", "Name=? and day=?", new String[] { userName, day });
	}

	/**
	 * Deletes only the account row. The user's Data, Love, Menstruation and Scale rows remain
	 * until their own delete methods are called.
	 */
	public int deleteUser(String userName) {
		return database.delete("User", "Name=?", new String[] { userName });
	}

	public int deleteScaleUserData(String userName) {
		return database.delete("Scale", "Name=?", new String[] { userName });
	}

	/**
	 * The count of deleted rows is discarded, unlike the other delete methods, so callers cannot
	 * tell whether any rows matched.
	 */
	public void deleteData(String userName) {
		database.delete("Data", "Name=?", new String[] { userName });
	}

	public void deleteLove(String userName) {
		database.delete("Love", "Name=?", new String[] { userName });
	}

	public void deleteMenstruation(String userName) {
		database.delete("Menstruation", "Name=?", new String[] { userName });
	}
}
