/*
 * Runs a six-page picture walkthrough that the user pages through with horizontal swipes, then
 * hands over to LoginActivity. The touch listener on the root frame compares the X positions where
 * a touch was pressed and released, then calls the next-page or previous-page method. Both methods
 * share mPageNum as the index into iv and wrap it around at either end. Each shows only
 * iv[mPageNum], shows done on the last page only, and shows skip on every other page. Skip, done
 * and the back key all leave the same way.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

public class FirstMenual extends Activity {
	private HomeCareApplication appData;
	private ImageButton ib_done, ib_skip;
	private View mfirst;
	/**
	 * Press X position taken on ACTION_DOWN and compared on ACTION_UP to pick the swipe direction.
	 */
	private int m_nPreTouchPosX = 0;
	private ImageView[] iv = new ImageView[6];

	/**
	 * Opens LoginActivity, bringing an existing instance to the front instead of stacking a new
	 * one, then closes this screen with no transition animation.
	 */
	private android.view.View.OnClickListener mClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_skip:
			case R.id.ib_done:
				startActivity(new Intent(FirstMenual.this, LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				finish();
				overridePendingTransition(0, 0);
				break;
			}
		}
	};
	/**
	 * Starts on page 0; the wraps in both page methods keep it within 0..5, the bounds of iv.
	 */
	private int mPageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_first_menual);
		overridePendingTransition(0, 0);
		// init must follow setContentView so its view lookups find the layout, and must precede
		// the model check because it is what assigns appData.
		init();
		// SP8, SP8 Pro and SP8W use normal portrait; every other model is shown in upside-down
		// portrait.
		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
				|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}

	private void init() {
		appData = (HomeCareApplication) getApplication();
		iv[0] = (ImageView) findViewById(R.id.iv_instruction1);
		iv[1] = (ImageView) findViewById(R.id.iv_instruction2);
		iv[2] = (ImageView) findViewById(R.id.iv_instruction3);
		iv[3] = (ImageView) findViewById(R.id.iv_instruction4);
		iv[4] = (ImageView) findViewById(R.id.iv_instruction5);
		iv[5] = (ImageView) findViewById(R.id.iv_instruction6);

		ib_done = (ImageButton) findViewById(R.id.ib_done);
		ib_skip = (ImageButton) findViewById(R.id.ib_skip);

		ib_skip.setOnClickListener(mClick);
		ib_done.setOnClickListener(mClick);
		mfirst = findViewById(R.id.fl_first);

		mfirst.setOnTouchListener(MyTouchListener);

	}

	// Swipe left for the next page, swipe right for the previous one
	View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_nPreTouchPosX = (int) event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int nTouchPosX = (int) event.getX();
				// A release left of the press advances and a release right of it goes back; equal
				// positions change nothing.
				if (nTouchPosX < m_nPreTouchPosX) {
					MoveNextView();
				} else if (nTouchPosX > m_nPreTouchPosX) {
					MovewPreviousView();

				}
				m_nPreTouchPosX = nTouchPosX;
			}
			// Consuming ACTION_DOWN as well is what keeps ACTION_UP coming to this listener.
			return true;
		}
	};

	private void MoveNextView() {
		mPageNum++;
		// From the last page the index reaches 6 and wraps to 0.
		if (mPageNum == 6) {
			mPageNum = 0;
		}

		if (mPageNum == 5) {
			ib_done.setVisibility(View.VISIBLE);
			ib_skip.setVisibility(View.INVISIBLE);

		} else {
			ib_done.setVisibility(View.INVISIBLE);
			ib_skip.setVisibility(View.VISIBLE);
		}
		if (mPageNum == 5 || mPageNum == 0) {
			for (int i = 0; i < iv.length; i++) {
				iv[i].setVisibility(View.GONE);
			}
			iv[mPageNum].setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < iv.length; i++) {
				iv[i].setVisibility(View.GONE);
			}
			iv[mPageNum].setVisibility(View.VISIBLE);
		}
	}

	private void MovewPreviousView() {
		mPageNum--;
		// From page 0 the index reaches -1 and wraps to 5.
		if (mPageNum == -1 || mPageNum == -2) {
			mPageNum = 5;
		}

		if (mPageNum == 5) {
			ib_done.setVisibility(View.VISIBLE);
			ib_skip.setVisibility(View.INVISIBLE);
		} else {
			ib_done.setVisibility(View.INVISIBLE);
			ib_skip.setVisibility(View.VISIBLE);
		}
		if (mPageNum == 5 || mPageNum == 4) {
			for (int i = 0; i < iv.length; i++) {
				iv[i].setVisibility(View.GONE);
			}
			iv[mPageNum].setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < iv.length; i++) {
				iv[i].setVisibility(View.GONE);
			}
			iv[mPageNum].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back key leaves exactly as skip and done do.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(FirstMenual.this, LoginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		finish();
		overridePendingTransition(0, 0);
	}
}
