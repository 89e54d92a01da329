/*
 * Gathers the app's shared constants: the server host and URL templates, server reply strings,
 * status and message texts, integer codes, layout types, time and temperature numbers, and device
 * model codes. Every field of an interface is implicitly public static final, so none of them
 * holds changing state. Fields built from URL_DATA are computed once, when the interface is first
 * initialized. Fields set from literals are compile-time constants copied into each class that
 * reads them, so changing one means recompiling those classes.
 */
package com.privelor.homecare.low.data;

public interface HOMECARE {
	// the server's host: the system property homecare.server, or the maker's address
	public String URL_DATA = System.getProperty("homecare.server", "203.0.113.10");
	public String JSP_URL_DATA = "http://" + URL_DATA + ":2302";

	// Preferenc page's key and string

	public final String PREF_KEY = "Thermometer";
	public final String PREF_USERNAME = "UserName";
	public final String PREF_ID = "ID";
	public final String PREF_PW = "Password";
	public final String PREF_REMEMBER_ME = "RememberMe";
	public final String PREF_BODY_THERMOMETER = "BODY_THERMOMETER";
	public final String PREF_SERVER_SETTING = "SERVER_SETTING";

	// URL

	public final String URL_CERTIFICATION = "http://203.0.113.20:8020/Thermometer/AppLoginAction?id=%s&password=%s";
	public final String URL_ID_CHECK = "http://203.0.113.20:8020/Thermometer/AppIdCheck?id=%s";
	public final String URL_REGISTER = "http://203.0.113.20:8020/Thermometer/AppJoinAction?id=%s&password=%s&name=%s&tel=%s&year=%s&month=%s&day=%s&email=%s";
	public final String URL_INTERVAL_TEMP = "http://203.0.113.20:8020/Thermometer/conmeasure?id=%s&time=%s&temp=%s&tag=%s";
	public final String URL_TEMP = "http://203.0.113.20:8020/Thermometer/measure?id=%s&time=%s&temp=%s&tag=%s";
	/**
	 * Takes no arguments; it uses port 2305 on the same configurable host as JSP_URL_DATA.
	 */
	public final String URL_MANUAL = "http://" + URL_DATA + ":2305/HomeCareMenual/index.jsp";

	public final String ID_CHECK_RESPONSE_FAIL = "IDFAIL";
	public final String ID_CHECK_RESPONSE_SUCCESS = "IDSUCCESS";
	public final String LOGIN_RESPONSE_FAIL = "FAILED";
	public final String JOIN_RESPONSE_FAIL = "JOINFAIL";
	public final String JOIN_RESPONSE_SUCCESS = "JOINSUCCESS";

	/**
	 * FAIL occurs inside IDFAIL, JOINFAIL and FAILED, and SUCCESS occurs inside IDSUCCESS and
	 * JOINSUCCESS, so only an exact equals tells these replies apart; a contains test for FAIL
	 * would also match the others.
	 */
	public final String RESPONSE_SAVE_FAIL = "FAIL";
	public final String RESPONSE_SAVE_SUCCESS = "SUCCESS";

	// data status

	public final String LOGIN_CERTIFICATING = "Waiting...";
	public final String REGISTER_CERTIFICATING = "Waiting...";
	public final String TEMP_SAVE_CERTIFICATING = "Saving data..";
	public final String SETTING_COUNT_CERTIFICATING = "Setting Saving..";

	public final String LOGIN_MESSAGE_FAIL = "Invalid User\nTry Again";
	public final String LOGIN_MESSAGE_ID_FAIL = "Check Your Id and Pass.";
	public final String LOGIN_MESSAGE_EXCEPTION = "server connection error";

	// More setting

	public final String URL_MENSTRUATION = "http://203.0.113.20:8020/Thermometer/menstruationday?id=%s&day=%s";
	public final String URL_MEN_COUNT = "http://203.0.113.20:8020/Thermometer/menstruationcnt?id=%s&cnt=%s";
	public final String URL_MEN_CYCLE = "http://203.0.113.20:8020/Thermometer/menstruationcycle?id=%s&cycle=%s";
	public final String URL_LOVE = "http://203.0.113.20:8020/Thermometer/relationday?id=%s&day=%s";
	public final String URL_SET_TIME_START = "http://203.0.113.20:8020/Thermometer/basetempstart?id=%s&basest=%s";
	public final String URL_SET_TIME_END = "http://203.0.113.20:8020/Thermometer/basetempend?id=%s&baseed=%s";
	public final String URL_REMOVE_MEN = "http://203.0.113.20:8020/Thermometer/menstruationdelete?id=%s&day=%s";
	public final String URL_REMOVE_LOVE = "http://203.0.113.20:8020/Thermometer/relationdelete?id=%s&day=%s";
	public final String URL_REMOVE_TEMP = "http://203.0.113.20:8020/Thermometer/measuredelete?id=%s&time=%s";
	public final String URL_UPDATE_TAG = "http://203.0.113.20:8020/Thermometer/measureupdate?id=%s&time=%s&tag=%s";
	/**
	 * Built from JSP_URL_DATA, so these follow the homecare.server property; URL_INSERT_EMAIL and
	 * URL_SEND_EMAIL take only an email, and the rest start with the user id.
	 */
	public final String URL_INSERT_ID=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberDuplicateUser_ID.jsp?userID=%s";
	public final String URL_INSERT_EMAIL=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberDuplicateUser_Email.jsp?userEmail=%s";
	public final String URL_INSERT_USER=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberJoinRecieve.jsp?userID=%s&userPassword=%s&userEmail=%s";
	public final String URL_LOGIN_USER=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberLoginJoin.jsp?userID=%s&userPassword=%s";
	public final String URL_USER_INFO_CHANGE=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberInfoChange.jsp?userID=%s&userPassword=%s&userEmail=%s";
	public final String URL_CHANGE_EMAIL=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/changeEMailRecieve.jsp?userID=%s&userPassword=%s&userEmail=%s";
	public final String URL_SEND_EMAIL=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberForGotPass.jsp?userEmail=%s";
	public final String URL_DELETE_USER=JSP_URL_DATA + "/HomeCareServerJSP/MainContant/memberDeleteRecieve.jsp?userID=%s&userPassword=%s";

