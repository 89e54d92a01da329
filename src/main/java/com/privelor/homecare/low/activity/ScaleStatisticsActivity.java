/*
 * Shows a user's body-composition scale readings as a daily or monthly graph, as a list of one
 * day's readings, and as four rolling averages. init binds the views and takes the newest stored
 * day from getRecentData as the starting point. It then draws the weight graph and fills the 15-,
 * 30-, 180- and 365-day averages, each from its own backward walk over the user's rows. The shared
 * click listener changes the shown day or month, the period mode or the selected metric, then
 * calls changeGraph, which queries DataController again with a date key and metric code.
 * showWeightList and delTemp swap the graph panel for the day list, and onBackPressed swaps it
 * back; the listview flag records which panel is up.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;
import com.privelor.homecare.low.view.CustomScaleAdapter;
import com.privelor.homecare.low.view.ScaleGraph;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScaleStatisticsActivity extends Activity {

	/**
	 * Static reference to the instance; onCreate assigns it before init runs, so it points at the
	 * most recently created activity.
	 */
	public static Context mContext;

	private TextView mScaleName;
	private TextView mScaleToday;
	private TextView mScaleTextName;
	private TextView mScaleTextKind;
	private TextView mScaleTextPeriod;

	/**
	 * The selected state of these two buttons marks the active period; the click handler ignores a
	 * press on the button that is already selected.
	 */
	private ImageButton mScaleMonthbtn;
	private ImageButton mScaleDaybtn;

	/**
	 * mListViewName and mListview make up the graph panel and mScaleShowView the day-list panel;
	 * each place that shows one panel hides the other.
	 */
	private LinearLayout mListViewName;
	private LinearLayout mListview;
	private LinearLayout mScaleShowView;

	/**
	 * Filled by showWeightList with a CustomScaleAdapter over one day's readings for the selected
	 * metric.
	 */
	private ListView mScaleTemp;

	/**
	 * Value views for the 15-day averages, filled by weight15; the 30, Six and OneYear groups
	 * below are filled by weight30, weightSix (180 days) and weightOneYear (365 days).
	 */
	private TextView mScale15Weight;
	private TextView mScale15Bone;
	private TextView mScale15BodyFat;
	private TextView mScale15MuscleMass;
	private TextView mScale15BodyWater;
	private TextView mScale15VisceralFat;
	private TextView mScale15Bmi;
	private TextView mScale15Bmr;
	private TextView mScale30Weight;
	private TextView mScale30Bone;
	private TextView mScale30BodyFat;
	private TextView mScale30MuscleMass;
	private TextView mScale30BodyWater;
	private TextView mScale30VisceralFat;
	private TextView mScale30Bmi;
	private TextView mScale30Bmr;
	private TextView mScaleSixWeight;
	private TextView mScaleSixBone;
	private TextView mScaleSixBodyFat;
	private TextView mScaleSixMuscleMass;
	private TextView mScaleSixBodyWater;
	private TextView mScaleSixVisceralFat;
	private TextView mScaleSixBmi;
	private TextView mScaleSixBmr;
	private TextView mScaleOneYearWeight;
	private TextView mScaleOneYearBone;
	private TextView mScaleOneYearBodyFat;
	private TextView mScaleOneYearMuscleMass;
	private TextView mScaleOneYearBodyWater;
	private TextView mScaleOneYearVisceralFat;
	private TextView mScaleOneYearBmi;
	private TextView mScaleOneYearBmr;
	/**
	 * Row title for each metric; enableList recolors a title together with that metric's values to
	 * mark the selected row.
	 */
	private TextView mWeightTitle;
	private TextView mBoneTitle;
	private TextView mBodyFatTitle;
	private TextView mMuscleMassTitle;
	private TextView mBodyWaterTitle;
	private TextView mVisceralFatTitle;
	private TextView mBmiTitle;
	private TextView mBmrTitle;
	/**
	 * Unit labels beside the averages; visceral fat and BMI have none, so enableList recolors only
	 * the title and the values for those two.
	 */
	private TextView mWeight15kg;
	private TextView mBone15per;
	private TextView mBodyFat15per;
	private TextView mMuscleMass15per;
	private TextView mBodyWater15per;
	private TextView mBmr15kcal;
	private TextView mWeight30kg;
	private TextView mBone30per;
	private TextView mBodyFat30per;
	private TextView mMuscleMass30per;
	private TextView mBodyWater30per;
	private TextView mBmr30kcal;
	private TextView mWeightSixkg;
	private TextView mBoneSixper;
	private TextView mBodyFatSixper;
	private TextView mMuscleMassSixper;
	private TextView mBodyWaterSixper;
	private TextView mBmrSixkcal;
	private TextView mWeightYearkg;
	private TextView mBoneYearper;
	private TextView mBodyFatYearper;
	private TextView mMuscleMassYearper;
	private TextView mBodyWaterYearper;
	private TextView mBmrYearkcal;

	/**
	 * Day key of the newest stored reading in yyyyMMdd form, or today's key when the user has no
	 * rows; init uses it only to seed showDateCal and the first query.
	 */
	private String mDate;

	private HomeCareApplication appData;
	private CustomScaleAdapter scaleListAdapter;

	/**
	 * Day (daily mode) or month (monthly mode) that the graph shows; prev and next move it by one
	 * unit, and changeDateToString turns it into the query key.
	 */
	private Calendar showDateCal;

	private DataController dataController;

	private ScaleGraph mScaleWeightGraph;

	/**
	 * List cursor after a deletion; only the Ok handler in delTemp assigns it, so getDataCursor
	 * returns null until then. showWeightList and changeGraph use locals of the same name, which
	 * do not touch this field.
	 */
	private Cursor scaleData;

	/**
	 * Metric code used for the graph, the day list and the requery after a deletion. It starts at
	 * HOMECARE.SHOWING_WEIGHT; the click handler then sets it to the local SHOWING_* codes below,
	 * which showWeightList compares against.
	 */
	private int STATE_SELECTED_GRAPH = HOMECARE.SHOWING_WEIGHT;
	private int SHOWING_WEIGHT = 1;
	private int SHOWING_BONE = 2;
	private int SHOWING_BODY_FAT = 3;
	private int SHOWING_MUSCLE_MASS = 4;
	private int SHOWING_BODY_WATER = 5;
	private int SHOWING_VISCERAL_FAT = 6;
	private int SHOWING_BMI = 7;
	private int SHOWING_BMR = 8;

	/**
	 * Boolean codes for period; every check is period == DAILY, so any false value means monthly.
	 */
	private boolean DAILY = true;
	private boolean MONTHLY = false;

	private boolean period = DAILY;

	/**
	 * Step unit for prev and next; the day and month buttons keep these two opposite to each other
	 * and in step with period.
	 */
	private boolean mScaleDay = true;
	private boolean mScaleMonth = false;

	/**
	 * User key for every DataController query, copied from the application object in init.
	 */
	private String id;
	String gender;

	/**
	 * delTemp saves these because the dialog's Ok handler runs later. The first is the full time
	 * key to delete; the second is its first eight characters, the day key used to query again.
	 */
	private String removeTime;
	private String timeSub;

	/**
	 * True while the day-list panel is up and false while the graph panel is. It starts true, so
	 * until something sets it false, onBackPressed redraws the graph rather than passing the press
	 * to the parent.
	 */
	boolean listview = true;
	private int mode = 0;
	/**
	 * True between onResume and onPause; delTemp shows its dialog only while this is set.
	 */
	private boolean isRunningApp = false;

	/**
	 * Formats averages to one decimal place, e.g. 62.04 becomes "62.0".
	 */
	DecimalFormat decimal = new DecimalFormat("##0.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout depends on the device model. SP8 gets one layout, SP8_PRO and SP8W share a
		// second, and any other model gets the ma7 layout. Each layout must hold every id that
		// init looks up, because init calls methods on the views it finds without null checks.
		appData = (HomeCareApplication) getApplication();
		if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_scale_statistics_sp8);
		} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setContentView(R.layout.activity_scale_statistics_sp8_pro);
		} else {
			setContentView(R.layout.activity_scale_statistics_ma7);
		}
		// Assigned before init, so it is already set while init runs.
		mContext = this;
		init();
	}

	/**
	 * One handler serves prev, next, the two period buttons and the eight metric rows. Every case
	 * except a press on the already-selected month button ends in changeGraph, so the graph is
	 * queried again after each change.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 이전 날짜 정보 표시
			case R.id.ib_scale_statistics_prev:
				// The step follows mScaleDay and mScaleMonth; in monthly mode a press moves
				// showDateCal back one month, and Calendar.add rolls across year boundaries.
				if (mScaleDay) {
					showDateCal.add(Calendar.DATE, -1);
				} else if (mScaleMonth) {
					showDateCal.add(Calendar.MONTH, -1);
				}
				// Brings back the graph panel in case the list was up, and sets listview false so
				// the next back press leaves instead of toggling panels.
				mScaleShowView.setVisibility(View.INVISIBLE);
				mListview.setVisibility(View.VISIBLE);
				mListViewName.setVisibility(View.VISIBLE);
				listview = false;
				break;
			// 다음 날짜 정보 표시
			case R.id.ib_scale_statistics_next:
				if (mScaleDay) {
					showDateCal.add(Calendar.DATE, 1);
				} else if (mScaleMonth) {
					showDateCal.add(Calendar.MONTH, 1);
				}
				mScaleShowView.setVisibility(View.INVISIBLE);
				mListview.setVisibility(View.VISIBLE);
				mListViewName.setVisibility(View.VISIBLE);
				listview = false;
				break;
			case R.id.btn_scale_day:
				// Acts only when switching from monthly. A press while daily is already selected
				// skips this block but still falls through to changeGraph and redraws.
				if (mScaleDaybtn.isSelected() == false) {
					mScaleDay = true;
					mScaleMonth = false;

					mScaleDaybtn.setSelected(true);
					mScaleMonthbtn.setSelected(false);
					mScaleShowView.setVisibility(View.INVISIBLE);
					mListview.setVisibility(View.VISIBLE);
					mListViewName.setVisibility(View.VISIBLE);
					listview = false;
					period = DAILY;
					// Period unit label: "hour" in daily mode and "day" in monthly mode.
					mScaleTextPeriod.setText("hour");
				}
				break;
			case R.id.btn_scale_month:
				// Switching to monthly leaves the visible panel as it is; a second press returns
				// early, so changeGraph is skipped.
				if (mScaleMonthbtn.isSelected() == false) {
					mScaleDay = false;
					mScaleMonth = true;

					mScaleDaybtn.setSelected(false);
					mScaleMonthbtn.setSelected(true);
					period = MONTHLY;
					mScaleTextPeriod.setText("day");
				} else {
					return;
				}
				break;
			// Each metric row sets the metric code and label texts, and enableList moves the
			// highlight to that row; changeGraph below then redraws with the new metric.
			case R.id.ll_scale_weight_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_WEIGHT;
				mScaleTextName.setText("WEIGHT(Kg)");
				mScaleTextKind.setText("kg");
				enableList(v.getId());
			break;
			case R.id.ll_scale_bone_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_BONE;
				mScaleTextName.setText("BONE MASS");
				mScaleTextKind.setText("%");
				enableList(v.getId());
			break;
			case R.id.ll_scale_bodyfat_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_BODY_FAT;
				mScaleTextName.setText("BODY FAT");
				mScaleTextKind.setText("%");
				enableList(v.getId());
			break;
			case R.id.ll_scale_musclemass_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_MUSCLE_MASS;
				mScaleTextName.setText("MUSCLE MASS");
				mScaleTextKind.setText("%");
				enableList(v.getId());
			break;
			case R.id.ll_scale_bodywater_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_BODY_WATER;
				mScaleTextName.setText("BODY WATER");
				mScaleTextKind.setText("%");
				enableList(v.getId());
			break;
			case R.id.ll_scale_visceralfat_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_VISCERAL_FAT;
				mScaleTextName.setText("VISCERAL FAT");
				// Visceral fat and BMI show an empty unit label.
				mScaleTextKind.setText("");
				enableList(v.getId());
			break;
			case R.id.ll_scale_bmi_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_BMI;
				mScaleTextName.setText("BMI");
				mScaleTextKind.setText("");
				enableList(v.getId());
			break;
			case R.id.ll_scale_bmr_graph_day:
				STATE_SELECTED_GRAPH = SHOWING_BMR;
				mScaleTextName.setText("BMR");
				mScaleTextKind.setText("kcal");
				enableList(v.getId());
			break;
			}
			changeGraph();
		}
	};

	private void init() {
		// Everything below depends on id, so it is read before any query.
		dataController = DataController.getDataController(getApplicationContext());
		id = appData.getId();
		gender = appData.getGener();
		mScaleName = (TextView) findViewById(R.id.tv_scale_statistice_name);
		// A leading space is added before the id. A name of 11 or more characters including that
		// space, meaning an id of 10 or more characters, is set to text size 16 (sp units for
		// setTextSize(float)).
		mScaleName.setText(" " + appData.getId());
		mScaleName.setSelected(true);
		if(mScaleName.getText().length() >= 11){
			mScaleName.setTextSize(16);

		}
		mScaleToday = (TextView) findViewById(R.id.tv_scale_statistice_today);
		mScaleWeightGraph = (ScaleGraph) findViewById(R.id.custom_scaleWeightGraph);
		mScaleTextName = (TextView) findViewById(R.id.tv_show_graph_scale_name);
		mScaleTextKind = (TextView) findViewById(R.id.tv_show_graph_scale_kind);
		mScaleTextPeriod = (TextView) findViewById(R.id.tv_show_graph_period_kind);
		mScaleDaybtn = (ImageButton) findViewById(R.id.btn_scale_day);
		mScaleMonthbtn = (ImageButton) findViewById(R.id.btn_scale_month);

		mScaleDaybtn.setOnClickListener(mBtnClickListener);
		mScaleMonthbtn.setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_scale_statistics_prev).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_scale_statistics_next).setOnClickListener(mBtnClickListener);
		
		findViewById(R.id.ll_scale_weight_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_bone_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_bodyfat_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_musclemass_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_bodywater_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_visceralfat_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_bmi_graph_day).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_bmr_graph_day).setOnClickListener(mBtnClickListener);

		mListViewName = (LinearLayout) findViewById(R.id.ll_scale_graph_day_name);
		mListview = (LinearLayout) findViewById(R.id.ll_scale_graph);
		mScaleShowView = (LinearLayout) findViewById(R.id.ll_scale_show_List);
		mScaleTemp = (ListView) findViewById(R.id.lv_scale_temp);

		mScale15Weight = (TextView) findViewById(R.id.tv_scale_weight_15day);
		mScale15Bone = (TextView) findViewById(R.id.tv_scale_bone_15day);
		mScale15BodyFat = (TextView) findViewById(R.id.tv_scale_bodyfat_15day);
		mScale15MuscleMass = (TextView) findViewById(R.id.tv_scale_musclemass_15day);
		mScale15BodyWater = (TextView) findViewById(R.id.tv_scale_bodywater_15day);
		mScale15VisceralFat = (TextView) findViewById(R.id.tv_scale_visceralfat_15day);
		mScale15Bmi = (TextView) findViewById(R.id.tv_scale_bmi_15day);
		mScale15Bmr = (TextView) findViewById(R.id.tv_scale_bmr_15day);

		mScale30Weight = (TextView) findViewById(R.id.tv_scale_weight_30day);
		mScale30Bone = (TextView) findViewById(R.id.tv_scale_bone_30day);
		mScale30BodyFat = (TextView) findViewById(R.id.tv_scale_bodyfat_30day);
		mScale30MuscleMass = (TextView) findViewById(R.id.tv_scale_musclemass_30day);
		mScale30BodyWater = (TextView) findViewById(R.id.tv_scale_bodywater_30day);
		mScale30VisceralFat = (TextView) findViewById(R.id.tv_scale_visceralfat_30day);
		mScale30Bmi = (TextView) findViewById(R.id.tv_scale_bmi_30day);
		mScale30Bmr = (TextView) findViewById(R.id.tv_scale_bmr_30day);

		mScaleSixWeight = (TextView) findViewById(R.id.tv_scale_weight_six_day);
		mScaleSixBone = (TextView) findViewById(R.id.tv_scale_bone_six_day);
		mScaleSixBodyFat = (TextView) findViewById(R.id.tv_scale_bodyfat_six_day);
		mScaleSixMuscleMass = (TextView) findViewById(R.id.tv_scale_musclemass_six_day);
		mScaleSixBodyWater = (TextView) findViewById(R.id.tv_scale_bodywater_six_day);
		mScaleSixVisceralFat = (TextView) findViewById(R.id.tv_scale_visceralfat_six_day);
		mScaleSixBmi = (TextView) findViewById(R.id.tv_scale_bmi_six_day);
		mScaleSixBmr = (TextView) findViewById(R.id.tv_scale_bmr_six_day);

		mScaleOneYearWeight = (TextView) findViewById(R.id.tv_scale_weight_oneyear_day);
		mScaleOneYearBone = (TextView) findViewById(R.id.tv_scale_bone_oneyear_day);
		mScaleOneYearBodyFat = (TextView) findViewById(R.id.tv_scale_bodyfat_oneyear_day);
		mScaleOneYearMuscleMass = (TextView) findViewById(R.id.tv_scale_musclemass_oneyear_day);
		mScaleOneYearBodyWater = (TextView) findViewById(R.id.tv_scale_bodywater_oneyear_day);
		mScaleOneYearVisceralFat = (TextView) findViewById(R.id.tv_scale_visceralfat_oneyear_day);
		mScaleOneYearBmi = (TextView) findViewById(R.id.tv_scale_bmi_oneyear_day);
		mScaleOneYearBmr = (TextView) findViewById(R.id.tv_scale_bmr_oneyear_day);

		mWeightTitle = (TextView) findViewById(R.id.tv_scale_weight_title);
		mBoneTitle = (TextView) findViewById(R.id.tv_scale_bone_title);
		mBodyFatTitle = (TextView) findViewById(R.id.tv_scale_bodyfat_title);
		mMuscleMassTitle = (TextView) findViewById(R.id.tv_scale_musclemass_title);
		mBodyWaterTitle = (TextView) findViewById(R.id.tv_scale_bodywater_title);
		mVisceralFatTitle = (TextView) findViewById(R.id.tv_scale_visceralfat_title);
		mBmiTitle = (TextView) findViewById(R.id.tv_scale_bmi_title);
		mBmrTitle = (TextView) findViewById(R.id.tv_scale_bmr_title);

		mWeight15kg = (TextView) findViewById(R.id.tv_scale_weight_15kg);
		mBone15per = (TextView) findViewById(R.id.tv_scale_bone_15per);
		mBodyFat15per = (TextView) findViewById(R.id.tv_scale_bodyfat_15per);
		mMuscleMass15per = (TextView) findViewById(R.id.tv_scale_musclemass_15per);
		mBodyWater15per = (TextView) findViewById(R.id.tv_scale_bodywater_15per);
		mBmr15kcal = (TextView) findViewById(R.id.tv_scale_bmr_15kcal);
		mWeight30kg = (TextView) findViewById(R.id.tv_scale_weight_30kg);
		mBone30per = (TextView) findViewById(R.id.tv_scale_bone_30per);
		mBodyFat30per = (TextView) findViewById(R.id.tv_scale_bodyfat_30per);
		mMuscleMass30per = (TextView) findViewById(R.id.tv_scale_musclemass_30per);
		mBodyWater30per = (TextView) findViewById(R.id.tv_scale_bodywater_30per);
		mBmr30kcal = (TextView) findViewById(R.id.tv_scale_bmr_30kcal);
		mWeightSixkg = (TextView) findViewById(R.id.tv_scale_weight_sixkg);
		mBoneSixper = (TextView) findViewById(R.id.tv_scale_bone_sixper);
		mBodyFatSixper = (TextView) findViewById(R.id.tv_scale_bodyfat_sixper);
		mMuscleMassSixper = (TextView) findViewById(R.id.tv_scale_musclemass_sixper);
		mBodyWaterSixper = (TextView) findViewById(R.id.tv_scale_bodywater_sixper);
		mBmrSixkcal = (TextView) findViewById(R.id.tv_scale_bmr_sixkcal);
		mWeightYearkg = (TextView) findViewById(R.id.tv_scale_weight_yearkg);
		mBoneYearper = (TextView) findViewById(R.id.tv_scale_bone_yearper);
		mBodyFatYearper = (TextView) findViewById(R.id.tv_scale_bodyfat_yearper);
		mMuscleMassYearper = (TextView) findViewById(R.id.tv_scale_musclemass_yearper);
		mBodyWaterYearper = (TextView) findViewById(R.id.tv_scale_bodywater_yearper);
		mBmrYearkcal = (TextView) findViewById(R.id.tv_scale_bmr_yearkcal);

		// Day mode starts selected, matching the initial period = DAILY and mScaleDay = true.
		mScaleDaybtn.setSelected(true);

		// getRecentData writes the header text, so mScaleToday has to be bound above before this
		// call.
		mDate = getRecentData();

		Log.e("mtome", "mdate: "+ mDate);

		// showDateCal keeps the current time of day; only year, month and day come from mDate.
		// Calendar months are zero-based, hence the -1: "07" becomes 6.
		showDateCal = Calendar.getInstance();
		showDateCal.set(Calendar.YEAR, Integer.parseInt(mDate.substring(0, 4)));
		showDateCal.set(Calendar.MONTH, Integer.parseInt(mDate.substring(4, 6)) - 1);
		showDateCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mDate.substring(6, 8)));

		// The first draw uses mDate as an eight-character day key, the same form changeGraph
		// builds in daily mode.
		Cursor recentScaleData = dataController.selectScale(id, mDate, STATE_SELECTED_GRAPH);

		mScaleWeightGraph.setWeightData(this, recentScaleData, STATE_SELECTED_GRAPH);
		
		// Each average runs its own query and walk from the newest row back. With no rows each one
		// returns and leaves the layout's text in its views.
		weight15();
		weight30();
		weightSix();
		weightOneYear();

		// On the first call mPrevID is 0, so this simply highlights the weight row.
		enableList(R.id.ll_scale_weight_graph_day);
	}

	/**
	 * Inserts eleven fixed readings for the current user, all on one day at different hours. Each
	 * time key is a fourteen-digit number whose first eight digits form the day key that the other
	 * methods parse.
	 */
	private void dataSave() {
		dataController.insertScale(id, Long.parseLong("20170220030303"), 60.0, 30.1, 31.1, 30.1, 30.1, 5, 1000, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220070304"), 61.0, 31.1, 35.1, 30.1, 30.1, 5, 1010, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220090304"), 65.0, 32.1, 34.1, 30.1, 30.1, 5, 1020, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220110304"), 70.0, 33.1, 36.1, 30.1, 30.1, 5, 1080, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220120304"), 73.0, 34.1, 38.1, 30.1, 30.1, 5, 1100, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220140304"), 74.0, 35.1, 30.1, 30.1, 30.1, 5, 1050, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220160304"), 75.0, 36.1, 34.1, 30.1, 30.1, 5, 1060, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220170304"), 76.0, 37.1, 32.1, 30.1, 30.1, 5, 1045, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220190304"), 77.0, 38.1, 38.1, 30.1, 30.1, 5, 1020, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220210304"), 79.0, 39.1, 36.1, 30.1, 30.1, 5, 1080, 20.0);
		dataController.insertScale(id, Long.parseLong("20170220230304"), 80.0, 40.1, 35.1, 30.1, 30.1, 5, 1040, 20.0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("lognl", "onResume");
		isRunningApp = true;
	}

	/**
	 * Reads all of the user's rows and takes the last one as the newest, so it relies on
	 * selectScale(id) returning rows in ascending time order. It also writes the header as a side
	 * effect and returns the day key.
	 */
	private String getRecentData() {

		Cursor scaleCursor = dataController.selectScale(id);

		int month;
		int date;
		String dayString;

		String mLastDay;
		if (scaleCursor.getCount() != 0) {
			scaleCursor.moveToLast();
			// Column 1 is the time key; its characters 0-4, 4-6 and 6-8 are year, month and day.
			mLastDay = scaleCursor.getString(1);

			month = Integer.parseInt(mLastDay.substring(4, 6));
			date = Integer.parseInt(mLastDay.substring(6, 8));
			dayString = String.format("%02d", date);

			String yearString = mLastDay.substring(0, 4);

			String monthString = getMonth(month);

			if (period == DAILY) {
				// The day is printed without its leading zero: month "07" and day "05" give "July
				// 5" followed by the year.
				mScaleToday.setText(monthString + " " + Integer.parseInt(dayString) + " " + yearString);
			} else {
				mScaleToday.setText(monthString + " " + yearString);
			}

			// Rebuilt with zero-padded month and day, so the returned key is always eight
			// characters.
			mLastDay = yearString + String.format("%02d", month) + dayString;
		} else {
			// With no stored readings, today's date is used as the starting point and toDay writes
			// the header.
			mLastDay = toDay();
		}
		scaleCursor.close();
		return mLastDay;
	}

	/**
	 * Writes today's date into the header in the current period's format and returns it as a
	 * yyyyMMdd key.
	 */
	private String toDay() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; adding 1 turns January's 0 into 1 for getMonth and into
		// "01" in the key.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DAY_OF_MONTH);

		String monthString = getMonth(month);

		if (period == DAILY) {
			mScaleToday.setText(monthString + " " + date + " " + year);
		} else {
			mScaleToday.setText(monthString + " " + year);
		}

		return Integer.toString(year) + String.format("%02d", month) + String.format("%02d", date);
	}

	/**
	 * Rebuilds the header from a query key. The month comes straight from characters 4-6, which
	 * are already 1-based, so it goes to getMonth without adjustment.
	 */
	private void setDayTextView(String date) {
		Calendar cal = Calendar.getInstance();
		int y = Integer.parseInt(date.substring(0, 4));
		int m = Integer.parseInt(date.substring(4, 6));
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);

		String monthString = getMonth(m);

		if (period == DAILY) {
			// The day is read only in daily mode. Monthly keys are six characters long, and
			// substring(6, 8) on them would throw StringIndexOutOfBoundsException.
			int d = Integer.parseInt(date.substring(6, 8));
			cal.set(Calendar.DAY_OF_MONTH, d);
			mScaleToday.setText(monthString + " " + d + " " + y);
		} else {
			mScaleToday.setText(monthString + " " + y);
		}
	}

	/**
	 * Maps month numbers 1 to 12 to English names; any other value returns the empty string.
	 */
	private String getMonth(int month) {
		String monthName = "";
		switch (month) {
		case 1:
			monthName = "January";
			break;
		case 2:
			monthName = "Febuary";
			break;
		case 3:
			monthName = "March";
			break;
		case 4:
			monthName = "April";
			break;
		case 5:
			monthName = "May";
			break;
		case 6:
			monthName = "June";
			break;
		case 7:
			monthName = "July";
			break;
		case 8:
			monthName = "August";
			break;
		case 9:
			monthName = "September";
			break;
		case 10:
			monthName = "October";
			break;
		case 11:
			monthName = "November";
			break;
		case 12:
			monthName = "December";
			break;
		}
		return monthName;
	}

	/**
	 * Builds the query key from showDateCal: yyyyMMdd in daily mode and yyyyMM in monthly mode.
	 * For example, zero-based month 6 and day 5 give a key ending "0705", or "07" in monthly mode.
	 */
	private String changeDateToString(Calendar showCal) {
		String y = Integer.toString(showCal.get(Calendar.YEAR));
		String m = String.format("%02d", showCal.get(Calendar.MONTH) + 1);
		String d = String.format("%02d", showCal.get(Calendar.DATE));
		String showCalStr = "";
		if (period == DAILY) {
			showCalStr = y + m + d;
		} else {
			showCalStr = y + m;
		}
		return showCalStr;
	}

	/**
	 * Shows one day's readings for the selected metric in the list panel. The date must have at
	 * least eight characters with yyyyMMdd first, and the header keeps the day's leading zero,
	 * e.g. "July 05, " followed by the year.
	 */
	public void showWeightList(String date) {

		TextView mSelectedDate = (TextView) findViewById(R.id.tv_scale_selected_date);

		mSelectedDate.setText(getMonth(Integer.parseInt(date.substring(4, 6))) + " " + date.substring(6, 8) + ", "
				+ date.substring(0, 4));

		// A local that hides the field of the same name. If STATE_SELECTED_GRAPH matches none of
		// the eight branches, it stays null and the adapter is given null.
		Cursor scaleData = null;

		String unit = "";
		if (STATE_SELECTED_GRAPH == SHOWING_WEIGHT) {
			unit = "kg";
			scaleData = dataController.selectScale(id, date, SHOWING_WEIGHT);
		} else if (STATE_SELECTED_GRAPH == SHOWING_BONE) {
			unit = "%";
			scaleData = dataController.selectScale(id, date, SHOWING_BONE);
		} else if (STATE_SELECTED_GRAPH == SHOWING_BODY_FAT) {
			unit = "%";
			scaleData = dataController.selectScale(id, date, SHOWING_BODY_FAT);
		} else if (STATE_SELECTED_GRAPH == SHOWING_MUSCLE_MASS) {
			unit = "%";
			scaleData = dataController.selectScale(id, date, SHOWING_MUSCLE_MASS);
		} else if (STATE_SELECTED_GRAPH == SHOWING_BODY_WATER) {
			unit = "%";
			scaleData = dataController.selectScale(id, date, SHOWING_BODY_WATER);
		} else if (STATE_SELECTED_GRAPH == SHOWING_VISCERAL_FAT) {
			scaleData = dataController.selectScale(id, date, SHOWING_VISCERAL_FAT);
		} else if (STATE_SELECTED_GRAPH == SHOWING_BMI) {
			scaleData = dataController.selectScale(id, date, SHOWING_BMI);
		} else if (STATE_SELECTED_GRAPH == SHOWING_BMR) {
			unit = "kcal";
			scaleData = dataController.selectScale(id, date, SHOWING_BMR);
		}

		// A new adapter is built each time the list opens. Setting listview true makes the next
		// back press return to the graph instead of leaving.
		scaleListAdapter = new CustomScaleAdapter(ScaleStatisticsActivity.this, scaleData, true, unit);
		mScaleTemp.setAdapter(scaleListAdapter);
		mScaleShowView.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.INVISIBLE);
		mListViewName.setVisibility(View.INVISIBLE);
		listview = true;
	}

	private Toast exceptionToast;

	/**
	 * The toast is created once and reused on later calls, so repeated calls show the same
	 * instance; nothing is shown while the activity is finishing.
	 */
	public void showToast() {
		if (exceptionToast == null) {
			exceptionToast = new Toast(ScaleStatisticsActivity.this);
			exceptionToast = Toast
					.makeText(ScaleStatisticsActivity.this, "Data list view is only available in Monthly view.", Toast.LENGTH_SHORT);
		}
		if (!ScaleStatisticsActivity.this.isFinishing()) {
			exceptionToast.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunningApp = false;
	}

	/**
	 * Queries again with a key built from showDateCal and the current metric, hands the cursor to
	 * the graph, then rewrites the header from the same key.
	 */
	public void changeGraph() {

		Log.e("lognl", "현재 그래프 상태 : " + STATE_SELECTED_GRAPH);
		
		if (period == DAILY) {
			String date = changeDateToString(showDateCal);
			Cursor scaleData = dataController.selectScale(id, date, STATE_SELECTED_GRAPH);
			mScaleWeightGraph.setWeightData(this, scaleData, STATE_SELECTED_GRAPH);
			setDayTextView(date);
		} else {
			String date = changeDateToString(showDateCal);
			Cursor scaleData = dataController.selectScale(id, date, STATE_SELECTED_GRAPH);
			// Monthly mode also passes the shown month's day count, 28 to 31, from
			// getActualMaximum.
			mScaleWeightGraph.setWeightData(this, scaleData, STATE_SELECTED_GRAPH,
					showDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
			setDayTextView(date);
		}
	}

	/**
	 * Averages every metric over readings from the newest reading's day back 15 days. It walks the
	 * cursor from the last row toward the first and stops at the first row older than the cutoff,
	 * so it relies on rows being in ascending time order.
	 */
	private void weight15() {
		double mWeight15 = 0;
		double mBone15 = 0;
		double mBodyFat15 = 0;
		double mMuscleMass15 = 0;
		double mBodyWater15 = 0;
		double mBmi15 = 0;
		int mBmr15 = 0;
		int mVisceralFat15 = 0;
		int weightNum = 0;

		// getInstance carries the current time, but setTime below replaces it with parsed dates at
		// midnight, so the comparisons work on whole days.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Cursor userScaleCursor = dataController.selectScale(id);

		String mLastDay;
		if (userScaleCursor.getCount() != 0) {
			userScaleCursor.moveToLast();
			mLastDay = userScaleCursor.getString(1);
			userScaleCursor.getString(2);
			userScaleCursor.getString(3);
			userScaleCursor.getString(4);
			userScaleCursor.getString(5);
			userScaleCursor.getString(6);
			userScaleCursor.getString(7);
			userScaleCursor.getString(8);
			userScaleCursor.getString(9);

			// The key is reshaped to yyyy-MM-dd because that is the pattern the SimpleDateFormat
			// below parses.
			String lastDayText = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-" + mLastDay.substring(6, 8);

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = df.parse(lastDayText);
				Log.d("bada2", "date1  : " + date1);
				cal1.setTime(date1);
				// Cutoff day is the newest day minus 15; a newest reading on the 20th gives a
				// cutoff on the 5th.
				cal1.add(Calendar.DATE, -15);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// i limits the walk to the row count. After the first row is read, moveToPrevious
			// steps off the cursor, but the loop ends before reading again.
			for (int i = 0; i < userScaleCursor.getCount(); i++) {
				mLastDay = userScaleCursor.getString(1);
				String mLastWeight1 = userScaleCursor.getString(2);
				String mLastBone1 = userScaleCursor.getString(3);
				String mLastBodyFat1 = userScaleCursor.getString(4);
				String mLastMuscleMass1 = userScaleCursor.getString(5);
				String mLastBodyWater1 = userScaleCursor.getString(6);
				String mLastVisceralFat1 = userScaleCursor.getString(7);
				String mLastBmr1 = userScaleCursor.getString(8);
				String mLastBmi1 = userScaleCursor.getString(9);
				String mLastDay1 = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-"
						+ mLastDay.substring(6, 8);
				try {
					Date date2 = df.parse(mLastDay1);
					cal2.setTime(date2);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				Log.d("bada2", "cal1 : " + cal1.getTime());
				Log.d("bada2", "cal2 : " + cal2.getTime());

				// after() is strict, so rows on the cutoff day are counted. With the newest
				// reading on the 20th, the 5th through the 20th are included and the first row on
				// the 4th ends the walk.
				if (cal1.after(cal2)) {
					Log.d("bada2", "?\ufffd\ub2e4");
					break;
				}

				weightNum++;
				mWeight15 += Double.parseDouble(mLastWeight1);
				mBone15 += Double.parseDouble(mLastBone1);
				mBodyFat15 += Double.parseDouble(mLastBodyFat1);
				mMuscleMass15 += Double.parseDouble(mLastMuscleMass1);
				mBodyWater15 += Double.parseDouble(mLastBodyWater1);
				// Visceral fat and BMR (columns 7 and 8) are parsed as integers and the rest as
				// doubles; non-integer text in those two columns throws NumberFormatException.
				mVisceralFat15 += Integer.parseInt(mLastVisceralFat1);
				mBmr15 += Integer.parseInt(mLastBmr1);
				mBmi15 += Double.parseDouble(mLastBmi1);

				Log.d("bada2", "?\ufffd\ub2e4");

				userScaleCursor.moveToPrevious();
			}

			Log.d("bada2", "mWeight15 : " + mWeight15);
			Log.d("bada2", "weightNum : " + weightNum);


			// Each sum is divided by the number of rows counted, e.g. weights 60.0, 61.0 and 65.0
			// give 186.0 / 3 = "62.0".
			mScale15Weight.setText(decimal.format(mWeight15 / weightNum));
			mScale15Bone.setText(decimal.format(mBone15 / weightNum));
			mScale15BodyFat.setText(decimal.format(mBodyFat15 / weightNum));
			mScale15BodyWater.setText(decimal.format(mBodyWater15 / weightNum));
			mScale15MuscleMass.setText(decimal.format(mMuscleMass15 / weightNum));
			// The cast keeps the fraction for visceral fat: 5 and 6 give 11 / 2 = "5.5".
			mScale15VisceralFat.setText(decimal.format((double) mVisceralFat15 / weightNum));
			mScale15Bmi.setText(decimal.format(mBmi15 / weightNum));
			mScale15Bmr.setText("" + mBmr15 / weightNum);
		} else {
			// With no stored rows, the views keep whatever text the layout gave them.
			return;
		}

	}

	/**
	 * Same walk and averaging as weight15, with a 30-day window, filling the 30-day views.
	 */
	private void weight30() {
		double mWeight30 = 0;
		double mBone30 = 0;
		double mBodyFat30 = 0;
		double mMuscleMass30 = 0;
		double mBodyWater30 = 0;
		double mBmi30 = 0;
		int mBmr30 = 0;
		int mVisceralFat30 = 0;
		int weightNum = 0;

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Cursor userScaleCursor30 = dataController.selectScale(id);

		String mLastDay;
		if (userScaleCursor30.getCount() != 0) {
			userScaleCursor30.moveToLast();
			mLastDay = userScaleCursor30.getString(1);
			userScaleCursor30.getString(2);
			userScaleCursor30.getString(3);
			userScaleCursor30.getString(4);
			userScaleCursor30.getString(5);
			userScaleCursor30.getString(6);
			userScaleCursor30.getString(7);
			userScaleCursor30.getString(8);
			userScaleCursor30.getString(9);

			String lastDayText = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-" + mLastDay.substring(6, 8);

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = df.parse(lastDayText);
				cal1.setTime(date1);
				// A newest reading on the 31st gives a cutoff on the 1st; rows on the 1st still
				// count because after() is strict.
				cal1.add(Calendar.DATE, -30);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < userScaleCursor30.getCount(); i++) {
				mLastDay = userScaleCursor30.getString(1);
				String mLastWeight1 = userScaleCursor30.getString(2);
				String mLastBone1 = userScaleCursor30.getString(3);
				String mLastBodyFat1 = userScaleCursor30.getString(4);
				String mLastMuscleMass1 = userScaleCursor30.getString(5);
				String mLastBodyWater1 = userScaleCursor30.getString(6);
				String mLastVisceralFat1 = userScaleCursor30.getString(7);
				String mLastBmr1 = userScaleCursor30.getString(8);
				String mLastBmi1 = userScaleCursor30.getString(9);
				String mLastDay1 = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-"
						+ mLastDay.substring(6, 8);
				try {
					Date date2 = df.parse(mLastDay1);
					cal2.setTime(date2);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Stops at the first row older than the cutoff; the rows before it in the cursor
				// are never visited.
				if (cal1.after(cal2)) {
					break;
				}

				weightNum++;
				mWeight30 += Double.parseDouble(mLastWeight1);
				mBone30 += Double.parseDouble(mLastBone1);
				mBodyFat30 += Double.parseDouble(mLastBodyFat1);
				mMuscleMass30 += Double.parseDouble(mLastMuscleMass1);
				mBodyWater30 += Double.parseDouble(mLastBodyWater1);
				mVisceralFat30 += Integer.parseInt(mLastVisceralFat1);
				mBmr30 += Integer.parseInt(mLastBmr1);
				mBmi30 += Double.parseDouble(mLastBmi1);

				userScaleCursor30.moveToPrevious();
			}
			// BMR below uses integer division, and visceral fat is cast to double as in weight15.
			mScale30Weight.setText(decimal.format(mWeight30 / weightNum));
			mScale30Bone.setText(decimal.format(mBone30 / weightNum));
			mScale30BodyFat.setText(decimal.format(mBodyFat30 / weightNum));
			mScale30BodyWater.setText(decimal.format(mBodyWater30 / weightNum));
			mScale30MuscleMass.setText(decimal.format(mMuscleMass30 / weightNum));
			mScale30VisceralFat.setText(decimal.format((double) mVisceralFat30 / weightNum));
			mScale30Bmi.setText(decimal.format(mBmi30 / weightNum));
			mScale30Bmr.setText("" + mBmr30 / weightNum);
		} else {
			return;
		}

	}

	/**
	 * Same walk and averaging as weight15, with a 180-day window, filling the Six views.
	 */
	private void weightSix() {
		double mWeightSix = 0;
		double mBoneSix = 0;
		double mBodyFatSix = 0;
		double mMuscleMassSix = 0;
		double mBodyWaterSix = 0;
		double mBmiSix = 0;
		int mBmrSix = 0;
		int mVisceralFatSix = 0;
		int weightNum = 0;

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Cursor userScaleCursor = dataController.selectScale(id);

		String mLastDay;
		if (userScaleCursor.getCount() != 0) {
			userScaleCursor.moveToLast();
			mLastDay = userScaleCursor.getString(1);
			userScaleCursor.getString(2);
			userScaleCursor.getString(3);
			userScaleCursor.getString(4);
			userScaleCursor.getString(5);
			userScaleCursor.getString(6);
			userScaleCursor.getString(7);
			userScaleCursor.getString(8);
			userScaleCursor.getString(9);

			String lastDayText = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-" + mLastDay.substring(6, 8);

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = df.parse(lastDayText);
				cal1.setTime(date1);
				// Cutoff is the newest day minus 180 days, counted on the calendar by Calendar.add
				// across month boundaries.
				cal1.add(Calendar.DATE, -180);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < userScaleCursor.getCount(); i++) {
				mLastDay = userScaleCursor.getString(1);
				String mLastWeight1 = userScaleCursor.getString(2);
				String mLastBone1 = userScaleCursor.getString(3);
				String mLastBodyFat1 = userScaleCursor.getString(4);
				String mLastMuscleMass1 = userScaleCursor.getString(5);
				String mLastBodyWater1 = userScaleCursor.getString(6);
				String mLastVisceralFat1 = userScaleCursor.getString(7);
				String mLastBmr1 = userScaleCursor.getString(8);
				String mLastBmi1 = userScaleCursor.getString(9);
				String mLastDay1 = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-"
						+ mLastDay.substring(6, 8);
				try {
					Date date2 = df.parse(mLastDay1);
					cal2.setTime(date2);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Rows on the cutoff day are included; the first older row ends the walk.
				if (cal1.after(cal2)) {
					break;
				}

				weightNum++;
				mWeightSix += Double.parseDouble(mLastWeight1);
				mBoneSix += Double.parseDouble(mLastBone1);
				mBodyFatSix += Double.parseDouble(mLastBodyFat1);
				mMuscleMassSix += Double.parseDouble(mLastMuscleMass1);
				mBodyWaterSix += Double.parseDouble(mLastBodyWater1);
				mVisceralFatSix += Integer.parseInt(mLastVisceralFat1);
				mBmrSix += Integer.parseInt(mLastBmr1);
				mBmiSix += Double.parseDouble(mLastBmi1);

				userScaleCursor.moveToPrevious();
			}
			mScaleSixWeight.setText(decimal.format(mWeightSix / weightNum));
			mScaleSixBone.setText(decimal.format(mBoneSix / weightNum));
			mScaleSixBodyFat.setText(decimal.format(mBodyFatSix / weightNum));
			mScaleSixBodyWater.setText(decimal.format(mBodyWaterSix / weightNum));
			mScaleSixMuscleMass.setText(decimal.format(mMuscleMassSix / weightNum));
			mScaleSixVisceralFat.setText(decimal.format((double) mVisceralFatSix / weightNum));
			mScaleSixBmi.setText(decimal.format(mBmiSix / weightNum));
			mScaleSixBmr.setText("" + mBmrSix / weightNum);
		} else {
			return;
		}

	}

	/**
	 * Same walk and averaging as weight15, with a 365-day window, filling the OneYear views.
	 */
	private void weightOneYear() {
		double mWeightOneYear = 0;
		double mBoneOneYear = 0;
		double mBodyFatOneYear = 0;
		double mMuscleMassOneYear = 0;
		double mBodyWaterOneYear = 0;
		double mBmiOneYear = 0;
		int mBmrOneYear = 0;
		int mVisceralFatOneYear = 0;
		int weightNum = 0;

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Cursor userScaleCursor = dataController.selectScale(id);

		String mLastDay;
		if (userScaleCursor.getCount() != 0) {
			userScaleCursor.moveToLast();
			mLastDay = userScaleCursor.getString(1);
			userScaleCursor.getString(2);
			userScaleCursor.getString(3);
			userScaleCursor.getString(4);
			userScaleCursor.getString(5);
			userScaleCursor.getString(6);
			userScaleCursor.getString(7);
			userScaleCursor.getString(8);
			userScaleCursor.getString(9);

			String lastDayText = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-" + mLastDay.substring(6, 8);

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = df.parse(lastDayText);
				cal1.setTime(date1);
				// Cutoff is the newest day minus 365 days; the window covers 366 calendar days
				// including both ends.
				cal1.add(Calendar.DATE, -365);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < userScaleCursor.getCount(); i++) {
				mLastDay = userScaleCursor.getString(1);
				String mLastWeight1 = userScaleCursor.getString(2);
				String mLastBone1 = userScaleCursor.getString(3);
				String mLastBodyFat1 = userScaleCursor.getString(4);
				String mLastMuscleMass1 = userScaleCursor.getString(5);
				String mLastBodyWater1 = userScaleCursor.getString(6);
				String mLastVisceralFat1 = userScaleCursor.getString(7);
				String mLastBmr1 = userScaleCursor.getString(8);
				String mLastBmi1 = userScaleCursor.getString(9);
				String mLastDay1 = mLastDay.substring(0, 4) + "-" + mLastDay.substring(4, 6) + "-"
						+ mLastDay.substring(6, 8);
				try {
					Date date2 = df.parse(mLastDay1);
					cal2.setTime(date2);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Rows on the cutoff day are included; the first older row ends the walk.
				if (cal1.after(cal2)) {
					break;
				}

				weightNum++;
				mWeightOneYear += Double.parseDouble(mLastWeight1);
				mBoneOneYear += Double.parseDouble(mLastBone1);
				mBodyFatOneYear += Double.parseDouble(mLastBodyFat1);
				mMuscleMassOneYear += Double.parseDouble(mLastMuscleMass1);
				mBodyWaterOneYear += Double.parseDouble(mLastBodyWater1);
				mVisceralFatOneYear += Integer.parseInt(mLastVisceralFat1);
				mBmrOneYear += Integer.parseInt(mLastBmr1);
				mBmiOneYear += Double.parseDouble(mLastBmi1);

				userScaleCursor.moveToPrevious();
			}
			mScaleOneYearWeight.setText(decimal.format(mWeightOneYear / weightNum));
			mScaleOneYearBone.setText(decimal.format(mBoneOneYear / weightNum));
			mScaleOneYearBodyFat.setText(decimal.format(mBodyFatOneYear / weightNum));
			mScaleOneYearBodyWater.setText(decimal.format(mBodyWaterOneYear / weightNum));
			mScaleOneYearMuscleMass.setText(decimal.format(mMuscleMassOneYear / weightNum));
			mScaleOneYearVisceralFat.setText(decimal.format((double) mVisceralFatOneYear / weightNum));
			mScaleOneYearBmi.setText(decimal.format(mBmiOneYear / weightNum));
			mScaleOneYearBmr.setText("" + mBmrOneYear / weightNum);
		} else {
			return;
		}
	}

	/**
	 * Gives callers the application object that init read the user id and gender from.
	 */
	public HomeCareApplication getAppData() {
		return appData;
	}

	/**
	 * Returns the cursor set by the last confirmed deletion, or null if none has happened.
	 */
	public Cursor getDataCursor() {
		return scaleData;
	}

	/**
	 * Asks for confirmation before deleting the reading with this time key, which must have at
	 * least eight characters. The delete and refresh happen only in the Ok handler, after this
	 * method has returned.
	 */
	public void delTemp(String time) {
		removeTime = time;
		timeSub = time.substring(0, 8);

		final AlertDialog.Builder registerAlertDialogBuilder = new AlertDialog.Builder(ScaleStatisticsActivity.this);
		View view = LayoutInflater.from(ScaleStatisticsActivity.this).inflate(R.layout.view_dialog_content, null);
		((TextView) view.findViewById(R.id.tv_dialog_text)).setText("Remove Data?");
		// setCancelable(false) means the dialog closes only through Ok or Cancel.
		registerAlertDialogBuilder.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					// The int parameter named id hides the String field id, which is why this
					// handler calls appData.getId() instead.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Deletes, queries the same day and metric again, and puts the new cursor
						// into the list adapter. This needs scaleListAdapter from an earlier
						// showWeightList call; the graph is then redrawn for the shown period.
						dataController.deleteScaleData(appData.getId(), removeTime);
						scaleData = dataController.selectScale(appData.getId(), timeSub, STATE_SELECTED_GRAPH);
						scaleListAdapter.changeCursor(scaleData);
						changeGraph();

						// When the day's last reading is gone, the back press returns to the
						// graph, because listview is true while the list is up.
						if (scaleData.getCount() == 0) {
							onBackPressed();
						}

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				}).setTitle("Remove Data?").setView(view).setInverseBackgroundForced(true);

		AlertDialog registerAlertDialog = registerAlertDialogBuilder.create();
		// This replaces the builder's title, so the dialog is titled "Information".
		registerAlertDialog.setTitle("Information");
		// The dialog appears only while the activity is resumed and not finishing; otherwise
		// nothing is shown and nothing is deleted.
		if (!this.isFinishing() && isRunningApp) {
			registerAlertDialog.show();
		}

		Log.d("bada2", "삭제");

	}

	/**
	 * Layout id of the highlighted metric row, 0 before the first enableList call.
	 */
	private int mPrevID = 0;

	/**
	 * Moves the highlight from the row in mPrevID to the row with this id by recoloring each row's
	 * title, values and unit labels.
	 */
	private void enableList(int id) {

		// On the first call the reset switch below runs on the same row that is then highlighted,
		// so the net result is just the highlight. A repeat of the current row returns with no
		// work.
		if (mPrevID == 0) {
			mPrevID = id;
		} else if (mPrevID == id) {
			return;
		}
		int color = Color.parseColor("#20a8b1");
		// Resets the previous row to the plain color; the visceral fat and BMI rows have no unit
		// labels to reset.
		switch (mPrevID) {
		case R.id.ll_scale_weight_graph_day:
			mWeightTitle.setTextColor(Color.parseColor("#666666"));
			mScale15Weight.setTextColor(Color.parseColor("#666666"));
			mWeight15kg.setTextColor(Color.parseColor("#666666"));
			mScale30Weight.setTextColor(Color.parseColor("#666666"));
			mWeight30kg.setTextColor(Color.parseColor("#666666"));
			mScaleSixWeight.setTextColor(Color.parseColor("#666666"));
			mWeightSixkg.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearWeight.setTextColor(Color.parseColor("#666666"));
			mWeightYearkg.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_bone_graph_day:
			mBoneTitle.setTextColor(Color.parseColor("#666666"));
			mScale15Bone.setTextColor(Color.parseColor("#666666"));
			mBone15per.setTextColor(Color.parseColor("#666666"));
			mScale30Bone.setTextColor(Color.parseColor("#666666"));
			mBone30per.setTextColor(Color.parseColor("#666666"));
			mScaleSixBone.setTextColor(Color.parseColor("#666666"));
			mBoneSixper.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearBone.setTextColor(Color.parseColor("#666666"));
			mBoneYearper.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_bodyfat_graph_day:
			mBodyFatTitle.setTextColor(Color.parseColor("#666666"));
			mScale15BodyFat.setTextColor(Color.parseColor("#666666"));
			mBodyFat15per.setTextColor(Color.parseColor("#666666"));
			mScale30BodyFat.setTextColor(Color.parseColor("#666666"));
			mBodyFat30per.setTextColor(Color.parseColor("#666666"));
			mScaleSixBodyFat.setTextColor(Color.parseColor("#666666"));
			mBodyFatSixper.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearBodyFat.setTextColor(Color.parseColor("#666666"));
			mBodyFatYearper.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_musclemass_graph_day:
			mMuscleMassTitle.setTextColor(Color.parseColor("#666666"));
			mScale15MuscleMass.setTextColor(Color.parseColor("#666666"));
			mMuscleMass15per.setTextColor(Color.parseColor("#666666"));
			mScale30MuscleMass.setTextColor(Color.parseColor("#666666"));
			mMuscleMass30per.setTextColor(Color.parseColor("#666666"));
			mScaleSixMuscleMass.setTextColor(Color.parseColor("#666666"));
			mMuscleMassSixper.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearMuscleMass.setTextColor(Color.parseColor("#666666"));
			mMuscleMassYearper.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_bodywater_graph_day:
			mBodyWaterTitle.setTextColor(Color.parseColor("#666666"));
			mScale15BodyWater.setTextColor(Color.parseColor("#666666"));
			mBodyWater15per.setTextColor(Color.parseColor("#666666"));
			mScale30BodyWater.setTextColor(Color.parseColor("#666666"));
			mBodyWater30per.setTextColor(Color.parseColor("#666666"));
			mScaleSixBodyWater.setTextColor(Color.parseColor("#666666"));
			mBodyWaterSixper.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearBodyWater.setTextColor(Color.parseColor("#666666"));
			mBodyWaterYearper.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_visceralfat_graph_day:
			mVisceralFatTitle.setTextColor(Color.parseColor("#666666"));
			mScale15VisceralFat.setTextColor(Color.parseColor("#666666"));
			mScale30VisceralFat.setTextColor(Color.parseColor("#666666"));
			mScaleSixVisceralFat.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearVisceralFat.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_bmi_graph_day:
			mBmiTitle.setTextColor(Color.parseColor("#666666"));
			mScale15Bmi.setTextColor(Color.parseColor("#666666"));
			mScale30Bmi.setTextColor(Color.parseColor("#666666"));
			mScaleSixBmi.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearBmi.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.ll_scale_bmr_graph_day:
			mBmrTitle.setTextColor(Color.parseColor("#666666"));
			mScale15Bmr.setTextColor(Color.parseColor("#666666"));
			mBmr15kcal.setTextColor(Color.parseColor("#666666"));
			mScale30Bmr.setTextColor(Color.parseColor("#666666"));
			mBmr30kcal.setTextColor(Color.parseColor("#666666"));
			mScaleSixBmr.setTextColor(Color.parseColor("#666666"));
			mBmrSixkcal.setTextColor(Color.parseColor("#666666"));
			mScaleOneYearBmr.setTextColor(Color.parseColor("#666666"));
			mBmrYearkcal.setTextColor(Color.parseColor("#666666"));
			break;
		}
		// Highlights the new row; for example, moving from weight to bone resets nine weight views
		// and colors nine bone views.
		switch (id) {
		case R.id.ll_scale_weight_graph_day:
			mWeightTitle.setTextColor(color);
			mScale15Weight.setTextColor(color);
			mWeight15kg.setTextColor(color);
			mScale30Weight.setTextColor(color);
			mWeight30kg.setTextColor(color);
			mScaleSixWeight.setTextColor(color);
			mWeightSixkg.setTextColor(color);
			mScaleOneYearWeight.setTextColor(color);
			mWeightYearkg.setTextColor(color);
			break;
		case R.id.ll_scale_bone_graph_day:
			mBoneTitle.setTextColor(color);
			mScale15Bone.setTextColor(color);
			mBone15per.setTextColor(color);
			mScale30Bone.setTextColor(color);
			mBone30per.setTextColor(color);
			mScaleSixBone.setTextColor(color);
			mBoneSixper.setTextColor(color);
			mScaleOneYearBone.setTextColor(color);
			mBoneYearper.setTextColor(color);
			break;
		case R.id.ll_scale_bodyfat_graph_day:
			mBodyFatTitle.setTextColor(color);
			mScale15BodyFat.setTextColor(color);
			mBodyFat15per.setTextColor(color);
			mScale30BodyFat.setTextColor(color);
			mBodyFat30per.setTextColor(color);
			mScaleSixBodyFat.setTextColor(color);
			mBodyFatSixper.setTextColor(color);
			mScaleOneYearBodyFat.setTextColor(color);
			mBodyFatYearper.setTextColor(color);
			break;
		case R.id.ll_scale_musclemass_graph_day:
			mMuscleMassTitle.setTextColor(color);
			mScale15MuscleMass.setTextColor(color);
			mMuscleMass15per.setTextColor(color);
			mScale30MuscleMass.setTextColor(color);
			mMuscleMass30per.setTextColor(color);
			mScaleSixMuscleMass.setTextColor(color);
			mMuscleMassSixper.setTextColor(color);
			mScaleOneYearMuscleMass.setTextColor(color);
			mMuscleMassYearper.setTextColor(color);
			break;
		case R.id.ll_scale_bodywater_graph_day:
			mBodyWaterTitle.setTextColor(color);
			mScale15BodyWater.setTextColor(color);
			mBodyWater15per.setTextColor(color);
			mScale30BodyWater.setTextColor(color);
			mBodyWater30per.setTextColor(color);
			mScaleSixBodyWater.setTextColor(color);
			mBodyWaterSixper.setTextColor(color);
			mScaleOneYearBodyWater.setTextColor(color);
			mBodyWaterYearper.setTextColor(color);
			break;
		case R.id.ll_scale_visceralfat_graph_day:
			mVisceralFatTitle.setTextColor(color);
			mScale15VisceralFat.setTextColor(color);
			mScale30VisceralFat.setTextColor(color);
			mScaleSixVisceralFat.setTextColor(color);
			mScaleOneYearVisceralFat.setTextColor(color);
			break;
		case R.id.ll_scale_bmi_graph_day:
			mBmiTitle.setTextColor(color);
			mScale15Bmi.setTextColor(color);
			mScale30Bmi.setTextColor(color);
			mScaleSixBmi.setTextColor(color);
			mScaleOneYearBmi.setTextColor(color);
			break;
		case R.id.ll_scale_bmr_graph_day:
			mBmrTitle.setTextColor(color);
			mScale15Bmr.setTextColor(color);
			mBmr15kcal.setTextColor(color);
			mScale30Bmr.setTextColor(color);
			mBmr30kcal.setTextColor(color);
			mScaleSixBmr.setTextColor(color);
			mBmrSixkcal.setTextColor(color);
			mScaleOneYearBmr.setTextColor(color);
			mBmrYearkcal.setTextColor(color);
			break;
		}
		// Remembered so the next call knows which row to reset.
		mPrevID = id;
	}

	@Override
	public void onBackPressed() {
		// While the graph panel is up, the press goes to the parent activity from getParent. While
		// the list is up, the graph is redrawn and its panel shown again, and the activity stays
		// open.
		if (!listview) {
			getParent().onBackPressed();
		} else {
			changeGraph();
			mScaleShowView.setVisibility(View.INVISIBLE);
			mListview.setVisibility(View.VISIBLE);
			mListViewName.setVisibility(View.VISIBLE);
			listview = false;
		}
	}

}
