/*
 * Shows the scale's about screen after choosing its orientation from the device model.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

public class ScaleAboutActivity extends Activity {
	private HomeCareApplication appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (HomeCareApplication) getApplication();
		// SP8, SP8 Pro and SP8W get normal portrait; every other model gets upside-down portrait,
		// the same rule the other screens follow.
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}

		// The orientation is requested before the layout is set.
		setContentView(R.layout.activity_scale_about);
	}

	/**
	 * Back keeps the default behavior and simply finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
