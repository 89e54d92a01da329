/*
 * Hosts the thermometer mode: a tab screen whose measure, daily, monthly and setting tabs are
 * separate activities, plus a top switch to the scale mode. onCreate picks the orientation and
 * layout from the device model, then init wires up the switch and the tabs. init sets the shared
 * topSwich flag in appData to true, and the switch handler reads it before leaving for
 * MainTabActivityVolumeButler. Exiting with back takes two presses within a delay timed through
 * WeakRefHandler. App data is committed on pause, on destroy and on exit.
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

public class MainTabActivityThermometer extends TabActivity implements
		IOnHandlerMessage {
	/**
	 * Static, so every instance shares it; each init overwrites it with the host from its own
	 * layout.
	 */
	static TabHost tabHost;

	private HomeCareApplication appData;

	private ProgressDialog tabChangeDialog;

	/**
	 * True during the window after a first back press; a second press while it holds exits.
	 */
	private boolean isFinish = false;

	private ImageButton mTopSwichbtn;
	private WeakRefHandler handler;
	private ImageView mTopSwichView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (HomeCareApplication) getApplication();
		// SP8-family models use normal portrait and all others use upside-down portrait. SP8 then
		// gets its own layout, SP8 Pro and SP8W share one, and every other model uses the default
		// layout.
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		if(appData.getDeviceModel()==HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_main_sp8);
		}else if(appData.getDeviceModel()==HOMECARE.DEVICE_MODEL_SP8_PRO||appData.getDeviceModel()==HOMECARE.DEVICE_MODEL_SP8W) {
			setContentView(R.layout.activity_main_sp8_pro);
		}else {
			setContentView(R.layout.activity_main);
		}
		overridePendingTransition(0, 0);
		
		
		init();
	}

	private void init() {
		// Marks thermometer mode as active; the ib_top_swich1 handler switches away only while
		// this is true.
		appData.setmTopSwich(true);
		// Created here, before back can be pressed, because onBackPressed posts the delayed
		// exit-window reset on it.
		handler = new WeakRefHandler(this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		LayoutInflater inflater = getLayoutInflater();
		mTopSwichbtn = (ImageButton) findViewById(R.id.ib_top_swich2);
		// Marks ib_top_swich2, this screen's own button, as selected; tapping it does nothing.
		mTopSwichbtn.setSelected(true);

		mTopSwichView = (ImageView) findViewById(R.id.ib_top_swich);
		mTopSwichView
				.setImageResource(R.mipmap.scale_information_top_swich_thermometer);

		findViewById(R.id.ib_top_swich1).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_top_swich2).setOnClickListener(mBtnClickListener);
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			findViewById(R.id.iv_top_line).setVisibility(View.INVISIBLE);
		}
		TabHost.TabSpec tabSpec_measure = tabHost
				.newTabSpec(getString(R.string.tab_measure));
		tabSpec_measure.setIndicator(inflater.inflate(R.layout.tab_ib_measure,
				null));
		tabSpec_measure.setContent(new Intent(this,
				ThermometerMeasureActivityNew.class));

		TabHost.TabSpec tabSpec_daily = tabHost
				.newTabSpec(getString(R.string.tab_daily));
		tabSpec_daily.setIndicator(inflater.inflate(R.layout.tab_ib_daily, null));
		tabSpec_daily.setContent(new Intent(this,
				ThermometerDailyActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		TabHost.TabSpec tabSpec_monthly = tabHost
				.newTabSpec(getString(R.string.tab_monthly));
		tabSpec_monthly.setIndicator(inflater.inflate(
				R.layout.tab_ib_monthly, null));
		tabSpec_monthly.setContent(new Intent(this,
				ThermometerMonthlyActivity.class));

		TabHost.TabSpec tabSpec_setting = tabHost
				.newTabSpec(getString(R.string.tab_setting));
		tabSpec_setting.setIndicator(inflater
				.inflate(R.layout.tab_ib_setting, null));
		tabSpec_setting.setContent(new Intent(this,
				ThermometerSettingActivity.class));

		// Tabs appear in the order added, so measure, added first, is the tab shown when the
		// screen opens.
		tabHost.addTab(tabSpec_measure);
		tabHost.addTab(tabSpec_daily);
		tabHost.addTab(tabSpec_monthly);
		tabHost.addTab(tabSpec_setting);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		appData.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appData.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The first press only arms isFinish and shows a toast. The message posted after
		// FINISH_DELAY disarms it, so a second press exits only inside that window.
		if(isFinish){
			appData.commit();
			finish();
		}else{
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
				Log.d("bada2", "온도계 :" + appData.getmTopSwich());
				// Opens the scale screen only while the flag set in init is still true, then
				// finishes so the two mode screens do not stack.
				if (appData.getmTopSwich() == true) {
					startActivity(new Intent(MainTabActivityThermometer.this,
							MainTabActivityVolumeButler.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;
			case R.id.ib_top_swich2:
				break;
			}

		}
	};

	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		// Closes the double-back window armed in onBackPressed.
		case HOMECARE.HANDLER_MAIN_FINISH:
			isFinish = false;
			break;
		}
	}
}