	// Number for handler case value

	// MainActivity
	public final int POPUP_REPEAT_TIME = 100;
	public final int POPUP_REPEAT_CUSTUMTIME = 200;
	public final int POPUP_RESEND = 300;
	public final int POPUP_HAVE_TEMPS = 400;


	/**
	 * Codes are unique only within a group: 0 is also HANDLER_LOGIN_LOGINNING, HANDLER_TITLE_START
	 * and HANDLER_MEASURE_START, and 1 and 2 recur in the login and measure groups, so codes from
	 * different groups can't share one switch.
	 */
	public final int HANDLER_MAIN_FINISH = 0;

	// LoginActivity

	public final int HANDLER_LOGIN_LOGINNING = 0;
	public final int HANDLER_LOGIN_EXCEPTION = 1;
	public final int HANDLER_LOGIN_FAIL = 2;
	public final int HANDLER_LOGIN_SUCCESS = 3;
	public final int HANDLER_LOGIN_ID_FAIL = 20;

	// RegisterActivity

	public final int HANDLER_REGISTER_SUCCESS = 47;
	public final int HANDLER_REGISTER_FAIL = 48;
	public final int HANDLER_REGISTER_REGISTING = 43;

	public final int HANDLER_ID_NULL = 49;
	public final int HANDLER_ID_ALREADY = 44;
	public final int HANDLER_ID_LENGTH = 52;
	public final int HANDLER_ID_BLANK = 58;
	public final int HANDLER_PASS_NULL = 50;
	public final int HANDLER_PASS_LENGTH = 53;
	public final int HANDLER_PASS_NOT_SMAE = 51;
	public final int HANDLER_NAME_NULL = 54;
	public final int HANDLER_MAIL_NULL = 57;

	public final int HANDLER_CONNECT_URL = 59;

	public final int HANDLER_SUCCESS_DB_DOWNLOAD = 60;
	public final int HANDLER_FAIL_DB_DOWNLOAD = 61;
	public final int HANDLER_SUCCESS_DB_UPLOAD = 62;
	public final int HANDLER_FAIL_DB_UPLOAD = 63;

	public final int HANDLER_INPUT_ID = 64;
	public final int HANDLER_INPUT_PW = 65;
	public final int HANDLER_INPUT_EMAIL = 66;

	// Device send Data

	public final int HANDLER_DATA_SEND_SUCCESS = 40;
	public final int HANDLER_DATA_SEND_FAIL = 41;
	public final int HANDLER_DATA_SEND_EXCEPTION = 42;

	// User option change

	public final int HANDLER_AGE_NULL = 56;
	public final int HANDLER_GENDER_NULL = 55;

	public final int HANDLER_WIFI_CHECK = 67;

	public final int HANDLER_RESTORE_SUCCESS = 68;
	public final int HANDLER_RESTORE_FAIL = 69;
	public final int HANDLER_BACKUP_SUCCESS = 70;
	public final int HANDLER_BACKUP_FAIL = 71;

	public final int HANDLER_ID_FAIL = 72;
	public final int HANDLER_ID_NOT = 73;
	public final int HANDLER_EMAIL_FAIL = 74;
	public final int HANDLER_EMAIL_NOT = 75;

	public final int HANDLER_USER_SUCCESS = 76;
	public final int HANDLER_USER_FAIL = 77;
	
	public final int HANDLER_DELETE_SUCCESS = 78;
	public final int HANDLER_DELETE_FAIL = 79;
	
	public final int HANDLER_LOGIN_SERVER_SUCCESS=80;
	public final int HANDLER_LOGIN_SERVER_FAIL=81;
	public final int HANDLER_LOGIN_SERVER_NOT=82;
 	public final int HANDLER_EMAIL_EDIT_SUCCESS=83;
	public final int HANDLER_EMAIL_EDIT_FAIL=84;
	public final int HANDLER_EMAIL_EDIT_NOT=85;
	public final int HANDLER_CHARACTER_NUM=86;
	
