/*
 * Shows a user's body-composition readings and collects new ones from a Bluetooth scale. A loop on
 * blue_timer repeatedly runs discovery. mReceiver matches a device by name, stores its address and
 * asks the user to connect, after which BluetoothService reports back through mHandler. Once
 * connected, DataWrite sends the profile frame; the next nonzero reply is offered for saving, and
 * saving parses the reply bytes, stores a row through DataController and refreshes the two reading
 * columns and the BMI/BMR gauge. The volatile flags mBluestart and mBlueTime are shared by the
 * loop thread and the UI thread, and the lifecycle callbacks stop or restart the loop and the
 * service.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs inside a parent activity: back presses, the connect prompt, the save prompt and the wait
 * dialog all use getParent().
 */
public class ScaleInformationActivity extends Activity {
	/**
	 * Indeterminate dialog shown from the connect prompt's Yes until a completed write, a failure
	 * or a lost link dismisses it.
	 */
	private ProgressDialog _waitDialog = null;


	private WeakRefHandler handler;

	static TabHost tabHost;

	/**
	 * mBmiHeight is the profile height in metres. mBmiResult holds the last saved BMI and stays 0
	 * until a reading is saved; the BMI button checks it to decide whether to show a value.
	 */
	private double mBmiHeight, mBmiResult;
	/**
	 * Height and age as unpadded lowercase hex text, e.g. 170 becomes "aa" and 35 becomes "23";
	 * DataWrite parses them back and also splices them into the outgoing frame.
	 */
	private String mheight,mage, birth_year;
	private String id;
	String gender;


	private ImageButton mScaleBMIbtn,mScaleBMRbtn ;		//스케일 통합정보에 버튼(bmi, bmr)

	/**
	 * Set by DataWrite and cleared by the first nonzero MESSAGE_READ, so one write yields at most
	 * one save prompt.
	 */
	private boolean mReadReady = false;
	/**
	 * Exactly one of the two is 1. The read handler uses them to choose whether a new reading
	 * updates the BMI text and arrow or the kcal text.
	 */
	private int btnBmi = 1, btnBmr = 0;					//버튼 눌렀을때 값 변경

	private TextView mScaleToday;							//날짜
	private TextView mScaleName;							//아이디
	private TextView mScaleKg, mScaleTodayKg, mScaleSecondKg;
	private TextView mScaleBmTitle, mScaleBmContent;		//bmi, bmr 제목.내용
	private TextView mScaleTodayBone, mScaleSecondBone;
	private TextView mScaleTodayBodyFat, mScaleSecondBodyFat;
	private TextView mScaleTodayMuscleMass, mScaleSecondMuscleMass;
	private TextView	mScaleTodayBodyWater, mScaleSecondBodyWater;
	private TextView	mScaleTodayVisceralFat, mScaleSecondVisceralFat;

	/**
	 * Kcal from the last saved reading; 0 means none yet, in which case the BMR view shows "0".
	 */
	private int mScaleKcal = 0;  //칼로리
	private ImageView mScaleBmrBar,mScaleArrow;

	// Bluetooth
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothService mBlueService = null;

	/**
	 * mBlueTime counts one-second ticks of the scan loop, and mBluestart keeps the loop running.
	 * Both are written on the UI thread and read on the executor thread, hence volatile. Setting
	 * mBluestart to false ends the loop after its current sleep.
	 */
	private volatile int mBlueTime = 0;
	private volatile boolean mBluestart = true;
	/**
	 * Discovered devices must match this exact name; onStart resets it.
	 */
	private String mScaleAdressname = "Electronic Scale";

	/**
	 * Flag and tick counter that sWichThread reads and resets.
	 */
	private boolean mSwichOnOff = false;
	private int mSwichTime = 0;  // DataEnd 에 대한 타임 주의
	/**
	 * Address of the matched scale. mReceiver sets it, either answer to the save prompt clears it,
	 * and connectDevice needs it to be non-null.
	 */
	private String mScaleAddress = null;

	/**
	 * True from onStart/onResume until onPause/onStop; dialogs are shown only while it is true.
	 */
	private boolean isActivityNowLoding = true;

	private ScaleStatisticsActivity mScaleStatisticsActivity;

	private static byte[] LrcData;


	private String hexaDecimal;   // data 2 balance
	private DataController dataController;

	/**
	 * Single-thread executors, so a resubmitted loop waits in the queue until the running one
	 * returns.
	 */
	private ExecutorService blue_timer;
	private ExecutorService swich_timer;

