/*
 * Hosts the scale mode: a tab screen whose information, statistics and settings tabs are separate
 * activities, plus a top switch to the thermometer mode. onCreate picks the orientation and one of
 * three layouts from the device model before init builds the switch and the tabs. init clears the
 * shared topSwich flag in appData, and the switch handler opens MainTabActivityThermometer only
 * while the flag is still clear. onResume sends the user to LoginActivity when appData holds no
 * id. Exiting with back needs two presses within a delay, and app data is committed on pause, on
 * destroy and on exit.
 */
package com.privelor.homecare.low.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.IOnHandlerMessage;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

public class MainTabActivityVolumeButler extends TabActivity implements
		IOnHandlerMessage {
	static TabHost tabHost;

	private HomeCareApplication appData;

	private ProgressDialog tabChangeDialog;

	/**
	 * Armed by a first back press and cleared by the delayed handler message; the activity exits
	 * only if back is pressed while this is true.
	 */
	private boolean isFinish = false;
	private ImageButton mTopSwichbtn;
	private WeakRefHandler handler;
	private ImageView mTopSwichView;
	private boolean mTopSwich = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (HomeCareApplication) getApplication();
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_main_sp8);
		} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setContentView(R.layout.activity_main_sp8_pro);
		} else {
			setContentView(R.layout.activity_main);
		}

		overridePendingTransition(0, 0);
		init();
	}

	private void init() {
		// Clears the mode flag so the switch handler below is allowed to move to the thermometer
		// screen.
		appData.setmTopSwich(false);
		handler = new WeakRefHandler(this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		LayoutInflater inflater = getLayoutInflater();
		mTopSwichbtn = (ImageButton) findViewById(R.id.ib_top_swich1);
		// ib_top_swich1 is this screen's own button and is shown selected; tapping it does
		// nothing.
		mTopSwichbtn.setSelected(true);

		mTopSwichView = (ImageView) findViewById(R.id.ib_top_swich);
		mTopSwichView
				.setImageResource(R.mipmap.scale_information_top_swich_scale);
		findViewById(R.id.ib_top_swich1).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_top_swich2).setOnClickListener(mBtnClickListener);
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			findViewById(R.id.iv_top_line).setVisibility(View.INVISIBLE);
		}
		// The information and statistics tabs reuse the measure and daily tag strings; a tag only
		// identifies a tab and does not decide its content.
		TabHost.TabSpec tabSpec_information = tabHost
				.newTabSpec(getString(R.string.tab_measure));
		tabSpec_information.setIndicator(inflater.inflate(
				R.layout.tab_scale_ib_information, null));
		tabSpec_information.setContent(new Intent(this,
				ScaleInformationActivity.class));

		TabHost.TabSpec tabSpec_statistics = tabHost
				.newTabSpec(getString(R.string.tab_daily));
		tabSpec_statistics.setIndicator(inflater.inflate(
				R.layout.tab_scale_ib_statistics, null));
		tabSpec_statistics.setContent(new Intent(this,
				ScaleStatisticsActivity.class));

		TabHost.TabSpec tabSpec_setting = tabHost
				.newTabSpec(getString(R.string.tab_setting));
		tabSpec_setting.setIndicator(inflater.inflate(
				R.layout.tab_scale_ib_setting, null));
		tabSpec_setting.setContent(new Intent(this,
				ScaleSettingsActivity.class));

		// Information is added first, so it is the tab shown when the screen opens.
		tabHost.addTab(tabSpec_information);
		tabHost.addTab(tabSpec_statistics);
		tabHost.addTab(tabSpec_setting);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so an empty stored id sends the user to LoginActivity even when
		// returning from another screen.
		if (appData.getId().equals("") == true) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(0, 0);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		appData.commit();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appData.commit();
	}

	@Override
	public void onBackPressed() {
		Log.d("bada2", "메인벡키");
		// A second press inside the FINISH_DELAY window commits and exits; otherwise this press
		// only arms the window and shows the hint toast.
		if (isFinish) {
			appData.commit();
			finish();
		} else {
			isFinish = true;

			Toast.makeText(getApplicationContext(),
					R.string.back_pressed_onemore, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(HOMECARE.HANDLER_MAIN_FINISH, HOMECARE.FINISH_DELAY);
		}
	}

	private android.view.View.OnClickListener mBtnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_top_swich1:
				break;
			case R.id.ib_top_swich2:
				Log.d("bada2", "체중계 :" + appData.getmTopSwich());
				// Leaves for the thermometer screen only while the flag is false. It sets the flag
				// true and finishes so that only one mode screen stays open.
				if (appData.getmTopSwich() == false) {
					startActivity(new Intent(MainTabActivityVolumeButler.this,
							MainTabActivityThermometer.class));
					appData.setmTopSwich(true);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		case HOMECARE.HANDLER_MAIN_FINISH:
			// Once the delay has passed, the next back press starts the two-press sequence over.
			isFinish = false;
			break;
		}
	}
}
