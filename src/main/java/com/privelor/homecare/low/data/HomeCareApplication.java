/*
 * Keeps app-wide user and device settings in memory for the whole process, loading one group of
 * them from a private SharedPreferences file when the application starts. Screens read and change
 * the fields through getters and setters, and a field reaches disk only when commit or
 * tempsSaveCommit is called. Those two methods write separate groups of keys, so a setter whose
 * field neither writes is lost when the process ends. Id, password and the first-start flag skip
 * the fields and go straight to preferences on each call. It also holds a link to the monthly
 * thermometer screen so other code can tell it that its data changed.
 */
package com.privelor.homecare.low.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import com.privelor.homecare.low.activity.ThermometerMonthlyActivity;
import com.privelor.homecare.low.controller.DataController;

public class HomeCareApplication extends Application {

	private boolean isUserChanged;
	private Typeface arialBlk;
	private String userName, email, gender, month, day;

	private boolean rememberMe, server_setting;
	private boolean body_thermometer;
	private int menstruation_count, menstruation_cycle;
	private int calWidth, calHeight;
	
	private boolean mTopSwich;
	private boolean isPWMRevers;
	
	/**
	 * The shared editor is created once in onCreate and reused by commit, setId, setPassword and
	 * setFirstStartMain. Each of them ends with apply, which saves the edits asynchronously.
	 */
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;

	private int age;
	private int height;

	/**
	 * The false here is replaced in onCreate by the stored PREF_TEMPS_SAVE value, which itself
	 * defaults to false.
	 */
	private boolean tempsSave = false;

	/**
	 * Null until setMonthlyActivity is called. setDataChange checks for null before using it.
	 */
	private ThermometerMonthlyActivity monthlyActivity;
	
	private String deviceDevice;
	private int deviceModel;
	private String set_time_start;
	private String set_time_end;

	
	private String temps;
	private String times;
	
	private boolean mDefaultApp;
	
	private boolean isAminMode;

	@Override
	public void onCreate() {
		super.onCreate();

		mTopSwich = false;

		isPWMRevers= false;
		
		isAminMode=false;
		
		
		// The font is loaded from assets once and handed out by getArialblk, so screens share one
		// Typeface instead of each reading the asset file.
		arialBlk = Typeface.createFromAsset(getAssets(), "ariblk.ttf");
		isUserChanged = false;
		
		// temps sharedPreference declare

		
		sPreferences = getSharedPreferences(HOMECARE.PREF_KEY, Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		// Only these preference-backed fields are restored. Email, gender, age, height, month,
		// day, calendar size, device fields and the mode flags start empty or zero after every
		// process start.
		userName = sPreferences.getString(HOMECARE.PREF_USERNAME, null);
		rememberMe = sPreferences.getBoolean(HOMECARE.PREF_REMEMBER_ME, false);
		body_thermometer = sPreferences.getBoolean(HOMECARE.PREF_BODY_THERMOMETER, false);
		server_setting = sPreferences.getBoolean(HOMECARE.PREF_SERVER_SETTING, false);
		menstruation_count = sPreferences.getInt(HOMECARE.MENSTRUATION_COUNT, 0);
		menstruation_cycle = sPreferences.getInt(HOMECARE.MENSTRUATION_CYCLE, 0);
		set_time_start = sPreferences.getString(HOMECARE.SETTIME_START, null);
		set_time_end = sPreferences.getString(HOMECARE.SETTIME_END, null);
		
		temps = sPreferences.getString(HOMECARE.TEMPS_SAVE, null);
		times = sPreferences.getString(HOMECARE.TIMES_SAVE, null);
		tempsSave = sPreferences.getBoolean(HOMECARE.PREF_TEMPS_SAVE, false);
		
		// This flag defaults to true when the key is absent, unlike the other booleans, which
		// default to false.
		mDefaultApp=sPreferences.getBoolean(HOMECARE.PREF_DEFAULT, true);
		
		
		// Called with the application context rather than an activity, so the object it gets is
		// not tied to any one screen's lifetime.
		DataController.getDataController(getApplicationContext());
		
	}
	
	// write settings to sharedPreference
	
	public void commit() {
		// userName, temps, times and tempsSave are not written here. The first is never saved by
		// this class, and the other three are saved only by tempsSaveCommit.
		editor.putBoolean(HOMECARE.PREF_BODY_THERMOMETER, isBody_thermometer());
		editor.putBoolean(HOMECARE.PREF_SERVER_SETTING, isServer_setting());
		editor.putInt(HOMECARE.MENSTRUATION_COUNT, getMenstruation_count());
		editor.putInt(HOMECARE.MENSTRUATION_CYCLE, getMenstruation_cycle());
		editor.putString(HOMECARE.SETTIME_START, getSet_time_start());
		editor.putString(HOMECARE.SETTIME_END, getSet_time_end());
		
		editor.putBoolean(HOMECARE.PREF_DEFAULT, getDefaultApp());
		editor.putBoolean(HOMECARE.PREF_REMEMBER_ME, isRememberMe());
		editor.apply();
	}

	// temps sharedPreference
	
	public void tempsSaveCommit() {
		
		// Uses its own local editor, so edits queued on the shared field are not applied here.
		SharedPreferences.Editor editor = sPreferences.edit();
		
		editor.putString(HOMECARE.TEMPS_SAVE, getTemps());
		editor.putString(HOMECARE.TIMES_SAVE, getTimes());
		editor.putBoolean(HOMECARE.PREF_TEMPS_SAVE, isTempsSave());
		editor.apply();
	}

	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}


	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	public boolean getmTopSwich() {
		return mTopSwich;
	}