	private HomeCareApplication appData;
	/**
	 * Chooses one of three layouts by device model. Each layout must define every view id that
	 * init looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appData = (HomeCareApplication) ScaleInformationActivity.this.getApplication();

		if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
			setContentView(R.layout.activity_scale_information_sp8);
		} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W ) {
			setContentView(R.layout.activity_scale_information_sp8_pro);
		} else {
			setContentView(R.layout.activity_scale_information_ma7);
		}

		// Turns off the transition animation for this screen.
		overridePendingTransition(0, 0);

		this.init();

	}

	private void init() {

		// Profile values are read here and again in onResume, so DataWrite sends the current
		// height, age and gender.
		id = appData.getId();
		gender = appData.getGener();
		mBmiHeight = (appData.getHeight() * 0.01); // m
		mheight = Integer.toHexString(appData.getHeight());

		mage = Integer.toHexString(appData.getAge());
		// textview
		mScaleName = (TextView) findViewById(R.id.tv_scale_name);
		mScaleName.setText(" "+ appData.getId() );
		// The text starts with a space, so ids of ten or more characters get the smaller size.
		if( mScaleName.getText().length() >= 11) {
			mScaleName.setTextSize( 20 );
		}
		mScaleName.setSelected(true);

		mScaleToday = (TextView) findViewById(R.id.tv_scale_today);
		mScaleKg = (TextView) findViewById(R.id.tv_scale_kg);
		mScaleTodayKg = (TextView) findViewById(R.id.tv_scale_today_kg);
		mScaleSecondKg = (TextView) findViewById(R.id.tv_scale_second_kg);

		mScaleTodayBone = (TextView) findViewById(R.id.tv_scale_today_bone);
		mScaleSecondBone= (TextView) findViewById(R.id.tv_scale_second_bone);

		mScaleTodayBodyFat = (TextView) findViewById(R.id.tv_scale_today_bodyfat);
		mScaleSecondBodyFat = (TextView) findViewById(R.id.tv_scale_second_bodyfat);

		mScaleTodayMuscleMass = (TextView) findViewById(R.id.tv_scale_today_musclemass);
		mScaleSecondMuscleMass = (TextView) findViewById(R.id.tv_scale_second_musclemass);

		mScaleTodayBodyWater = (TextView) findViewById(R.id.tv_scale_today_bodywater);
		mScaleSecondBodyWater = (TextView) findViewById(R.id.tv_scale_second_bodywater);

		mScaleTodayVisceralFat=(TextView) findViewById(R.id.tv_scale_today_visceralfat);
		mScaleSecondVisceralFat=(TextView) findViewById(R.id.tv_scale_second_visceralfat);

		mScaleBMIbtn = (ImageButton)findViewById(R.id.ib_scale_btn_bmi);
		mScaleBMRbtn = (ImageButton)findViewById(R.id.ib_scale_btn_bmr);
		mScaleBmTitle = (TextView)findViewById(R.id.tv_bmr_bmi_title);
		mScaleBmContent = (TextView)findViewById(R.id.tv_bmr_bmi_content);

		mScaleBmrBar = (ImageView)findViewById(R.id.iv_scale_information_bmr);
		mScaleArrow = (ImageView)findViewById(R.id.iv_scale_information_arrow);

		findViewById(R.id.ib_scale_btn_bmi).setOnClickListener(mBtnClickListener);
		findViewById(R.id.ib_scale_btn_bmr).setOnClickListener(mBtnClickListener);

		mScaleBMIbtn.setSelected(true);					// bmi 버튼눌렀을때 true
		mScaleBmTitle.setText("BMI");


		dataController = DataController.getDataController(getApplicationContext());

		//  Thread
		measureThreadService = Executors.newSingleThreadExecutor();
		// Each timer has its own single-thread executor; onDestroy shuts all of them down.
		blue_timer = Executors.newSingleThreadExecutor();
		swich_timer = Executors.newSingleThreadExecutor();

		//Bluetooth
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// 근처에 기기 검색시
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Registered here for the first scan. startFind registers it again before each later
		// discovery, and stopFindDevice unregisters it.
		this.registerReceiver(mReceiver, filter);

		if (mBlueService == null) {
			mBlueService = new BluetoothService(this, mHandler);
		}

		// mBluestart starts true, so the loop runs until a scale is matched or the activity stops.
		blue_timer.execute(blueToothThread);



		//******** 기기지원 여부 Bluetooth is not available *******//
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			toDay();

			// Fills the date and the last two saved readings before any scale data can arrive.
			mMainData();

			/*
			 * 로딩중 메세지 띄우기
			 */
			_waitDialog = new ProgressDialog(getParent());

			//******** 스케일 연결 확인 다이얼로그 *******//
			mBlueToothConnect = new AlertDialog.Builder(getParent())
			.setTitle(R.string.scale_conecting_title)
			.setMessage(R.string.scale_conecting_content)
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Keeps the dialog from showing on a finishing or backgrounded activity and
					// from being shown twice.
					if(!isFinishing() && !_waitDialog.isShowing() && isActivityNowLoding) {
						_waitDialog
						.setMessage("Please wait.");
						_waitDialog
						.setIndeterminate(true);
						_waitDialog.setCancelable(false);
						_waitDialog.show();
					}

