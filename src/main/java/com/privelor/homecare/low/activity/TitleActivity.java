/*
 * Splash screen that checks the device model, records it in HomeCareApplication and routes to the
 * next screen. checkDevice runs from onCreate and also assigns appData, so it must come before the
 * orientation choice that reads the model. Unsupported hardware gets an error dialog whose button
 * finishes this screen. Supported hardware goes to the first-run manual when the first-start flag
 * is unset; otherwise it goes to login after a 1.5 s timer, which onDestroy cancels.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

public class TitleActivity extends Activity {

	private CountDownTimer mStartCDT;

	private HomeCareApplication appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		
		Log.e("mtome", "TitleActivity Start  :  "+this);
		checkDisplayInfo();
		checkDevice();

		// activity 실행 상태 고정
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}

	private void checkDisplayInfo() {
		DisplayMetrics mOutMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mOutMetrics);

		int densityDpi = mOutMetrics.densityDpi;
	}

	private boolean isRunningApp = false;

	private void checkDevice() {
		appData = (HomeCareApplication) getApplication();

		// Upper-casing makes the substring checks here and in deviceCheck case-insensitive.
		String model = Build.MODEL.toUpperCase();
		Log.e("mtome", "device name : " + Build.DEVICE
				+ " / device model : " + model);

		// Only models containing one of these two strings are accepted.
		if (!(model.contains("SMART_PAGE") || model.contains("AURA"))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					TitleActivity.this)
					.setTitle(R.string.host_error_title)
					.setMessage(R.string.host_error_content)
					.setPositiveButton("CANCEL",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			AlertDialog dialog = builder.create();

			// called from onCreate, before onResume has marked the activity as running
			if (!isFinishing())
				dialog.show();
		} else {
			// 제품 이름
			deviceCheck(model);

			// The flag is set before leaving, so later starts that find it set go through the
			// login timer instead.
			if (!appData.getFirstStartMain()) {
				appData.setFirstStartMain(true);

				startActivity(new Intent(getApplicationContext(),
						FirstMenual.class));
				overridePendingTransition(0, 0);
				finish();
			} else {
				startLoginActivity();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunningApp = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunningApp = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// left during the splash: the login screen is not started after it
		if (mStartCDT != null) {
			mStartCDT.cancel();
		}
	}

	private void deviceCheck(String deviceModel) {
		// Order matters because these are substring tests: TV7R comes before TV7, and the SP8 Pro
		// and SP8W forms before plain SP8, since "SP8_PRO" also contains "SP8". A model matching
		// none leaves the stored model and PWM flag untouched.
		if (deviceModel.contains("MT7")) {
			// mt70 - pwm reverse
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_MT7);
			// Some models also set the PWM-reverse flag; no branch here clears it.
			appData.setPWMRevers(true);
		} else if (deviceModel.contains("TM7")) {
			// tm70
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_TM7);
		} else if (deviceModel.contains("MA7")) {
			// ma70
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_MA7);
		} else if (deviceModel.contains("TV7R")) {
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_TV7R);
			appData.setPWMRevers(true);
		} else if (deviceModel.contains("TV7")) {
			// tv70
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_TV7);
		} else if (deviceModel.contains("SP8_PRO")
				|| deviceModel.contains("8_PRO")) {
			// sp80pro
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8_PRO);
		} else if (deviceModel.contains("8_W") || deviceModel.contains("SP8W")) {
			// pwm reverse
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8W);
			appData.setPWMRevers(true);
		} else if (deviceModel.contains("SP8")) {
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8);
		} else if (deviceModel.contains("DT7")) {
			// dt70
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_DT7);
		} else if (deviceModel.contains("EC7")) {
			// ec70 - pwm reverse
			appData.setDeviceModel(HOMECARE.DEVICE_MODEL_EC7);
			appData.setPWMRevers(true);
		}
	}

	private void startLoginActivity() {
		if (mStartCDT == null) {
			// 1500 ms in total with 500 ms ticks that do nothing; only onFinish acts.
			mStartCDT = new CountDownTimer(1500, 500) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					overridePendingTransition(0, 0);
					finish();
				}
			};
		}
		// Cancelling then starting restarts the full 1.5 s if this is reached again.
		mStartCDT.cancel();
		mStartCDT.start();
	}
}
