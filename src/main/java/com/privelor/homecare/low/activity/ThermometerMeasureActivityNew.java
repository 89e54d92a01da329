/*
 * Measures a temperature through the headset jack: while the plug broadcast reports something
 * connected, it plays a sound resource on the music stream and records the microphone at 44100 Hz,
 * then turns the recorded pulse train into a temperature. startCheck resets the shared
 * accumulators and the stream volume, and showMeasurePopUp starts a one-second countdown that
 * handlerMessage drives; playback and the recording Runnable start at 2 and stop at 0. The
 * Runnable runs on a single-thread executor and feeds each buffer to findAmplitude, where the
 * second buffer sets edge thresholds and each later one adds a mean duty ratio to amplitude and
 * count. At the end resultCal converts the mean ratio into object and body values, and
 * setResultView shows them as three digit images and sets saveState, which the save button reads
 * before storing a body value through DataController.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.controller.IOnHandlerMessage;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IOnHandlerMessage so the WeakRefHandler built in init can hand its countdown messages
 * to handlerMessage.
 */
public class ThermometerMeasureActivityNew extends Activity implements IOnHandlerMessage, View.OnClickListener {
	private TextView tv_user_name;
	private TextView tv_age;
	private TextView tv_measure_date;
	private TextView tv_measure_count;
	private TextView tv_mode;
	private TextView tv_vol;

	private ImageButton btn_measure_start;
	private ImageButton btn_measure_save;
	private ImageButton btn_measure_clear;

	private Button btn_vol_down;
	private Button btn_vol_up;

	private AlertDialog countDialog;

	private LinearLayout ll_show_age;
	private LinearLayout ll_show_measure_mode;
	private LinearLayout mLayoutInputError;
	private LinearLayout mLayoutOutError;
	private LinearLayout mlayoutNumber;

	private ImageView ivTemp1, ivTemp2, ivTemp3;

	private Vibrator vibrator;

	/**
	 * Set in handlerMessage when the countdown reaches 2 and cleared at 0; the recording loop
	 * checks it before every read.
	 */
	private boolean isRecording = false;
	/**
	 * amplitude sums one mean duty ratio per analysed buffer until resultCal divides it by count;
	 * max and min are running sample peaks, reset to 0 in startCheck.
	 */
	private double amplitude, max = 0, min = 0;
	private int count = 0;
	/**
	 * 0 means nothing measured, 1 already saved, 2 a valid body reading not yet saved, 3 an error
	 * or an object-mode reading; onClick picks the save dialog text from it.
	 */
	private int saveState = 0;
	/**
	 * A headset plug intent carries an int "state" extra, which the receiver reads to set
	 * isThermometerOn.
	 */
	private static IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	private BroadcastReceiver plugStateChangeReceiver = null;

	private static int RECORDER_SAMPLERATE = 44100;
	/**
	 * Size in bytes for both the AudioRecord buffer and each read: 40960 bytes of 16-bit mono are
	 * 20480 samples, about 0.464 s at 44100 Hz.
	 */
	private static int bufferSize = 40960;
	private int nextPulseChkPoint;

	/**
	 * Zero means no countdown is running, and startCheck refuses to start a new measurement
	 * otherwise.
	 */
	private int measureCountDown;
	private HomeCareApplication appData;

	private WeakRefHandler handler;
	private DataController dataController;

	private AudioRecord audioRecord;
	private MediaPlayer player;
	private AudioManager audioManager;

	/**
	 * Indexed by a decimal digit 0 to 9, so TEMP_NUM[d] is the image for digit d.
	 */
	private static int[] TEMP_NUM = { R.mipmap.measure_zero, R.mipmap.measure_one, R.mipmap.measure_two,
			R.mipmap.measure_three, R.mipmap.measure_four, R.mipmap.measure_five, R.mipmap.measure_six,
			R.mipmap.measure_seven, R.mipmap.measure_eight, R.mipmap.measure_nine, };

	private ExecutorService measureThreadService;
	private int curVolume;
	private int maxVolume;

	private String measureTime;
	private boolean isThermometerOn;
	private boolean isBodyTemp = true;
	private boolean isReceiverRegistered = false;
	private boolean isWrongData = false;
	private int mVolume = 13;

	private double bodyValue;
	private double objectValue;
	private boolean isRunningApp = false;

