package com.privelor.homecare.low.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RestoreDataController {
	public RestoreDataController(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	}

	public void insertUser(DataController dataController) {
	}

	public void insertScale(DataController dataController, ProgressDialog progressBar, Cursor cursor) {
	}

	public void insertData(DataController dataController, ProgressDialog progressBar, Cursor cursor) {
	}

	public void insertLove(DataController dataController, ProgressDialog progressBar, Cursor cursor) {
	}

	public void insertMenstruation(DataController dataController, ProgressDialog progressBar, Cursor cursor) {
	}
}