	public final int HANDLER_SAVE_SUCCESS=87;
	public final int HANDLER_SAVE_FAIL=88;
	public final int HANDLER_SAVE_DUPLICATE=89;
	public final int HANDLER_EMAIL_FOMAT_FAIL=90;

	public final int HANDLER_SEND_EMAIL_SUCCESS=91;
	public final int HANDLER_SEND_EMAIL_NOT=92;
	public final int HANDLER_SEND_EMAIL_FAIL=93;
	public final int HANDLER_SEND_EMAIL_MAILFAIL=94;
	
	public final int HANDLER_BACK_UP_FAIL=95;
	public final int HANDLER_BACK_UP_DIALOG=96;
	public final int HANDLER_BACK_UP_DOWNLOAD=97;
	public final int HANDLER_RESTORE_START=98;
	public final int HANDLER_RESTORE_END=99;
	public final int HANDLER_BACK_UP_END=100;

	// Layout static value inder's 4

	public final int TYPE_DEFAULT = 0;
	public final int TYPE_LIST = 1;
	public final int TYPE_GRAPH = 2;
	public final int TYPE_ADDTAG = 3;
	public final int TYPE_SHOWTAG = 4;

	// Time interval

	public final int DELAY_TITLE = 1000;
	public final int FINISH_DELAY = 1000;

	/**
	 * 86400 = 24 × 3600 and 3600 = 60 × 60; e.g. 90061 splits as 1 × 86400, leaving 3661 = 1 ×
	 * 3600, leaving 61 = 1 × 60 + 1.
	 */
	public final int TIME_CELL = 86400;
	public final int TIME_HOUR_CHANGE = 3600;
	public final int TIME_MINUTE_CHANGE = 60;

	/**
	 * Save codes run downward from SAVING 6 to FAIL 4, while the remove codes below run upward
	 * from 27.
	 */
	public final int HANDLER_TEMP_SAVE_SAVING = 6;
	public final int HANDLER_TEMP_SAVE_SUCCESS = 5;
	public final int HANDLER_TEMP_SAVE_FAIL = 4;

	public final int HANDLER_TEMP_REMOVE_REMOVING = 27;
	public final int HANDLER_TEMP_REMOVE_SUCCESS = 28;
	public final int HANDLER_TEMP_REMOVE_FAIL = 29;

	public final int HANDLER_TITLE_START = 0;

	// Temperature

	public final int TEMPERATURE_MIN = 34;
	public final int TEMPERATURE_MAX = 39;
	public final int TEMPERATURE_CELL = 50;

	public final String HEIGHT_UNIT = "0.1";
	public final String TAB_CHANGING = "Data Loading...";

	public final int SHOWING_WEIGHT = 1;
	public final int SHOWING_BONE = 2;
	public final int SHOWING_BODY_FAT = 3;
	public final int SHOWING_MUSCLE_MASS = 4;
	public final int SHOWING_BODY_WATER = 5;
	public final int SHOWING_VISCERAL_FAT = 6;
	public final int SHOWING_BMI = 7;
	public final int SHOWING_BMR = 8;

	/**
	 * Held as text; Float.parseFloat turns it into 36.5, inside the 34 to 39 span above.
	 */
	public final String NORMALITY_TEMPERATURE = "36.5";

	public final String TEMPS_SAVE = "TEMPS";
	public final String TIMES_SAVE = "TIMES";

	// servise sharedPreference

	public static final String PREF_TEMPS_SAVE = "TEMPS_SAVE";
	public static final String PREF_DEFAULT = "DefaultApp";
	public static final String PREF_FIRST_START = "FIRST_START";

	// MENSTRUATION COUNT AND CYCLE KEY
	
	public static final String	MENSTRUATION_COUNT="MENSTRUATION_COUNT";
	public static final String	MENSTRUATION_CYCLE="MENSTRUATION_CYCLE";
	public static final String	SETTIME_START="START_TIEM";
	public static final String	SETTIME_END="END_TIME";
	
	//telpad check name key
	
	public static final String TELPAD_NAME1 = "rk31sdk";
	public static final String TELPAD_NAME2 = "rk3188";
	public static final String TELPAD_NAME3 = "mbk82_tb_kk";
	
	
	/**
	 * Although declared out of numeric order, the ten model codes cover 0 to 9 once each, so a new
	 * model needs 10 or above to stay distinct.
	 */
	public static final int DEVICE_MODEL_MT7=0;
	public static final int DEVICE_MODEL_TM7=1;
	public static final int DEVICE_MODEL_MA7=2;
	public static final int DEVICE_MODEL_TV7=3;
	
	public static final int DEVICE_MODEL_SP8 = 7;
	public static final int DEVICE_MODEL_SP8_PRO = 4;
	public static final int DEVICE_MODEL_SP8W = 9;
	public static final int DEVICE_MODEL_TV7R = 8;

	public static final int DEVICE_MODEL_DT7=5;
	public static final int DEVICE_MODEL_EC7=6;

	public static final int COUNT_MEASURE = 3;

	public static final int HANDLER_MEASURE_START = 0;
	public static final int HANDLER_MEASURE_COUNT = 1;
	public static final int HANDLER_MEASURE_END = 2;


}
