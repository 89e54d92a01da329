/*
 * Stores a user's profile and dated health records in a local SQLite database, in the tables User,
 * Data (temperature with an optional tag), Love, Menstruation and Scale (body measurements). The
 * helper opens one writable connection while it is being constructed. On first open, that runs
 * onCreate to build all five tables. Each insert method then refills one shared ContentValues and
 * writes through that connection.
 */
package com.privelor.homecare.low.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BackUpDataController extends SQLiteOpenHelper {
	private static final String CREATE_USER_TABLE = "create table User(" + "Name text not null, " + "Password text not null, "
			+ "Age integer not null, " + "Gender text not null, " + "Height integer not null, " + "Email text not null, "
			+ "Month text not null, " + "Day text not null)";
	/**
	 * Name plus Time is the key, so a second row for the same user and time string is rejected.
	 */
	private static final String CREATE_DATA_TABLE = "create table Data(" + "Name text not null, " + "Time text not null, "
			+ "Temp text not null, " + "Tag text default null, " + "primary key(Name, Time))";
	private static final String CREATE_LOVE_TABLE = "create table Love(" + "Name text not null, " + "Time text not null, "
			+ "primary key(Name, Time))";
	private static final String CREATE_MENSTRUATION_TABLE = "create table Menstruation(" + "Name text not null, "
			+ "Time text not null, " + "primary key(Name, Time))";
	private static final String CREATE_SCALE_TABLE = "create table Scale(" + "Name text not null, "
			+ "Day integer not null, " + "Weight double not null, " + "Bone double not null, "
			+ "BodyFat double not null, " + "MuscleMass double not null, " + "BodyWater double not null, "
			+ "VisceralFat integer not null, " + "Bmr integer not null, " + "Bmi double not null)";

	/**
	 * Field initializers run right after the superclass constructor, so the database is opened,
	 * and created if absent, as soon as the helper is built.
	 */
	private SQLiteDatabase database = getWritableDatabase();

	/**
	 * Reused by every insert, and each one clears it first so that columns from an earlier call
	 * never reach another table.
	 */
	private ContentValues values = new ContentValues();
	
	public BackUpDataController(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_DATA_TABLE);
		db.execSQL(CREATE_LOVE_TABLE);
		db.execSQL(CREATE_MENSTRUATION_TABLE);
		db.execSQL(CREATE_SCALE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Closes the connection held in the field before the helper releases its own.
	 */
	@Override
	public synchronized void close() {
		database.close();
		super.close();
	}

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
		
		// Returns the new row id, or -1 if the insert fails, for example when a null reaches a
		// not-null column.
		return database.insert("User", null, values);
	}

	public long insertScale(String userName, long day, double weight, double bone, double bodyfat, double musclemass,
			double bodywater, int visceralfat, int bmr, double bmi) {
		values.clear();
		values.put("Name", userName);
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
		// A null tag is left out of the row so the column default of null applies.
		if (tag != null) {
			values.put("Tag", tag);
		}

		return database.insert("Data", null, values);
	}

	/**
	 * Returns -1 when this user and time are already stored, because of the composite key.
	 */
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
}
