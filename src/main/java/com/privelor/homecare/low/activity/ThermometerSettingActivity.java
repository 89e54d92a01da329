/*
 * Settings screen for the thermometer side of the app, reading and writing every option through
 * the shared HomeCareApplication object. One click listener serves each row and its icon button,
 * and opens a single-choice dialog for cycle length or count, a list that leads to a time picker,
 * an information or logout dialog, or another activity. onResume records the cycle and count as
 * baseline list indexes. onPause compares the latest picks against them, along with the
 * changeSettingTime flag, and calls setDataChange when anything moved. Dialogs are shown only
 * while isRunningApp is true, which holds between onResume and onPause.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.util.StringTokenizer;

public class ThermometerSettingActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {

	private HomeCareApplication appData;

	private RadioGroup mRadioThDefault;

	private AlertDialog information_Dialog;
	private AlertDialog mNewVersion;
	private ProgressDialog settingDialog;

	/**
	 * Set by either time-picker result and cleared in onPause once it has triggered setDataChange.
	 */
	private boolean changeSettingTime = false;

	private AlertDialog menstruation_cycle_Dialog;
	/**
	 * Baseline list index taken in onResume, and the latest index picked; the list starts at a
	 * cycle of 20, so index = cycle - 20 (a cycle of 28 is index 8).
	 */
	private int cycleOriginalChoice;
	private int cycleChangeChoice;
	private int men_cycle;

	private AlertDialog menstruation_count_Dialog;
	/**
	 * Same pair for the count list, whose index is count - 1 (a count of 3 is index 2).
	 */
	private int countOriginalChoice;
	private int countChangeChoice;
	private int men_count;

	private AlertDialog set_time_Dialog;
	/**
	 * Which row of the set-time list was tapped: 0 for start, 1 for end; onCreateDialog and
	 * onTimeSet both read it.
	 */
	private int time_chk;
	private String set_time_start;
	private String set_time_end;

	private AlertDialog mNewLogout;

	private ImageButton ib_body_thermometer;

	private LinearLayout ll_temp_on;
	private Animation showAnim;
	private Animation hideAnim;

	/**
	 * Each row layout and its icon button share this listener, so both ids of a pair fall through
	 * to the same case.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_thermometer_version:
			case R.id.ib_thermometer_version:

				View informationV = LayoutInflater.from(
						ThermometerSettingActivity.this).inflate(
						R.layout.view_dialog_information, null);
				TextView tvInformationVersion = (TextView) informationV
						.findViewById(R.id.tv_information_version);
				TextView tvInformationDate = (TextView) informationV
						.findViewById(R.id.tv_information_date);

				tvInformationDate.setText(R.string.homecare_version_title);
				tvInformationVersion.setText(R.string.homecare_version);

				// Built on the first click and reused afterwards.
				if (mNewVersion == null) {
					mNewVersion = new AlertDialog.Builder(
							ThermometerSettingActivity.this)
							.setTitle("Information")
							.setView(informationV)
							.setNegativeButton("Close", null).create();
				}
				mNewVersion.setInverseBackgroundForced(true);
				// Shows only between onResume and onPause, and never while the activity is
				// finishing.
				if (!isFinishing() && isRunningApp)
					mNewVersion.show();

				break;
			case R.id.ll_thermometer_edit:
			case R.id.ib_thermometer_edit:
				// REORDER_TO_FRONT brings an existing instance of the target forward instead of
				// stacking a new one.
				startActivity(new Intent(ThermometerSettingActivity.this,
						ScaleAccountSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				break;
			case R.id.ll_thermometer_menual:
			case R.id.ib_thermometer_menual:
				startActivity(new Intent(ThermometerSettingActivity.this,
						OnlineMenualActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				break;
			case R.id.ll_thermometer_out:
			case R.id.ib_thermometer_out:

				View view = LayoutInflater.from(
						ThermometerSettingActivity.this).inflate(
						R.layout.view_dialog_content, null);

				TextView tvUserName = (TextView) view
						.findViewById(R.id.tv_dialog_text);
				tvUserName.setText("current user : [" + appData.getId() + "]");

				if (mNewLogout == null) {
					mNewLogout = new AlertDialog.Builder(
							ThermometerSettingActivity.this)
							.setTitle(R.string.setting_current_user)
							.setView(view)
							.setPositiveButton(R.string.keep, null)
							.setNegativeButton(R.string.setting_logout,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing the id also makes this screen's onResume
											// treat the user as logged out and route to login.
											appData.setId("");
											startActivity(new Intent(
													ThermometerSettingActivity.this,
													LoginActivity.class));
											finish();
										}
									}).create();
				}
				mNewLogout.setInverseBackgroundForced(true);
				if (!isFinishing() && isRunningApp)
					mNewLogout.show();

				break;
			case R.id.ll_body_thermometer:
			case R.id.ib_body_thermometer:
				// Toggles the stored flag, then animates the temperature row; hiding fades out and
				// the hide listener sets GONE at the end, while showing must set VISIBLE first
				// because a GONE view draws nothing.
				if (appData.isBody_thermometer()) {
					appData.setBody_thermometer(false);
					ll_temp_on.startAnimation(hideAnim);
				} else {
					appData.setBody_thermometer(true);
					ll_temp_on.setVisibility(View.VISIBLE);
					ll_temp_on.startAnimation(showAnim);
				}
				// The icon follows the flag value read back after the toggle.
				ib_body_thermometer
						.setImageResource(appData.isBody_thermometer() ? R.mipmap.switch_on
								: R.mipmap.switch_off);
				break;

			case R.id.ll_menstruation_cycle:
			case R.id.ib_menstruation_cycle:
				// Created once with the stored cycle preselected; later openings reuse it, so the
				// checked row is the one last picked.
				if (menstruation_cycle_Dialog == null) {
					menstruation_cycle_Dialog = new AlertDialog.Builder(
							ThermometerSettingActivity.this)
							.setTitle(R.string.setting_menstruation_cycle)
							.setSingleChoiceItems(
									R.array.menstruation_cycle,
									appData.getMenstruation_cycle() - 20,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Maps the row back to a cycle, e.g. row 8 gives 28;
											// only a value that differs from the stored one is
											// saved and toasted.
											men_cycle = which + 20;

											cycleChangeChoice = which;

											if (appData.getMenstruation_cycle() != men_cycle) {
												appData.setMenstruation_cycle(men_cycle);
												cycleChangeChoice = men_cycle - 20;
												// toster msg
												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.save_success),

														Toast.LENGTH_SHORT)
														.show();
											}

											dialog.dismiss();
										}
									}).create();
				}

				if (!isFinishing() && isRunningApp)
					menstruation_cycle_Dialog.show();

				break;
			case R.id.ll_menstruation_count:
			case R.id.ib_menstruation_count:
				if (menstruation_count_Dialog == null) {
					menstruation_count_Dialog = new AlertDialog.Builder(
							ThermometerSettingActivity.this)
							.setTitle(R.string.setting_menstruation_count)
							.setSingleChoiceItems(R.array.menstruation_count,
									appData.getMenstruation_count() - 1,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Row 0 is a count of 1, so row 2 saves 3.
											men_count = which + 1;

											countChangeChoice = which;
											if (appData.getMenstruation_count() != men_count) {
												appData.setMenstruation_count(men_count);
												countChangeChoice = men_count - 1;

												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.save_success),

														Toast.LENGTH_SHORT)
														.show();
											}

											dialog.dismiss();
										}
									}).create();
				}

				if (!isFinishing() && isRunningApp)
					menstruation_count_Dialog.show();

				break;
			case R.id.ll_set_time:
			case R.id.ib_set_time:

				// Rebuilt on every click so the labels show the current stored times; a row keeps
				// its placeholder text until that time is set.
				String[] timeString = {
						getResources()
								.getString(R.string.time_setting_start),
						getResources().getString(R.string.time_setting_end) };

				// Replaces the placeholder with the prefix plus the stored HH:mm value, e.g.
				// "07:05".
				if (appData.getSet_time_start() != null) {
					timeString[0] = getResources().getString(R.string.time_start)
							+ appData.getSet_time_start();
				}
				if (appData.getSet_time_end() != null) {
					timeString[1] = getResources().getString(R.string.time_end)
							+ appData.getSet_time_end();
				}

				set_time_Dialog = new AlertDialog.Builder(
						ThermometerSettingActivity.this)
						.setTitle(R.string.setting_time)
						.setItems(
								timeString,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										// Stored before showDialog because onCreateDialog and
										// onTimeSet decide between start and end from this field
										// rather than from the id.
										time_chk = item;
										// Android's managed dialogs call onCreateDialog only the
										// first time an id is shown, and reuse that dialog
										// afterwards.
										showDialog(item);
									}
								}).create();
				if (!isFinishing() && isRunningApp)
					set_time_Dialog.show();

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initialize, which reads flags from it.
		appData = (HomeCareApplication) getApplication();
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_setting_sp8);
		} else {
			setContentView(R.layout.activity_setting);
		}

		initialize();
	}

	private void initialize() {
		mRadioThDefault = (RadioGroup) findViewById(R.id.rg_thermometer_default_app);

		RadioButton rb_scale_on = (RadioButton) findViewById(R.id.rb_th_scale_on);
		// Both radio labels use the font bundled in assets.
		rb_scale_on.setTypeface(Typeface.createFromAsset(getAssets(),
				"helveti1.ttf"));

		RadioButton rb_thermometer_on = (RadioButton) findViewById(R.id.rb_th_thermometer_on);
		rb_thermometer_on.setTypeface(Typeface.createFromAsset(getAssets(),
				"helveti1.ttf"));


		findViewById(R.id.ib_menstruation_count).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ll_menstruation_count).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ib_menstruation_cycle).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ll_menstruation_cycle).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ib_set_time).setOnClickListener(btnClickListener);
		findViewById(R.id.ll_set_time).setOnClickListener(btnClickListener);

		findViewById(R.id.ll_thermometer_version).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ib_thermometer_version).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ll_thermometer_edit).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ib_thermometer_edit).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ll_thermometer_out).setOnClickListener(
				btnClickListener);
		findViewById(R.id.ib_thermometer_out).setOnClickListener(
				btnClickListener);

		findViewById(R.id.ll_body_thermometer).setOnClickListener(
				btnClickListener);

		findViewById(R.id.ll_thermometer_menual).setOnClickListener(
				btnClickListener); // 메뉴얼
		findViewById(R.id.ib_thermometer_menual).setOnClickListener(
				btnClickListener); // 메뉴얼

		ib_body_thermometer = (ImageButton) findViewById(R.id.ib_body_thermometer);
		ib_body_thermometer.setImageResource(appData.isBody_thermometer() ? R.mipmap.switch_on
				: R.mipmap.switch_off);
		ib_body_thermometer.setOnClickListener(btnClickListener);
		ll_temp_on = (LinearLayout) findViewById(R.id.ll_temp_on);

		// The listener is attached before check, so the initial check also fires onCheckedChanged
		// and writes the same default back.
		mRadioThDefault.setOnCheckedChangeListener(this);

		// True selects the scale option and false the thermometer option, matching
		// onCheckedChanged.
		if (appData.getDefaultApp()) {
			mRadioThDefault.check((findViewById(R.id.rb_th_scale_on)).getId());
		} else {
			mRadioThDefault.check((findViewById(R.id.rb_th_thermometer_on))
					.getId());
		}

		// 저장중이란 글을 담을 객체를 만들기
		if (settingDialog == null) {
			// A spinner that back presses cannot dismiss.
			settingDialog = new ProgressDialog(this);
			settingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			settingDialog.setMessage(HOMECARE.SETTING_COUNT_CERTIFICATING);
			settingDialog.setCancelable(false);
		}

		// Shows the temperature row at start only when the flag is on; otherwise the row keeps its
		// layout visibility.
		if (appData.isBody_thermometer()) {
			ll_temp_on.setVisibility(View.VISIBLE);
		}

		// Each fade lasts 200 ms, from transparent to opaque and back.
		showAnim = new AlphaAnimation(0, 1);
		showAnim.setDuration(200);

		hideAnim = new AlphaAnimation(1, 0);
		hideAnim.setDuration(200);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_temp_on.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_th_thermometer_on:
			// False marks the thermometer as the default and true the scale; the log only echoes
			// the stored value.
			appData.setDefaultApp(false);
			Log.d("bada2", "appData : " + appData.getDefaultApp());
			break;

		case R.id.rb_th_scale_on:
			appData.setDefaultApp(true);
			Log.d("bada2", "appData : " + appData.getDefaultApp());
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the parent activity this screen is embedded in.
		getParent().onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With no stored time, the picker opens at 0:00.
		int hour = 0;
		int minute = 0;

		// Splits the stored HH:mm on ':', e.g. "07:05" gives hour 7 and minute 5.
		switch (time_chk) {
		case 0:
			if (appData.getSet_time_start() != null) {
				StringTokenizer st = new StringTokenizer(
						appData.getSet_time_start(), ":");
				hour = Integer.parseInt(st.nextToken());
				minute = Integer.parseInt(st.nextToken());
			}

			break;
		case 1:
			if (appData.getSet_time_end() != null) {
				StringTokenizer st = new StringTokenizer(
						appData.getSet_time_end(), ":");
				hour = Integer.parseInt(st.nextToken());
				minute = Integer.parseInt(st.nextToken());
			}

			break;
		}

		// False selects a 12-hour display; the listener still receives hours 0 to 23.
		return new TimePickerDialog(this, timeListener, hour, minute, false);
	}

	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {

			switch (time_chk) {
			case 0:

				// Zero-pads to the HH:mm form that onCreateDialog parses, e.g. 7 and 5 become
				// "07:05".
				String sh = String.format("%02d", hour);
				String sm = String.format("%02d", minute);

				set_time_start = sh + ":" + sm;
				appData.setSet_time_start(set_time_start);

				// toster msg
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();

				// Only flags the change; onPause calls setDataChange.
				changeSettingTime = true;

				break;
			case 1:

				String eh = String.format("%02d", hour);
				String em = String.format("%02d", minute);

				set_time_end = eh + ":" + em;
				appData.setSet_time_end(set_time_end);

				// toster msg
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();

				changeSettingTime = true;
				break;
			}
		}
	};

	
	/**
	 * True between onResume and onPause; each dialog show checks it.
	 */
	private boolean isRunningApp = false;
	@Override
	protected void onResume() {
		super.onResume();
		isRunningApp = true;

		// Baselines are taken on every resume, so onPause reports only changes made during this
		// visit.
		countOriginalChoice = countChangeChoice = appData
				.getMenstruation_count() - 1;
		cycleOriginalChoice = cycleChangeChoice = appData
				.getMenstruation_cycle() - 20;
		
		Log.e("mtome", "Thermo Setting Activity onResume()");

		if (appData.getId() == null || appData.getId().equals("")) {
			// no logged-in user: go back to the login screen
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunningApp = false;

		// Any index difference or a picked time triggers one setDataChange per pause; the time
		// flag is reset here, and the index pairs are rebaselined in the next onResume.
		if (countOriginalChoice != countChangeChoice
				|| cycleOriginalChoice != cycleChangeChoice
				|| changeSettingTime) {
			appData.setDataChange();
			changeSettingTime = false;
		}
	}

	/**
	 * Device-admin receiver that adds nothing to the base callbacks.
	 */
	public static class Admin extends DeviceAdminReceiver {
		@Override
		public void onDisabled(Context context, Intent intent) {
			super.onDisabled(context, intent);
		}

		@Override
		public void onEnabled(Context context, Intent intent) {
			super.onEnabled(context, intent);
		}
	}
}