					// 연결시작
					connectDevice();
				}
			})
			.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					/* User clicked Cancel */

					mBlueTime = 0;
					mBluestart = true;
					blue_timer.execute(blueToothThread);

				}
			}).setCancelable(false)
			.create();
		}

	}

	@Override
	public void onBackPressed() {
		// The hosting parent activity handles back.
		getParent().onBackPressed();
	}

	/**
	 * Switches the gauge between BMI and BMR. The flag pair set here also decides which text the
	 * next saved reading updates.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ib_scale_btn_bmi:

				btnBmr = 0;
				btnBmi = 1;

				mScaleBMRbtn.setSelected(false);
				mScaleBmrBar.setImageResource(R.mipmap.scale_bmi_bmr);

				if (btnBmi == 1) {
					mScaleBmTitle.setText("BMI");
					mScaleArrow.setRotation(0);

					// Before any reading is saved mBmiResult is 0, so the content text and arrow
					// are left as they are.
					if (mBmiResult != 0) {
						mScaleBmContent.setText(String.format("%.2f",mBmiResult) );
						mBmArrow(mBmiResult);
					}

					mScaleBMIbtn.setSelected(true);
				}
				break;
			case R.id.ib_scale_btn_bmr:
				btnBmi = 0;
				btnBmr = 1;

				mScaleBMIbtn.setSelected(false);
				mScaleBmrBar.setImageResource(R.mipmap.scale_bmr_bar);
				// The BMR bar uses no arrow angle, so the arrow goes back to 0 degrees.
				mScaleArrow.setRotation(0);
				if (btnBmr == 1) {
					mScaleBmTitle.setText("BMR");


					if (mScaleKcal != 0) {
						mScaleBmContent.setText("" + mScaleKcal);
					}else {

						mScaleBmContent.setText("0");
					}

					mScaleBMRbtn.setSelected(true);
				}
				break;

			default:
				break;
			}

		}
	};


	/**
	 * Connect prompt, built once in init and shown by mReceiver when the scale is found.
	 */
	private AlertDialog mBlueToothConnect;		// 블루투스 연결 확인&취소
	/**
	 * Save prompt, rebuilt on each nonzero read. While it is showing, the scan loop skips starting
	 * discovery.
	 */
	private AlertDialog mNewBlueTooth;
	private AlertDialog mBlueToothNull;		// 블루투스 연결 기기 인식 실패.
	private AlertDialog mBlueToothError;    // 블루투스 연결 에러.발생.테스트기기 연결 해제


	/**
	 * The executor calls this Thread's run method on its own worker thread. Tick 3 starts
	 * discovery and tick 8 cancels it and resets the count, with one second of sleep per tick, so
	 * discovery runs for about five of every eight seconds.
	 */
	Thread blueToothThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Checked once per tick, so a false value set elsewhere takes effect within about a
			// second.
			while (true == mBluestart) {
				mBlueTime++;

				try {
					// When the save prompt is on screen no discovery starts, but the count still
					// reaches 8 and resets.
					if (mBlueTime == 3) {

						if (mNewBlueTooth != null) {
							if (!mNewBlueTooth.isShowing()) {
								startFind(); //주변장치 검색을 위해브로드캐스트 리시버 등록
								startFindDevice();    //Bluetooth Device 검색 시작
							}
						} else {
							startFind(); //주변장치 검색을 위해브로드캐스트 리시버 등록
							startFindDevice();    //Bluetooth Device 검색 시작

						}
					} else if(mBlueTime == 8) {

						// Cancels a running discovery and unregisters mReceiver, which startFind
						// registers again at the next tick 3.
						stopFindDevice();

						mBlueTime = 0;
					}

					// Any exception in a tick is swallowed, and the loop continues while
					// mBluestart holds.
					Thread.sleep(1000);

				} catch (Exception e) {
				}
			}
		}
	});

	/**
	 * Created in init and shut down in onDestroy.
	 */
	private ExecutorService measureThreadService;
	/*
	 * 스위치가 켜져 있는 동안 2초 후 DataEnd() 실행
	 */
	Thread sWichThread = new Thread(new Runnable() {
		@Override
		public void run() {

			while (true == mSwichOnOff) {

				mSwichTime++;
				Log.d("bada2", "mSwichTime : " + mSwichTime);

				try {
					if (mSwichTime == 2) {

						// The count is reset and the flag cleared before DataEnd, so the loop
						// sends one end frame and then exits.
						mSwichTime = 0;
						mSwichOnOff = false;
						DataEnd();

					}

					Thread.sleep(1000);

				} catch (Exception e) {
				}
			}
		}
	});

	/**
	 * Latest frame from MESSAGE_READ. The save prompt's Yes handler parses whatever frame is held
	 * here when it is clicked.
	 */
	private byte[] readBuf;

	/**
	 * Maps a BMI to an arrow angle in degrees by range. Below 18.5 the angle rises by 4 per 1.8,
	 * with 39 for 16.2–18.5. From 18.5 to 23.9 it rises by 10 per 0.6; 23.9–24.9 gives 139;
	 * 24.9–27.9 rises by about 5 per 0.3; 27.9–32 rises by about 5 per 0.4. Anything else,
	 * including negatives, NaN and 32 or more, gives 240. Example: BMI 23.04 lies in 22.7–23.3 and
	 * gives 120.
	 */
	private void mBmArrow(double bmi) {
		if (bmi >= 0 && bmi < 1.8) {

			mScaleArrow.setRotation(4);
		} else if (bmi >= 1.8 && bmi < 3.6) {

			mScaleArrow.setRotation(8);
		} else if (bmi >= 3.6 && bmi < 5.4) {

			mScaleArrow.setRotation(12);
		} else if (bmi >= 5.4 && bmi < 7.2) {

			mScaleArrow.setRotation(16);
		} else if (bmi >= 7.2 && bmi < 9) {

			mScaleArrow.setRotation(20);
		} else if (bmi >= 9 && bmi < 10.8) {

			mScaleArrow.setRotation(24);
		} else if (bmi >= 10.8 && bmi < 12.6) {

			mScaleArrow.setRotation(28);
		} else if (bmi >= 12.6 && bmi < 14.4) {

			mScaleArrow.setRotation(32);
		} else if (bmi >= 14.4 && bmi < 16.2) {

			mScaleArrow.setRotation(36);
		} else if (bmi >= 16.2 && bmi < 18.5) {

			mScaleArrow.setRotation(39);
		} else if (bmi >= 18.5 && bmi < 19.1) {

			mScaleArrow.setRotation(50);
		} else if (bmi >= 19.1 && bmi < 19.7) {

			mScaleArrow.setRotation(60);
		} else if (bmi >= 19.7 && bmi < 20.3) {

			mScaleArrow.setRotation(70);
		} else if (bmi >= 20.3 && bmi < 20.9) {

			mScaleArrow.setRotation(80);
		} else if (bmi >= 20.9 && bmi < 21.5) {

			mScaleArrow.setRotation(90);
		} else if (bmi >= 21.5 && bmi < 22.1) {

			mScaleArrow.setRotation(100);
		} else if (bmi >= 22.1 && bmi < 22.7) {

			mScaleArrow.setRotation(110);
		} else if (bmi >= 22.7 && bmi < 23.3) {

			mScaleArrow.setRotation(120);
		} else if (bmi >= 23.3 && bmi < 23.9) {

			mScaleArrow.setRotation(130);
		} else if (bmi >= 23.9 && bmi < 24.9) {

			mScaleArrow.setRotation(139);

		} else if (bmi >= 24.9 && bmi < 25.2) {

			mScaleArrow.setRotation(145);
		} else if (bmi >= 25.2 && bmi < 25.5) {

			mScaleArrow.setRotation(150);
		} else if (bmi >= 25.5 && bmi < 25.8) {

			mScaleArrow.setRotation(155);
		} else if (bmi >= 25.8 && bmi < 26.1) {

			mScaleArrow.setRotation(160);
		} else if (bmi >= 26.1 && bmi < 26.4) {

			mScaleArrow.setRotation(165);
		} else if (bmi >= 26.4 && bmi < 26.7) {

			mScaleArrow.setRotation(170);
		} else if (bmi >= 26.7 && bmi < 27.0) {

			mScaleArrow.setRotation(175);
		} else if (bmi >= 27.0 && bmi < 27.3) {

			mScaleArrow.setRotation(180);
		} else if (bmi >= 27.3 && bmi < 27.6) {

			mScaleArrow.setRotation(185);
		} else if (bmi >= 27.6 && bmi < 27.9) {

			mScaleArrow.setRotation(189);
		} else if (bmi >= 27.9 && bmi < 28.3) {

			mScaleArrow.setRotation(195);
		} else if (bmi >= 28.3 && bmi < 28.7) {

			mScaleArrow.setRotation(200);
		} else if (bmi >= 28.7 && bmi < 29.1) {

			mScaleArrow.setRotation(205);
		} else if (bmi >= 29.1 && bmi < 29.5) {

			mScaleArrow.setRotation(210);
		} else if (bmi >= 29.5 && bmi < 29.9) {

			mScaleArrow.setRotation(215);
		} else if (bmi >= 29.9 && bmi < 30.3) {

			mScaleArrow.setRotation(220);
		} else if (bmi >= 30.3 && bmi < 30.7) {

			mScaleArrow.setRotation(225);
		} else if (bmi >= 30.7 && bmi < 31.1) {

			mScaleArrow.setRotation(230);
		} else if (bmi >= 31.1 && bmi < 31.5) {

			mScaleArrow.setRotation(235);
		} else if (bmi >= 31.5 && bmi < 32.0) {

			mScaleArrow.setRotation(240);
		} else {

			mScaleArrow.setRotation(240);
		}
	}

	// Date
	private void toDay() {
		// Uses the device-local calendar. Months are 0-based, hence the +1, and September is
		// written "Sept".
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

		default:
			break;
		}

		mScaleToday.setText(monthName + " " + date + "," + year);
	}


	// 리시버 등록
	public void startFind() {

		// Registers for found-device broadcasts. This is needed before each discovery because
		// stopFindDevice unregisters the receiver.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(mReceiver, filter);
	}

	/**
	 * Discovery runs asynchronously; matches arrive as ACTION_FOUND broadcasts in mReceiver.
	 */
	public void startFindDevice() {

		mBluetoothAdapter.startDiscovery();
	}

	/**
	 * Does nothing when discovery is not running, so in that case mReceiver stays registered;
	 * unregister failures are only logged.
	 */
	public void stopFindDevice() {
		if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
			mBluetoothAdapter.cancelDiscovery();

			try {
				this.unregisterReceiver(mReceiver);

			}catch(Exception e){
				Log.e("mtome", "unregisterReceiver exception e : " + e );
			}

		}
	}

	// The BroadcastReceiver that listens for discovered devices and picks out the scale
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// For a device whose name equals mScaleAdressname, keeps its address, stops the loop and
		// discovery, and shows the connect prompt if the activity is in front. Devices that report
		// no name are skipped.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.d("bada2", "device.getName() : " + device.getName());
				if (device.getName() != null && mScaleAdressname.equals(device.getName())) {
					// 스케일 주소를 저장
					mScaleAddress = device.getAddress();
					// Stopping the loop first keeps it from restarting discovery while the user
					// decides.
					mBlueTime = 0;
					mBluestart = false;
					stopFindDevice();

					// 메세지 확인작업...
					if (!isFinishing() && !mBlueToothConnect.isShowing() && isActivityNowLoding) {
						mBlueToothConnect.show();
					}
				}
			}
		}
	};



	// message
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * These codes, with MESSAGE_STATE_CHANGE above, are the msg.what values mHandler switches on.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_LOST = 6;

	/**
	 * Bundle key from which the handler reads the connected device's name.
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private static final String TAG = "Bluetooth";
	private static final boolean D = true;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	private StringBuffer mOutStringBuffer;

	private static byte[] data;
	private byte array;

	/**
	 * Runs on the main thread and drives the session. A connect event triggers the profile write;
	 * write and read events stop scanning; failures send DataError's frame; a listen state or a
	 * lost link can resume scanning.
	 */
	private final Handler mHandler = new Handler() {


		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:

				Log.i("Bluetooth", "MESSAGE_STATE_CHANGE: " + msg.arg1);

				switch (msg.arg1) {
				case BluetoothService.STATE_LISTEN:

					// Only the top activity of the most recent task is checked. Scanning resumes
					// when it is the main tab activity or the system pairing dialog, and otherwise
					// stays stopped.
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE) ;
					ActivityManager.RunningTaskInfo topTask = activityManager.getRunningTasks(1).get(0);

					if(topTask.topActivity.getClassName().equals("com.privelor.homecare.low.activity.MainTabActivityVolumeButler")) {

						if (mBluestart == false) {
							mBluestart = true;
							blue_timer.execute(blueToothThread);
						}
						Log.d("bada2", "체중계가 메인이다.");


					} else if (topTask.topActivity.getClassName().equals("com.android.settings.bluetooth.BluetoothPairingDialog")) {

						if (mBluestart == false) {
							mBluestart = true;
							blue_timer.execute(blueToothThread);
						}

					} else {
						Log.d("bada2", "온도계가 메인이다. :"+ topTask.topActivity.getClassName());

					}


					break;
				case BluetoothService.STATE_CONNECTED:
					try {
						// Sends the profile frame as soon as the link is up. If that throws, the
						// wait dialog closes, the error frame is sent and the service stops.
						DataWrite();
					} catch (Exception e) {
						if (_waitDialog.isShowing()) {
							_waitDialog.dismiss();
						}
						DataError();
						if (mBlueService != null) {
							mBlueService.stop();
						}
						Log.d("bada2", "데이터 쓰기 오류 : " + e);
					}
					break;
				}
				break;
			case MESSAGE_WRITE:
				Log.d("bada2", "MESSAGE_WRITE : 보냄");

				// A completed write means the link works, so the wait dialog closes and the scan
				// loop stops.
				if (_waitDialog.isShowing()) {
					_waitDialog.dismiss();

				}
				if (mBluestart == true) {
					mBlueTime = 0;
					mBluestart = false;
				}
				break;
			case MESSAGE_READ:


				Log.d("bada2", "MESSAGE_READ 도착");

				// The frame comes from msg.obj and must hold at least 16 bytes for the save
				// handler.
				readBuf =  (byte[]) msg.obj;

				if (mBluestart == true) {
					mBlueTime = 0;
					mBluestart = false;

				}



				Log.d("bada2", "");

				// Bytes 4 and 5 form an unsigned big-endian 16-bit value. Each byte is printed as
				// two hex digits (Formatter treats a negative byte as unsigned), and the four
				// digits are parsed in base 16. Example: 0x02 and 0x9A give "029a", which is 666.
				// Zero means no reading, and nothing is prompted.
				int suc =  Integer.parseInt(String.format("%02x", readBuf[4]) + String.format("%02x", readBuf[5]), 16);
				if(suc == 0 ) {
					Log.d("bada2", "0");
					Log.d("bada2", "");
				}else {

					Log.e("bada2", "eeeeeeee : "				+ Integer.parseInt(String.format("%02x", readBuf[4]) + String.format("%02x", readBuf[5]), 16));


					// Rebuilt for every nonzero frame, but shown only when mReadReady is set.
					mNewBlueTooth = new AlertDialog.Builder(getParent())
					.setTitle("Acquired new data.")
					.setMessage("Do you want to save it?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
						// Decodes the frame in the same unsigned big-endian way: bytes 4–5 weight,
						// 6–7 body fat, 8 bone, 9–10 muscle mass, 11 fat level, 12–13 water, 14–15
						// kcal.
						public void onClick(DialogInterface dialog, int which) {
							/* User clicked OK so do some stuff */



							double mScaleWeight = Integer.parseInt(String.format("%02x",  readBuf[4]) + String.format("%02x", readBuf[5]), 16);
							double mBodyFat = Integer.parseInt(String.format("%02x",  readBuf[6]) + String.format("%02x", readBuf[7]), 16);
							double mScaleBone = Integer.parseInt(String.format("%02x",  readBuf[8]), 16);
							double mMuscleMass = Integer.parseInt(String.format("%02x", readBuf[9]) +String.format("%02x", readBuf[10]), 16);
							int mFatLevel = Integer.parseInt(String.format("%02x", readBuf[11]), 16);
							double mScaleWater = Integer.parseInt(String.format("%02x",  readBuf[12]) +String.format("%02x", readBuf[13]), 16);

							mScaleKcal= Integer.parseInt(String.format("%02x", readBuf[14]) +String.format("%02x", readBuf[15]), 16);


							// 측정값 소수점
							mScaleWeight = (mScaleWeight * 0.1);
							mBodyFat = (mBodyFat * 0.1);
							// Most fields are tenths, and bone becomes a percentage of weight.
							// Example: weight 666 gives 66.6 and bone byte 30 gives 3.0, so 3.0 /
							// 66.6 × 100 ≈ 4.5. The multiplications by 1 leave values unchanged.
							mScaleBone = (mScaleBone * 0.1) / mScaleWeight * 100;
							mMuscleMass =  (mMuscleMass * 0.1);
							mFatLevel = (mFatLevel * 1);
							mScaleWater = (mScaleWater * 0.1);

							mScaleKcal = (mScaleKcal*1);

							mScaleKg.setText(String.format("%.1f", mScaleWeight));

							// With weight 66.6 and height 170 cm (1.70 m), 66.6 / 2.89 ≈ 23.04.
							mBmiResult = mScaleWeight / (mBmiHeight * mBmiHeight); // BMI 구하는 공식

							// bmi bmr 버튼터치
							if(btnBmr == 1){

								mScaleBmContent.setText("" + mScaleKcal);										// 칼로리값
							}else if(btnBmi == 1){
								mBmArrow(mBmiResult);
								mScaleBmContent.setText(String.format("%.2f",mBmiResult));						// bmi값

							}

							// start DB
							Calendar cal = Calendar.getInstance();


							int year = cal.get(Calendar.YEAR);
							int month = cal.get(Calendar.MONTH) + 1;
							int date = cal.get(Calendar.DATE);
							int hour;
							// HOUR runs 0–11, so 12 is added in the afternoon to get 0–23; e.g. 2
							// PM gives 14.
							if(cal.get(cal.AM_PM) == 0) {
								hour = cal.get(Calendar.HOUR);

							}
							else {

								hour = cal.get(Calendar.HOUR) + 12;

							}
							int mitnute = cal.get(Calendar.MINUTE);
							int second = cal.get(Calendar.SECOND);

							// yyyyMMddHHmmss
							String mYear = Integer.toString(year);
							// Each part after the year is zero-padded to two digits, so the number
							// keeps a fixed width and orders by time; e.g. 14:05:09 ends in
							// "140509".
							String mToday = (mYear) + String.format("%02d", month) + String.format("%02d", date)
									+ String.format("%02d", hour) + String.format("%02d", mitnute) + String.format("%02d", second);

							// Each double is rounded to one decimal by formatting with Locale.US
							// and parsing back. The US locale keeps a dot as separator, so
							// parseDouble accepts it in any device locale. Fat level and kcal are
							// stored as ints.
							dataController.insertScale(id, Long.parseLong(mToday), Double.parseDouble(String.format(Locale.US, "%.1f", mScaleWeight) ), Double.parseDouble(String.format(Locale.US, "%.1f", mScaleBone)), Double.parseDouble(String.format(Locale.US, "%.1f", mBodyFat)), Double.parseDouble(String.format(Locale.US, "%.1f", mMuscleMass)), Double.parseDouble(String.format(Locale.US, "%.1f", mScaleWater)), mFatLevel, mScaleKcal,Double.parseDouble(String.format(Locale.US, "%.1f", mBmiResult)));


							// test
							for(int i = 0; i < readBuf.length; i ++) {

								Log.d("bada2", "read" +String.format("%02X%n", readBuf[i]));
							}

							// kg re-reads the newest row, so it has to run after the insert.
							kg();

							// If the activity is not in front, the host's first tab is selected.
							if (isActivityNowLoding == false) {
								MainTabActivityVolumeButler.tabHost.setCurrentTab(0);
							}

							// Failures, such as a null statistics context, are logged and ignored.
							try {
								((ScaleStatisticsActivity) ScaleStatisticsActivity.mContext)
										.changeGraph();
							} catch (Exception e) {
								Log.d("bada2", "changeGraph : " + e);
							}


							// Scanning restarts for the next measurement, and the stored address
							// is dropped.
							mBlueTime = 0;
							mBluestart = true;
							blue_timer.execute(blueToothThread);

							mScaleAddress = null;

						}
					})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							mBlueTime = 0;
							mBluestart = true;
							blue_timer.execute(blueToothThread);

							mScaleAddress = null;
						}
					}).setCancelable(false) // 백키로 팝업 제거 방지.
					.create();


					//******** 데이터를 수신하고, 뛰우게 될 다이얼로그  *******//

					// 측정값 서비스 가 실행 중일때만 다이얼로그 실행

					if(mReadReady == true) {

						// Cleared before showing, so later frames from the same session do not
						// prompt again; DataEnd then sends the end frame.
						mReadReady = false;
						if (!isFinishing() && isActivityNowLoding) {
							mNewBlueTooth.show();

						}
						DataEnd();

					}

				}
				break;

			case MESSAGE_DEVICE_NAME:
				// The name is only logged.
				String mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Log.d("bada2", "mConnectedDeviceName : " + mConnectedDeviceName);

				break;
			case MESSAGE_TOAST:
				Log.d("bada2", "MESSAGE_TOAST : ");

				/*
				 * 블루투스 데이터 전송 실패의 경우 보여줌.
				 *
				 */
				_waitDialog.dismiss();

				// A toast message is treated as a failed transfer, so the error frame is sent
				// after closing the wait dialog.
				DataError();

				// While in front, the scan loop is toggled: stopped if running, restarted from
				// tick 0 if stopped.
				if (isActivityNowLoding == true) {
					if (mBluestart == true) {
						mBlueTime = 0;
						mBluestart = false;
					} else {
						mBlueTime = 0;
						mBluestart = true;
						blue_timer.execute(blueToothThread);
					}
				} else {
					Log.d("bada2", "isNowActivity not");
				}


				break;
			case MESSAGE_LOST:
				Log.d("bada2", "mScaleAddress  : " +mScaleAddress );

				/*
				 * 블루투스 연결 끊길경우
				 */
				if (!mBlueToothConnect.isShowing() && mScaleAddress != null) {

					// A lost link restarts scanning only when a scale had been matched and the
					// connect prompt is not on screen.
					if (mBluestart == false) {
						mBlueTime = 0;
						mBluestart = true;
						blue_timer.execute(blueToothThread);
					}
				}
				if (_waitDialog.isShowing()) {
					_waitDialog.dismiss();
				}
				break;
			}
		}
	};




	/**
	 * Requests bonding with the matched scale by calling BluetoothDevice.createBond through
	 * reflection; any failure is only logged.
	 */
	private void pairDevice() {
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mScaleAddress);
		try {
			Log.e("bada2", "Start Pairing... : " + device.getName());
			Method m = BluetoothDevice.class.getMethod("createBond");
			m.invoke(device);
			Log.e("bada2", "Finish... : ");
		} catch (Exception e) {
			Log.e("bada2", e.getMessage());
		}
	}

	/**
	 * Any existing service is replaced by a fresh one from setupBlue before connecting, so each
	 * attempt uses a new service bound to mHandler. mScaleAddress must hold a valid address.
	 */
	private void connectDevice() {

		if (mBlueService == null) {
		} else {
			setupBlue();
		}
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mScaleAddress);
		// Attempt to connect to the device
		mBlueService.connect(device);

	}

	/**
	 * Only logs whether the user enabled Bluetooth; nothing else reacts to the result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				Log.d("bada2", "블루투스 활성화");
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d("bada2", "블루투스 거절");
			}
		}
	}

	/**
	 * Resets the target name and restarts scanning if stopped. It then either asks to enable
	 * Bluetooth or, when Bluetooth is on, replaces the service via setupBlue; the null check only
	 * guards the log line.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isActivityNowLoding = true;
		mScaleAdressname = "Electronic Scale";
		Log.d("bada2", "mBlueService :" + mBlueService.getState());
		if (mBluestart == false) {
			mBlueTime = 0;
			mBluestart = true;
			blue_timer.execute(blueToothThread);
		}

		// If BT is not on, request that it be enabled.
		Log.e(TAG, "++ ON START ++");
		if (!mBluetoothAdapter.isEnabled()) {  // 블루투스 켜져있는가??
			Log.d("bada2", "으헤1 : " + mBluetoothAdapter.isEnabled());
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);   // 블루투스 켜질것.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Log.d("bada2", "으헤4");
			if (mBlueService == null)
				Log.d("bada2", "으헤5");
			setupBlue();
		}
	}

	/**
	 * Reloads profile values, closes leftover dialogs, restarts scanning, starts the service if it
	 * is idle, then refreshes the statistics graph.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();


		gender = appData.getGener();
		mBmiHeight = (appData.getHeight() * 0.01); // m
		mheight = Integer.toHexString(appData.getHeight());
		mage = Integer.toHexString(appData.getAge());
		Log.d("bada2", "onResume");

		isActivityNowLoding = true;
		if (_waitDialog.isShowing()) {
			_waitDialog.dismiss();
		}
		if (mBluestart == false) {
			mBlueTime = 0;
			mBluestart = true;
			blue_timer.execute(blueToothThread);
		}

		// A leftover connect prompt is dismissed; the restarted scan shows it again on the next
		// match.
		if(mBlueToothConnect.isShowing()) {
			mBlueToothConnect.dismiss();
		}

		// start is called only from STATE_NONE, so a running service is not restarted.
		if (mBlueService != null) {
			// Only if the state is none, do we know that we haven't started already
			if (mBlueService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth services
				mBlueService.start();
			}
		}

		if (ScaleStatisticsActivity.mContext != null) {
			((ScaleStatisticsActivity)ScaleStatisticsActivity.mContext).changeGraph();
		}
	}

	/**
	 * Creates a new service bound to mHandler and the buffer that sendMessage clears; sendMessage
	 * needs this to have run first.
	 */
	private void setupBlue() {

		Log.d(TAG, "setupChat()");
		mBlueService = new BluetoothService(this, mHandler);
		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

	}

	/**
	 * Marks the activity as backgrounded so the handlers skip dialogs. Scanning and the service
	 * keep running until onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();

		isActivityNowLoding = false;
		Log.e("bada1", "onPause()");
	}


	/**
	 * Ends the scan loop and stops the service; onStart and onResume restart them.
	 */
	@Override
	public void onStop() {
		super.onStop();

		mBlueTime = 0;
		mBluestart = false;
		isActivityNowLoding = false;

		if (mBlueService != null) {

			mBlueService.stop();
		}
	}

	/**
	 * Unregistering throws if stopFindDevice already removed the receiver, so the exception is
	 * caught and logged. shutdown lets a running loop finish, and the loop ends because mBluestart
	 * is now false.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.unregisterReceiver(mReceiver);
		}catch(Exception e){
			Log.e("mtome", "unregisterReceiver exception e : " + e );
		}
		mBlueTime = 0;
		mBluestart = false;

		isActivityNowLoding = false;

		if (mBlueService != null) {

			mBlueService.stop();
		}
		measureThreadService.shutdown();
		blue_timer.shutdown();
		swich_timer.shutdown();
		Log.e(TAG, "--- ON DESTROY ---");
	}


	/**
	 * Sends a message.
	 *
	 * @param buffer
	 *            The bytes to send.
	 */
	private void sendMessage(byte[] buffer) {
		Log.d("bada2", "샌드 : " + mBlueService.getState());

		Log.d("bada2", "샌드 : 3");

		// Check that there's actually something to send
		if (buffer.length > 0) {


			// Each byte is logged as two uppercase hex digits before the write; an empty buffer
			// sends nothing.
			for(int i = 0; i < buffer.length; i ++) {

				Log.d("bada2", "send : " + String.format("%02X%n", buffer[i]));

			}

			// Get the message bytes and tell the BluetoothService to write

			mBlueService.write(buffer);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}
	}


	/*
	 * 마지막 두 기록의 값을 출력
	 */
	private void mMainData() {
		// Fills the today column from the cursor's last row and the second column from the row
		// before it. With no rows, both columns keep their layout text.
		Cursor userScaleCursor  = dataController.selectScale(id);

		if(userScaleCursor.getCount() == 0){

		} else{

			userScaleCursor.moveToLast();
			String id = userScaleCursor.getString(0);   // id
			String getToday = userScaleCursor.getString(1);   // date ,time
			String weight = userScaleCursor.getString(2);   // 체중
			String bone = userScaleCursor.getString(3);   //  뼈 무게
			String bodyfat = userScaleCursor.getString(4);   // 체지방
			String muclemass = userScaleCursor.getString(5);   //근육량
			String bodywater = userScaleCursor.getString(6);   //  신체 수분
			String visceralfat = userScaleCursor.getString(7);   //  신체  내장지방

			// Weight is reformatted to one decimal; the other values are shown as stored.
			mScaleTodayKg.setText(String.format("%.1f",Float.parseFloat(weight)));// 날짜에 대한 체중을 입력
			mScaleTodayBone.setText(bone);
			mScaleTodayBodyFat.setText(bodyfat);
			mScaleTodayMuscleMass.setText(muclemass);
			mScaleTodayBodyWater.setText(bodywater);
			mScaleTodayVisceralFat.setText(visceralfat);



			if(userScaleCursor.getCount() >= 2){

				userScaleCursor.moveToPrevious();
				weight = userScaleCursor.getString(2);   // 체중
				bone = userScaleCursor.getString(3);   //  뼈 무게
				bodyfat = userScaleCursor.getString(4);   // 체지방
				muclemass = userScaleCursor.getString(5);   //근육량
				bodywater= userScaleCursor.getString(6);   //  신체 수분
				visceralfat = userScaleCursor.getString(7);   //  신체   내장지방

				mScaleSecondKg.setText(String.format("%.1f",Float.parseFloat(weight)));// 날짜에 대한 체중을 입력
				mScaleSecondBone.setText(bone);
				mScaleSecondBodyFat.setText(bodyfat);
				mScaleSecondMuscleMass.setText(muclemass);
				mScaleSecondBodyWater.setText(bodywater);
				mScaleSecondVisceralFat.setText(visceralfat);
			}

		}
		// Closed whether or not any rows were found.
		userScaleCursor.close();
	}

	/**
	 * KG
	 */
	private void kg(){

		// Reads the cursor's last row right after an insert; the cursor is expected to hold at
		// least one row.
		Cursor userScaleCursor  = dataController.selectScale(id);

		userScaleCursor.moveToLast();
		String id = userScaleCursor.getString(0);   // id
		String getToday = userScaleCursor.getString(1);   // date ,time
		String weight = userScaleCursor.getString(2);   // 체중
		String bone = userScaleCursor.getString(3);   //  뼈 무게
		String bodyfat= userScaleCursor.getString(4);   // 체지방
		String muclemass = userScaleCursor.getString(5);   //근육량
		String bodywater= userScaleCursor.getString(6);   //  신체 수분
		String visceralfat = userScaleCursor.getString(7);   //  신체   내장지방



		// The first branch fills only the today column. The other first copies the today column
		// into the second one, moving the previous reading down one slot, and then writes the new
		// row into today.
		if(mScaleTodayKg.getText() == "") {
			mScaleTodayKg.setText(String.format("%.1f",Float.parseFloat(weight)));
			mScaleTodayBone.setText(bone);
			mScaleTodayBodyFat.setText(bodyfat);
			mScaleTodayMuscleMass.setText(muclemass);
			mScaleTodayBodyWater.setText(bodywater);
			mScaleTodayVisceralFat.setText(visceralfat);

		}else {

			mScaleSecondKg.setText(mScaleTodayKg.getText()); // 전날에 대한 체중
			mScaleSecondBone.setText(mScaleTodayBone.getText());
			mScaleSecondBodyFat.setText(mScaleTodayBodyFat.getText());
			mScaleSecondMuscleMass.setText(mScaleTodayMuscleMass.getText());
			mScaleSecondBodyWater.setText(mScaleTodayBodyWater.getText());
			mScaleSecondVisceralFat.setText(mScaleTodayVisceralFat.getText());


			mScaleTodayKg.setText(String.format("%.1f",Float.parseFloat(weight)));// 날짜에 대한 체중을 입력
			mScaleTodayBone.setText(bone);
			mScaleTodayBodyFat.setText(bodyfat);
			mScaleTodayMuscleMass.setText(muclemass);
			mScaleTodayBodyWater.setText(bodywater);
			mScaleTodayVisceralFat.setText(visceralfat);
		}

		userScaleCursor.close();

	}

	/*
	 * 00 TI X2 --> 테이터 전송
	 */
	private void DataWrite(){



		// Height, age and gender are parsed from hex text into single bytes. Gender must be valid
		// hex text, or parseInt throws and the STATE_CONNECTED handler catches it.
		byte bufferHeight = (byte) Integer.parseInt(mheight, 16);
		byte bufferAge, bufferGender;
		if(mage.length() == 1) {
			bufferAge = (byte) Integer.parseInt(mage, 16);
		} else {
			bufferAge = (byte)Integer.parseInt(mage, 16);
		}
		bufferGender = (byte) Integer.parseInt(gender, 16);

		// Six-byte body used only to compute the check byte. ANDing with ~bufferInterval, where
		// bufferInterval is 0 and so has all bits set after negation, leaves each value unchanged.
		byte oSize = 6;
		byte TI = (byte)2;
		byte bufferInterval = (byte)0;
		byte bufferUnit = (byte)1;

		data = new byte[oSize];

		data[0] = TI;
		data[1] = (byte) (bufferGender & ~bufferInterval);
		data[2] = bufferInterval;
		data[3] = (byte) (bufferHeight & ~bufferInterval);
		data[4] = (byte) (bufferAge & ~bufferInterval);
		data[5] = bufferUnit;

		byte mLRC = 0;

		// The check byte is the XOR of all six body bytes. Example with gender 1, height 170
		// (0xaa) and age 35 (0x23): 02^01^00^aa^23^01 = 0x8b.
		for (int XOR = 0; XOR < data.length; XOR++) {
			mLRC = (byte) (data[XOR] ^ mLRC);
		}

		// The frame is built as hex text: a fixed prefix, gender, a zero byte, height, age (padded
		// to two digits when below 16), the unit byte and the check byte. With gender "01" and the
		// example above, this gives 16 hex characters, or 8 bytes.
		if(mage.length() == 1) {
			hexaDecimal = "FE02" + gender + "00" + mheight + "0" + mage +"01" + String.format("%02x", (mLRC & 0xff));
		}else {
			hexaDecimal = "FE02" + gender + "00" + mheight + mage +"01" + String.format("%02x", (mLRC & 0xff));
		}
		// Each pair of hex characters becomes one byte.
		byte[] buffer = new byte[hexaDecimal.length() / 2];
		for (int i = 0; i < buffer.length; i++) {

			buffer[i] = (byte) Integer.parseInt(hexaDecimal.substring(i * 2, i * 2 + 2), 16);
		}
		sendMessage(buffer);

		// Arms the read handler so the next nonzero reply prompts to save.
		mReadReady = true;




	}


	/*
	 * 데이터 값을 받고 에러값 반환
	 *
	 */
	private void DataEnd(){

		// Sends a fixed 8-byte frame built from 16 hex characters two at a time. The read handler
		// calls it after showing the save prompt, and sWichThread calls it when its count reaches
		// 2.
		Log.d("bada2", "종종료");
		// FD 35 00 00 00 00 35
		String hexaDecimal2 =  "FD35000000000035";
		byte[] buffer = new byte[hexaDecimal2.length() / 2];
		for (int i = 0; i < buffer.length; i++) {

			buffer[i] = (byte) Integer.parseInt(hexaDecimal2.substring(i * 2, i * 2 + 2), 16);
		}
		sendMessage(buffer);
	}


	/*
	 *  에러값 반환 전용! --> 세션 종료!!!
	 *
	 */
	private void DataError(){

		// Builds a different fixed 8-byte frame the same way. It is sent after a failed write or a
		// toast message.
		Log.d("bada2", "종종료");
		// FD 31 00 00 00 00 31
		String hexaDecimal2 =  "FD31000000000031";
		byte[] buffer = new byte[hexaDecimal2.length() / 2];
		for (int i = 0; i < buffer.length; i++) {

			buffer[i] = (byte) Integer.parseInt(hexaDecimal2.substring(i * 2, i * 2 + 2), 16);
		}
		sendMessage(buffer);
	}

	/*
	 *  에러값 반환 전용! --> 재접속
	 *
	 */
	private void MeasuringError(){

		// Builds its own fixed 8-byte frame the same way and sends it through sendMessage.
		Log.d("bada2", "종종료");
		// FD 33 00 00 00 00 33
		String hexaDecimal2 =  "FD33000000000033";
		byte[] buffer = new byte[hexaDecimal2.length() / 2];
		for (int i = 0; i < buffer.length; i++) {

			buffer[i] = (byte) Integer.parseInt(hexaDecimal2.substring(i * 2, i * 2 + 2), 16);
		}
		sendMessage(buffer);
	}
}