	/**
	 * Bytes read in the current measurement; startCheck resets it, and the loop stops after ten
	 * buffers.
	 */
	int threadBuffer = 0;
	private double limitedMaxPWM;
	private double limitedMinPWM;

	/**
	 * Counts valid reads: buffer 1 is skipped, buffer 2 calibrates the thresholds, and buffers 3
	 * and later are measured.
	 */
	private int pwmCount;

	/**
	 * Handed to measureThreadService as a Runnable rather than started, so the same object runs
	 * again for each measurement.
	 */
	private Thread measureThread = new Thread() {

		public void run() {

			try {
				Log.e("mtome", "start Recording....");
				audioRecord.startRecording();

				byte[] data = new byte[bufferSize];
				while (isRecording) {
					int read = audioRecord.read(data, 0, bufferSize);
					// Ten buffers (409600 bytes, about 4.6 s) is the upper bound; the loop usually
					// ends sooner because isRecording is cleared two seconds after the start.
					if (threadBuffer < bufferSize * 10) {
						threadBuffer += bufferSize;
						// threadBuffer advances even on a failed read, but only successful reads
						// are counted and analysed.
						if (read != AudioRecord.ERROR_INVALID_OPERATION) {
							pwmCount++;
							findAmplitude(data);
						}
					} else
						break;
				}
				// Releasing and nulling the recorder makes startCheck build a fresh AudioRecord
				// for the next measurement.
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;

			} catch (Exception e) {
				Log.e("mtome", "start Recording Exception : " + e);
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appData = (HomeCareApplication) getApplication();

		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_measure2_sp8);
		} else {
			setContentView(R.layout.activity_measure2);
		}

		init();
	}

