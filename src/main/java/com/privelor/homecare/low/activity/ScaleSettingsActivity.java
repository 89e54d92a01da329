/*
 * Runs a settings screen where the user picks which of two modes is the default, opens the
 * account, about and manual screens, views version information, and signs out. onCreate picks a
 * layout by device model, then init wires the rows to one shared click listener that sends each
 * row and its inner button to the same action. The default choice is read from the application
 * object and written back to it through the radio group listener. The isRunningApp flag is set in
 * onResume and cleared in onPause, and both dialogs are shown only while it is set.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

public class ScaleSettingsActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Application-wide object holding the login id, device model and default-mode flag that this
	 * screen reads and writes.
	 */
	private HomeCareApplication appData;
	
	private RadioGroup mRadioDefault;
	/**
	 * Built on the first sign-out click and reused on later clicks, like mNewVersion.
	 */
	private AlertDialog mNewLogout;
	private AlertDialog mNewVersion;
	/**
	 * True only between onResume and onPause; checked before showing either dialog.
	 */
	private boolean isRunningApp = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appData = (HomeCareApplication)getApplication();
		
		// Both layouts must define every view id looked up in init, or findViewById returns null
		// there.
		if(appData.getDeviceModel() ==  HOMECARE.DEVICE_MODEL_SP8)
		{
			setContentView(R.layout.activity_scale_settings_sp8);
		}
		else
		{
			setContentView(R.layout.activity_scale_settings);
		}
		init();
	}

	private void init() {
		mRadioDefault = (RadioGroup)findViewById(R.id.rg_default_app);
		RadioButton rb_scale_on = (RadioButton) findViewById(R.id.rb_scale_on);
		rb_scale_on.setTypeface(Typeface.createFromAsset(getAssets(), "helveti1.ttf"));
		RadioButton rb_thermometer_on = (RadioButton) findViewById(R.id.rb_thermometer_on);
		rb_thermometer_on.setTypeface(Typeface.createFromAsset(getAssets(), "helveti1.ttf"));
		findViewById(R.id.ll_scale_version).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_scale_version).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_sign_out).setOnClickListener(mBtnClickListener);
		findViewById(R.id.lb_scale_sign_out).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_about).setOnClickListener(mBtnClickListener);
		findViewById(R.id.lb_scale_about).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_account_setting).setOnClickListener(mBtnClickListener);
		findViewById(R.id.lb_scale_account_setting).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ll_scale_menual).setOnClickListener(mBtnClickListener);
		findViewById(R.id.lb_scale_menual).setOnClickListener(mBtnClickListener);
		
		// The listener is attached before the initial check below, so that check already fires
		// onCheckedChanged and writes the same value back to appData.
		mRadioDefault.setOnCheckedChangeListener(this);		

		// True selects the scale radio button, false the thermometer one.
		if(appData.getDefaultApp() == true)
		{
			mRadioDefault.check(findViewById(R.id.rb_scale_on).getId());
		}
		else
		{
			mRadioDefault.check(findViewById(R.id.rb_thermometer_on).getId());
		}
	}
	
	/**
	 * Each action is reachable from two ids, a row container and its button, so both ids share one
	 * case.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){	
				case R.id.ll_scale_account_setting:
				case R.id.lb_scale_account_setting:
				{
					// REORDER_TO_FRONT brings an existing instance of the target screen forward
					// instead of stacking a new one.
					startActivity(new Intent(ScaleSettingsActivity.this, ScaleAccountSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				break;
					
				case R.id.ll_scale_about:
				case R.id.lb_scale_about:
				{
					startActivity(new Intent(ScaleSettingsActivity.this, ScaleAboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
				break;

				case R.id.ll_scale_menual:
				case R.id.lb_scale_menual:
				{
					startActivity(new Intent(ScaleSettingsActivity.this, OnlineMenualActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));	
				}				
				break;
				
				case R.id.ll_scale_version:
				case R.id.ib_scale_version:
					{
						View informationV = LayoutInflater.from(ScaleSettingsActivity.this).inflate(R.layout.view_dialog_information, null);
						
						TextView tvInformationVersion = (TextView)informationV.findViewById(R.id.tv_information_version);
						
						TextView tvInformationDate = (TextView)informationV.findViewById(R.id.tv_information_date);
						tvInformationDate.setText(R.string.homecare_version_title);
						tvInformationVersion.setText(R.string.homecare_version);

						// Created once; later clicks show the same dialog and the view inflated on
						// the first click.
						if(mNewVersion == null)
						{
							mNewVersion = new AlertDialog.Builder(ScaleSettingsActivity.this)
									.setTitle("Information")
									.setView(informationV)
									.setNegativeButton("Close", null)
									.create();
						}
						mNewVersion.setInverseBackgroundForced(true);
						// The dialog is skipped if the screen is finishing or not in the
						// foreground.
						if(!isFinishing() && isRunningApp)
						{
							mNewVersion.show();
						}
					}
				break;

				case R.id.ll_scale_sign_out:
				case R.id.lb_scale_sign_out:
				{
					View view = LayoutInflater.from(ScaleSettingsActivity.this).inflate(R.layout.view_dialog_content, null);
					TextView tvUserName = (TextView)view.findViewById(R.id.tv_dialog_text);
					tvUserName.setText("Current ID : " + "[" + appData.getId() + "]");


					if(mNewLogout == null)
					{
						mNewLogout = new AlertDialog.Builder(ScaleSettingsActivity.this)
								.setTitle(R.string.setting_current_user)
								.setView(view)
								.setPositiveButton(R.string.keep, null)
								.setNegativeButton(R.string.setting_logout,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Clearing the id means onResume would also route to
												// LoginActivity; finish removes this screen so back
												// does not return to it.
												appData.setId("");

												startActivity(new Intent(ScaleSettingsActivity.this, LoginActivity.class));
												finish();
											}
										}).create();
					}

					mNewLogout.setInverseBackgroundForced(true);
					if(!isFinishing() && isRunningApp)
					{
						mNewLogout.show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Maps the checked button to the default-mode flag: thermometer stores false, scale stores
	 * true, and any other id is ignored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.rb_thermometer_on:			
			appData.setDefaultApp(false);
			Log.d("bada2","appData : "+appData.getDefaultApp());
			break;

		case R.id.rb_scale_on:
			appData.setDefaultApp(true);
			Log.d("bada2","appData : "+appData.getDefaultApp());			
			break;		
		default:
			break;
		}			
	}
	
	@Override
	public void onBackPressed() {
		// Back presses are handed to the hosting parent activity rather than closing this screen
		// directly.
		getParent().onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on every resume so dialogs may be shown; a null or empty login id then sends the
		// user to LoginActivity and closes this screen.
		isRunningApp = true;
		
		Log.e("mtome","ScaleSettingActivity onResume()");
		// 로그아웃 혹은 No정보 일때 -> 가능성 낮음
		if (appData.getId()==null || appData.getId().equals(""))
		{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// Whenever the statistics screen has set its static context, its graph is redrawn each
		// time this screen resumes.
		if(ScaleStatisticsActivity.mContext != null){
			// when DB updated, graph also should be updated
			((ScaleStatisticsActivity)ScaleStatisticsActivity.mContext).changeGraph();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// From here until the next resume, neither dialog will be shown.
		isRunningApp = false;
	}
}