	public void setmTopSwich(boolean mTopSwich) {
		this.mTopSwich = mTopSwich;
	}


	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGener() {
		return gender;
	}

	public void setGener(String gener) {
		this.gender = gener;
	}

	public boolean isUserChanged() {
		return isUserChanged;
	}

	public void setUserChange(boolean userChange) {
		this.isUserChanged = userChange;
	}


	public int getCalWidth() {
		return calWidth;
	}


	public void setCalWidth(int calWidth) {
		this.calWidth = calWidth;
	}


	public int getCalHeight() {
		return calHeight;
	}


	public void setCalHeight(int calHeight) {
		this.calHeight = calHeight;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public String getId() {
		// Read straight from preferences each time, not cached, and "" is returned when no id was
		// ever stored.
		return sPreferences.getString(HOMECARE.PREF_ID, "");
	}

	public void setId(String id) {
		// Written and applied at once, without waiting for commit.
		editor.putString(HOMECARE.PREF_ID, id);
		editor.apply();
	}

	public String getPassword() {
		return sPreferences.getString(HOMECARE.PREF_PW, "");
	}

	public void setPassword(String password) {
		// Stored as given in the private preferences file.
		editor.putString(HOMECARE.PREF_PW, password);
		editor.apply();
	}

	public boolean isBody_thermometer() {
		return body_thermometer;
	}

	public void setBody_thermometer(boolean body_thermometer) {
		this.body_thermometer = body_thermometer;
	}

	public boolean isServer_setting() {
		return server_setting;
	}

	public void setServer_setting(boolean server_setting) {
		this.server_setting = server_setting;
	}

	public int getMenstruation_count() {
		return menstruation_count;
	}

	public void setMenstruation_count(int menstruation_count) {
		this.menstruation_count = menstruation_count;
	}

	public int getMenstruation_cycle() {
		return menstruation_cycle;
	}

	public void setMenstruation_cycle(int menstruation_cycle) {
		this.menstruation_cycle = menstruation_cycle;
	}

	public String getSet_time_start() {
		return set_time_start;
	}

	public void setSet_time_start(String set_time_start) {
		this.set_time_start = set_time_start;
	}

	public String getSet_time_end() {
		return set_time_end;
	}

	public void setSet_time_end(String set_time_end) {
		this.set_time_end = set_time_end;
	}



	public void setTemps(String temps) {
		this.temps = temps;
	}


	public String getTemps() {
		return temps;
	}


	public void setTimes(String times) {
		this.times = times;
	}


	public String getTimes() {
		return times;
	}

	public void setTempsSave(boolean tempsSave) {
		this.tempsSave = tempsSave;
	}


	public boolean isTempsSave() {
		return tempsSave;
	}

	public void setDefaultApp(boolean defaultApp) {
		this.mDefaultApp = defaultApp;
	}


	public boolean getDefaultApp() {
		return mDefaultApp;
	}
	
	public void setDataChange() {
		// Does nothing if no monthly screen has been registered.
		if (monthlyActivity!=null) {
			monthlyActivity.setDataChange();
		}
	}
	

	public void setMonthlyActivity(Context context) {
		// The cast throws ClassCastException unless the context passed in is a
		// ThermometerMonthlyActivity.
		this.monthlyActivity = (ThermometerMonthlyActivity) context;
	}
	
	public void setDeviceDevice(String device) {
		this.deviceDevice=device;
	}
	
	public String getDeviceDevice() {
		return deviceDevice;
	}
	
	public void setDeviceModel(int model) {
		this.deviceModel=model;
	}
	
	
	public int getDeviceModel() {
		return this.deviceModel;
	}
	
	public void setPWMRevers(boolean bool) {
		// Logged at error level each time the value is set.
		Log.e("mtome", "setReverse : "+bool);
		this.isPWMRevers=bool;
	}
	
	public boolean isPWMRevers() {
		return this.isPWMRevers;
	}

	public void setAdminMode(boolean state) {
		isAminMode=state;
	}
	
	public boolean isAdminMode() {
		return isAminMode;
	}
	
	
	public Typeface getArialblk() {
		return arialBlk;
	}
	
	public boolean getFirstStartMain() {
		// The literal key "first" defaults to false, so a fresh install reports that the main
		// screen has not yet started.
		return sPreferences.getBoolean("first", false);
	}
	
	public void setFirstStartMain(boolean state) {
		editor.putBoolean("first", state);
		editor.apply();
	}
	
}