	private void init() {
		dataController = DataController.getDataController(getApplicationContext());
		handler = new WeakRefHandler(this);
		// A single worker thread means a recording queued by a quick restart waits for the
		// previous one to finish.
		measureThreadService = Executors.newSingleThreadExecutor();

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setSelected(true);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_mode = (TextView) findViewById(R.id.tv_measure_mode);

		ll_show_age = (LinearLayout) findViewById(R.id.ll_show_age);
		ll_show_measure_mode = (LinearLayout) findViewById(R.id.ll_show_measure_mode);

		btn_vol_down = (Button) findViewById(R.id.bt_vol_down);
		btn_vol_down.setOnClickListener(this);
		btn_vol_up = (Button) findViewById(R.id.bt_vol_up);
		btn_vol_up.setOnClickListener(this);
		tv_vol = (TextView) findViewById(R.id.tv_vol);
		tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
		// Calendar.MONTH is zero-based, hence the +1 before the switch; the label reads like "Sept
		// 5,2023", with no space after the comma.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String monthName = null;

		switch (month) {
		case 1:
			monthName = "Jan";
			break;
		case 2:
			monthName = "Feb";
			break;
		case 3:
			monthName = "Mar";
			break;
		case 4:
			monthName = "Apr";
			break;
		case 5:
			monthName = "May";
			break;
		case 6:
			monthName = "Jun";
			break;
		case 7:
			monthName = "Jul";
			break;
		case 8:
			monthName = "Aug";
			break;
		case 9:
			monthName = "Sept";
			break;
		case 10:
			monthName = "Oct";
			break;
		case 11:
			monthName = "Nov";
			break;
		case 12:
			monthName = "Dec";
			break;
		}

		tv_measure_date.setText(monthName + " " + date + "," + year);

		btn_measure_start = (ImageButton) findViewById(R.id.btn_measure_start);
		btn_measure_start.setOnClickListener(this);
		btn_measure_save = (ImageButton) findViewById(R.id.btn_measure_save);
		btn_measure_save.setOnClickListener(this);
		btn_measure_clear = (ImageButton) findViewById(R.id.btn_measure_clear);
		btn_measure_clear.setOnClickListener(this);

		mLayoutInputError = (LinearLayout) findViewById(R.id.ll_input_error);
		mLayoutOutError = (LinearLayout) findViewById(R.id.ll_out_error);
		mlayoutNumber = (LinearLayout) findViewById(R.id.ll_number_group);
		ivTemp1 = (ImageView) findViewById(R.id.iv_first_num);
		ivTemp2 = (ImageView) findViewById(R.id.iv_second_num);
		ivTemp3 = (ImageView) findViewById(R.id.iv_three_num);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// With 44100 Hz this is 0.1024002621446711 × 44100 / 10 ≈ 451.6, truncated to 451. It is
		// the starting gap count in findPWMDuty, so the first edge of each buffer passes the
		// 300-sample check.
		nextPulseChkPoint = (int) ((0.1024002621446711 * RECORDER_SAMPLERATE) / 10.0);
		Log.e("mtome", "nextPulseChkPoint : " + nextPulseChkPoint + "\u5360\uc3d9\uc619");

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		plugStateChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Any positive "state" counts as connected; startCheck shows the audio error
				// dialog while this is false.
				isThermometerOn = (intent.getIntExtra("state", 0) > 0) ? true : false;
			}
		};

		if (appData.isAdminMode()) {
			ll_show_age.setVisibility(View.INVISIBLE);
			ll_show_measure_mode.setVisibility(View.VISIBLE);
			// Only admins get the long press, which measures in object mode instead of the body
			// mode a normal click selects.
			btn_measure_start.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					if (appData.isAdminMode()) {
						isBodyTemp = false;
						startCheck();
					}

					// Returning true consumes the long press, so onClick does not also run and
					// reset isBodyTemp to true.
					return true;
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isTrue = false;
		// The volume-up key starts a measurement in whichever mode was chosen last, and returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			startCheck();

			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}

		return isTrue;
	}

	private void findAmplitude(byte[] recData) {

		// Each 16-bit sample takes two bytes, so 40960 bytes give 20480 doubles.
		double[] dData = new double[bufferSize / 2];

		int index = 0;

		for (int i = 0; i < bufferSize;) {
			byte[] dat = new byte[2];
			dat[0] = recData[i++];
			dat[1] = recData[i++];
			// Dividing by 32768 maps samples into [-1, 1): bytes 0x00,0x80 give -32768, which
			// becomes -1.0.
			dData[index++] = byte2ToShort(dat, 0) / 32768.0;
		}

		// pwmCount has already been incremented for this buffer, so the first buffer falls through
		// both branches and is discarded.
		if (pwmCount == 2) {
			Log.e("mtome", "pwmCount : " + pwmCount + " / findLimitedPWM!!");
			findLimitedPWM(dData);
		} else if (pwmCount > 2) {
			Log.e("mtome", "pwmCount : " + pwmCount + " / findPWMDuty!!");
			findPWMDuty(dData);
		}

	}

	/**
	 * Little-endian: buffer[offset] is the low byte and buffer[offset+1] the high byte, so bytes
	 * 0xFF,0x7F give 32767.
	 */
	public static final short byte2ToShort(byte[] buffer, int offset) {
		return (short) (((buffer[offset + 1] & 0xFF) << 8) | (buffer[offset] & 0xFF));
	}

	private void findLimitedPWM(double[] dData) {

		// Because of the else-if, a sample that raised max is not also tested against min; both
		// peaks start from the 0 set in startCheck.
		for (int i = 0; i < dData.length; i++) {
			if (dData[i] > max) {
				max = dData[i];
			} else if (dData[i] < min) {
				min = dData[i];
			}
		}

		// Edge thresholds sit halfway to each peak, for example max 0.8 and min -0.6 give 0.4 and
		// -0.3, leaving a band between them where a sample changes no state.
		limitedMaxPWM = max * 0.5;
		limitedMinPWM = min * 0.5;

		Log.e("mtome", "MAX : " + limitedMaxPWM + " / Min : " + limitedMinPWM);

	}

	/**
	 * Walks one buffer as a square wave. A falling edge is a sample below limitedMinPWM and a
	 * rising edge a sample above limitedMaxPWM. Each edge is accepted only if the signal is not
	 * already in that state and more than 300 samples have passed since the last accepted edge.
	 * Each valid high-low pair adds a duty ratio to dAmplitude.
	 */
	private void findPWMDuty(double[] dData) {
		// The initial state comes from the first sample, so a buffer that starts high does not
		// count that level as a fresh rising edge.
		boolean bHigh = dData[0] > limitedMaxPWM;
		boolean bLow = dData[0] < limitedMinPWM;
		boolean downFind = false;
		boolean upFind = false;
		int nHigh = 0;
		int nLow = 0;
		int k = 0;
		double dDuty1 = 0.0;
		double dAmplitude = 0.0;
		int nextPulseChkNum = nextPulseChkPoint;
		for (int i = 0; i < dData.length; i++) {
			if (dData[i] < limitedMinPWM && chkDown(nextPulseChkNum, bLow)) {
				bLow = true;
				bHigh = false;

				nLow = i;
				nextPulseChkNum = 0;
				downFind = true;

				if (upFind) {
					// dDuty1 is the length in samples of the high part, from the last rising edge
					// to this falling edge.
					dDuty1 = nLow - nHigh;
				}

			}

			if (dData[i] > limitedMaxPWM && chkUp(nextPulseChkNum, bHigh)) {
				bHigh = true;
				bLow = false;
				upFind = true;

				nHigh = i;
				nextPulseChkNum = 0;

				if (downFind) {
					// dDuty2 is the low part, from the previous falling edge to this rising edge;
					// dDuty1 from the last pair is still in place.
					double dDuty2 = nHigh - nLow;

					if ((dDuty1 != 0.0 && dDuty2 != 0.0)) {
						Log.e("mtome", "find duty revers? : " + appData.isPWMRevers());

						// When the application flag is set, the roles of the two parts are swapped
						// before the checks below.
						if (appData.isPWMRevers()) {
							double temp = dDuty2;

							dDuty2 = dDuty1;
							dDuty1 = temp;
						}

						Log.e("Duty", ((int) dDuty1) + " / " + ((int) dDuty2) + "   total : " + ((int) dDuty1 + (int) dDuty2));

						// A pair counts only if the second part is longer and the period lies
						// strictly between 44100/10.5 = 4200 and 44100/9.5 ≈ 4642.1 samples.
						if (dDuty2 > dDuty1) {
							double ampl = dDuty1 + dDuty2;
							Log.e("duty", "ampl < " + (RECORDER_SAMPLERATE / 9.5) + " and " + " ampl >" + (RECORDER_SAMPLERATE / 10.5));

							if (ampl < RECORDER_SAMPLERATE / 9.5 && ampl > RECORDER_SAMPLERATE / 10.5) {
								// Example: dDuty1 1800 and dDuty2 2610 give a period of 4410,
								// inside the window, and a ratio of 1800/4410 ≈ 0.408.
								double x = dDuty1 / (dDuty1 + dDuty2);
								dAmplitude += x;
								k++;
							}
						}

					}
				}
			}

			// Counts samples since the last accepted edge, which both edge checks compare against
			// 300.
			nextPulseChkNum++;
		}
		Log.e("mtome", "normal values count : " + k);

		// Each buffer with at least one valid pair adds its mean ratio once, so buffers weigh
		// equally however many pulses they held; buffers with none leave count unchanged.
		if (k != 0) {
			amplitude += dAmplitude / k;
			count++;
		}
	}

	/**
	 * chkUp and chkDown apply the same rule: the state must change and more than 300 samples must
	 * have passed.
	 */
	private boolean chkUp(int nPntCnt, boolean bHigh) {
		return (bHigh == false && nPntCnt > 300);
	}

	private boolean chkDown(int nPntCnt, boolean bDown) {
		return (bDown == false && nPntCnt > 300);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isRunningApp gates every dialog show, so no dialog is shown while the activity is
		// paused.
		isRunningApp = false;
		unregisterReceiver();
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity that hosts this one.
		getParent().onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (measureCountDown == 0) { // a running countdown still hands the recording to it
			measureThreadService.shutdown();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunningApp = true;
		// Headset plug is a sticky broadcast, so registering here delivers the current plug state
		// at once and refreshes isThermometerOn after each resume.
		registerReceiver();
		tv_user_name.setText(" " + appData.getId());
		tv_user_name.setSelected(true);

		// The length includes the leading space, so names of ten characters or more get the
		// smaller text size.
		if (tv_user_name.getText().length() >= 11) {
			tv_user_name.setTextSize(16);
		}
		tv_age.setText(Integer.toString(appData.getAge()));
	}

	private void registerReceiver() {
		// The flag keeps the receiver from being registered twice, or unregistered when it is not
		// registered, which Android rejects with an exception.
		if (!isReceiverRegistered) {
			registerReceiver(plugStateChangeReceiver, mIntentFilter);
			isReceiverRegistered = true;
		}
	}

	private void unregisterReceiver() {
		if (isReceiverRegistered) {
			unregisterReceiver(plugStateChangeReceiver);
			isReceiverRegistered = false;
		}
	}

	private void showMeasurePopUp() {
		// The dialog and its count TextView are built once and reused for every measurement.
		if (countDialog == null) {
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_measure, null);
			tv_measure_count = (TextView) dialogView.findViewById(R.id.tv_measure_count);

			countDialog = new AlertDialog.Builder(ThermometerMeasureActivityNew.this).setCancelable(false)
					.setView(dialogView).create();
		}

		// handlerMessage reposts the count message only after it drops to 2 or 1, so the sequence
		// runs through to the result only when COUNT_MEASURE is 3.
		measureCountDown = HOMECARE.COUNT_MEASURE;
		handler.sendEmptyMessage(HOMECARE.HANDLER_MEASURE_START);
	}

	private void setResultView() {
		measureTime = dataController.getTimeStamp();
		// Error is the default; only a body reading inside the range below sets saveState to 2.
		saveState = 3;
		if (!isWrongData) {
			if (isBodyTemp) {
				// In body mode the object value must lie within 31 to 42 inclusive, or the
				// out-of-range layout is shown and no number.
				if (objectValue < 31 || objectValue > 42) {
					setVisibleView(mLayoutOutError, null);
				} else {
					// Rounds to one decimal: 36.74 becomes 367.4, rounds to 367, and is shown as
					// 36.7.
					String bodyTempStr = Double.toString((Math.round((bodyValue) * 10) / 10d));
					setVisibleView(mlayoutNumber, bodyTempStr);

					tv_mode.setText("Body temperature");
					saveState = 2;

				}
			} else {
				// Object mode has no range check here; setVisibleView still rejects values outside
				// 0.0 to 99.9, and saveState stays 3.
				String objectTemp = Double.toString((Math.round((objectValue) * 10) / 10d));

				setVisibleView(mlayoutNumber, objectTemp);

				tv_mode.setText("Object temperature");

			}

		} else {
			setVisibleView(mLayoutInputError, null);
		}

	}

	private void setVisibleView(LinearLayout view, String tempSTR) {
		// Only one of the three result layouts is ever visible: all are hidden before the chosen
		// one is shown.
		mLayoutInputError.setVisibility(View.GONE);
		mLayoutOutError.setVisibility(View.GONE);
		mlayoutNumber.setVisibility(View.GONE);

		view.setVisibility(View.VISIBLE);

		if (tempSTR != null) {
			// The string is parsed back into tenths, so "36.7" gives 367; a null string only
			// switches layouts.
			int tenths = (int) Math.round(Double.parseDouble(tempSTR) * 10);
			if (tenths < 0 || tenths > 999) { // the three digits show 00.0 to 99.9 only
				setVisibleView(mLayoutOutError, null);
				return;
			}
			// 367 yields digits 3, 6 and 7, the last image being the tenths place.
			ivTemp1.setImageResource(TEMP_NUM[tenths / 100]);
			ivTemp2.setImageResource(TEMP_NUM[tenths / 10 % 10]);
			ivTemp3.setImageResource(TEMP_NUM[tenths % 10]);

		}
	}

	private void resultCal() {
		Log.e("mtome", "count : " + count);
		// If no buffer produced a valid pair, count is 0 and 0.0/0 is NaN, which carries into
		// objectValue and is caught below.
		amplitude = amplitude / count;
		// Linear map of the mean ratio: 0.37 gives 2 × 0.245 × 144.98 − 35.01 ≈ 36.03.
		objectValue = ((2 * (amplitude - 0.125)) * 144.98) - 35.01;

		// VV rises exponentially with objectValue (36.03 gives about 36.1) and is fed into the
		// fifth-degree polynomial that yields bodyValue.
		double VV = 11.8315 * Math.exp(0.0309805 * objectValue);

		bodyValue = 0.0002475364 * Math.pow(VV, 5) - 0.0466981 * Math.pow(VV, 4) + 3.506807 * Math.pow(VV, 3)
				- 131.02 * Math.pow(VV, 2) + 2436.04 * VV - 18004.28;

		Log.e("mtome", "set result - amplitude : " + amplitude + " / objectValue : " + objectValue + " / bodyValue:" + bodyValue);

		// Only NaN marks the data as wrong; finite values outside the range are handled by
		// setResultView.
		if (Double.isNaN(objectValue)) {
			isWrongData = true;
		} else {
			isWrongData = false;
		}

	}

	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		// Shows the starting count and schedules the first one-second tick.
		case HOMECARE.HANDLER_MEASURE_START:
			tv_measure_count.setText(Integer.toString(measureCountDown));
			if (!isFinishing() && isRunningApp) {
				countDialog.show();
			}
			handler.sendEmptyMessageDelayed(HOMECARE.HANDLER_MEASURE_COUNT, 1000);
			break;
		case HOMECARE.HANDLER_MEASURE_COUNT:
			measureCountDown--;
			tv_measure_count.setText(Integer.toString(measureCountDown));

			// At 2, playback starts and the Runnable is queued, so audio is recorded during the
			// last two seconds.
			if (measureCountDown == 2) {
				Log.e("mtome", "start wav & recording");
				player.start();
				isRecording = true;
				measureThreadService.execute(measureThread);

				handler.sendEmptyMessageDelayed(HOMECARE.HANDLER_MEASURE_COUNT, 1000);
			} else if (measureCountDown == 1) {
				handler.sendEmptyMessageDelayed(HOMECARE.HANDLER_MEASURE_COUNT, 1000);
			} else if (measureCountDown == 0) {
				Log.e("mtome", "stop wav & recording");
				isRecording = false;
				player.stop();
				player.release();
				// Results are computed one second after the stop, and by then the worker has
				// stopped adding to amplitude and count.
				handler.sendEmptyMessageDelayed(HOMECARE.HANDLER_MEASURE_END, 1000);
			}
			break;
		case HOMECARE.HANDLER_MEASURE_END:
			countDialog.dismiss();
			// resultCal must run before setResultView, which reads objectValue, bodyValue and
			// isWrongData.
			vibrator.vibrate(200);
			resultCal();
			setResultView();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_measure_start:
			// A normal click always selects body mode, undoing an admin long press.
			isBodyTemp = true;
			startCheck();
			break;
		case R.id.bt_vol_down:

			// Decrements only from 10 or more, so the lowest reachable value is 9; only mVolume
			// and its label change.
			if (mVolume >= 10) {
				mVolume--;
				tv_vol.setText(String.valueOf(mVolume));
			}

			break;
		case R.id.bt_vol_up:

			// The upper bound is the music stream's maximum, read at the time of the click.
			if (mVolume < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				mVolume++;
				tv_vol.setText(String.valueOf(mVolume));
			}

			break;
		case R.id.btn_measure_save:
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);
			TextView tvStr = (TextView) view.findViewById(R.id.tv_dialog_text);

			switch (saveState) {
			case 0:
				tvStr.setText(R.string.null_data);
				break;
			case 1:
				tvStr.setText(R.string.already_saved);
				break;
			case 2:
				tvStr.setText(R.string.save_success);
				// Locale.US keeps a dot as the decimal separator, so 36.74 is stored as "36.7".
				dataController.insertData(appData.getUserName(), measureTime, String.format(Locale.US, "%.1f", bodyValue), null);
				// Marking the result saved makes a second press show the already-saved message
				// instead of storing it again.
				saveState = 1;

				break;

			case 3:
				tvStr.setText(R.string.error_data);
				break;
			}

			alt_bld
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setInverseBackgroundForced(true).setView(view);

			AlertDialog alert = alt_bld.create();

			if (!isFinishing() && isRunningApp) {
				alert.show();
			}
			break;
		case R.id.btn_measure_clear:
			// "00.000" parses to 0 tenths, so the number layout shows 0, 0 and 0.
			setVisibleView(mlayoutNumber, "00.000");

			break;
		}

	}

	private void startCheck() {
		if (isThermometerOn) {
			// Ignored while recording or while a countdown runs, so presses during a measurement
			// do nothing.
			if (!isRecording && measureCountDown == 0) {
				// A new player is needed each time because the previous one was released when the
				// countdown reached 0.
				player = MediaPlayer.create(this, R.raw.s20k);
				// All accumulators and thresholds are cleared before the recording Runnable can
				// touch them, so readings never mix between measurements.
				count = 0;
				amplitude = 0.0;
				threadBuffer = 0;

				limitedMaxPWM = 0.0;
				limitedMinPWM = 0.0;
				max = 0.0;
				min = 0.0;
				pwmCount = 0;

				// A recorder is created only when none exists; the worker nulls it after release.
				// The state is logged but not checked.
				if (audioRecord == null) {
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				}

				Log.e("mtome", "audioRecord.getState() : " + audioRecord.getState());
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					Log.e("mtome", "audio init chk : init");
				} else {
					Log.e("mtome", "audio init chk : Uninit");
				}

				// The stream volume is set from the device model, 10, 11 or 13, before playback
				// starts.
				if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_TV7R
						|| appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, AudioManager.FLAG_VIBRATE);
				} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, AudioManager.FLAG_VIBRATE);
				} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, AudioManager.FLAG_VIBRATE);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, AudioManager.FLAG_VIBRATE);
				}

				showMeasurePopUp();
			}

		} else {
			View view = LayoutInflater.from(ThermometerMeasureActivityNew.this)
					.inflate(R.layout.view_dialog_audio_error_content, null);
			TextView tvStr = (TextView) view.findViewById(R.id.tv_dialog_text);
			Button btnAudioError = (Button) view.findViewById(R.id.btn_audio_error);

			final Dialog alt_bld = new Dialog(this);

			alt_bld.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alt_bld.setContentView(view);

			// Models other than SP8_PRO, SP8 and SP8W get a fixed 400 × 300 error window.
			if (appData.getDeviceModel() != HOMECARE.DEVICE_MODEL_SP8_PRO
					&& appData.getDeviceModel() != HOMECARE.DEVICE_MODEL_SP8
					&& appData.getDeviceModel() != HOMECARE.DEVICE_MODEL_SP8W) {
				ViewGroup.LayoutParams params = alt_bld.getWindow().getAttributes();
				params.width = 400;
				params.height = 300;

				alt_bld.getWindow().setAttributes((WindowManager.LayoutParams) params);
			}

			tvStr.setTextSize(16);
			tvStr.setText(R.string.audio_error);

			if (!isFinishing() && isRunningApp) {
				alt_bld.show();
			}

			btnAudioError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alt_bld.dismiss();
				}
			});
		}
	}

	private void insertTestData() {
		dataController.insertData(appData.getUserName(), "2017-05-01 07:07:00", "37.6", null);
		dataController.insertData(appData.getUserName(), "2017-05-02 07:07:00", "37.6", null);

		dataController.insertData(appData.getUserName(), "2017-05-03 07:07:00", "37.6", null);

		dataController.insertData(appData.getUserName(), "2017-05-04 07:07:00", "37.7", null);
		dataController.insertData(appData.getUserName(), "2017-05-05 07:07:00", "37.7", null);

		dataController.insertData(appData.getUserName(), "2017-05-06 07:07:00", "37.8", null);

		dataController.insertData(appData.getUserName(), "2017-05-07 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-08 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-09 07:07:00", "37.8", null);

		dataController.insertData(appData.getUserName(), "2017-05-10 07:07:00", "37.9", null);

		dataController.insertData(appData.getUserName(), "2017-05-11 07:07:00", "37.9", null);

		dataController.insertData(appData.getUserName(), "2017-05-12 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-13 07:07:00", "37.9", null);

		dataController.insertData(appData.getUserName(), "2017-05-14 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-15 07:07:00", "37.9", null);
		dataController.insertData(appData.getUserName(), "2017-05-16 07:07:00", "37.9", null);

		dataController.insertData(appData.getUserName(), "2017-05-17 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-18 07:07:00", "37.9", null);
		dataController.insertData(appData.getUserName(), "2017-05-19 07:07:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 07:07:00", "37.9", null);

		dataController.insertData(appData.getUserName(), "2017-05-20 07:23:00", "38.0", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 08:19:00", "38.0", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 08:47:00", "38.1", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 09:02:00", "38.2", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 09:39:00", "38.2", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 10:11:00", "38.3", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 11:27:00", "38.3", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 12:34:00", "38.2", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 13:03:00", "38.2", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 14:17:00", "38.1", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 15:13:00", "38.1", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 16:02:00", "38.0", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 17:02:00", "37.9", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 19:02:00", "37.8", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 20:02:00", "37.7", null);
		dataController.insertData(appData.getUserName(), "2017-05-20 21:02:00", "37.6", null);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sizes are read only once the window has focus, when norm_layout has been laid out, and
		// are stored in the application object.
		if (hasFocus) {
			View v = findViewById(R.id.norm_layout);

			if (v != null) {
				appData.setCalWidth(v.getWidth());
				appData.setCalHeight(v.getHeight() - dp_to_px(50));
			}
		}
	}

	/**
	 * Converts dp to px and then scales by 1.5: at density 2.0, 50 dp gives 100 px and returns
	 * 150.
	 */
	public int dp_to_px(int DP) {
		float px;
		float density = getResources().getDisplayMetrics().density;
		px = DP * density;
		return (int) (px * 1.5f);
	}

}
