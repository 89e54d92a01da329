package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.controller.IOnHandlerMessage;
import com.privelor.homecare.low.controller.MakeBackupDB;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ScaleAccountSettingActivity extends Activity implements IOnHandlerMessage, RadioGroup.OnCheckedChangeListener {

	private HomeCareApplication appData;
	private DataController dataController;
	private Calendar calendar;

	private AlertDialog accountAlertDialog;
	private TextView tvDialogText;
	private AlertDialog mDeleteDialog;
	private AlertDialog mBackupDialog;
	private ProgressDialog connectingDialog;
	private ProgressDialog progressBar;

	private RadioGroup rg_gender;
	private EditText ed_pw;
	private EditText ed_pw_chk;
	private EditText ed_email;

	private Spinner sp_birth_year;
	private Spinner sp_birth_month;
	private Spinner sp_birth_day;
	private Spinner sp_height;

	// 계정 정보 (User 테이블)
	private String id = "";
	private String password = "";
	private String email = "";
	private String gender;
	private String birth_year;
	private String birth_month = "01";
	private String birth_day = "01";
	private String height;

	// 입력 값
	private String pw;
	private String pw_chk;
	private String newEmail;
	//检查数据是否有效输入
	private boolean validInput;

	private File backupDB;

	private WeakRefHandler handler;

	private ExecutorService connectUpdateThreadExecutor;
	private ExecutorService connectDeleteThreadExecutor;
	private ExecutorService mSocketServerDBUpExecutor;

	private boolean isRunningApp = false;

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
			setContentView(R.layout.activity_scale_account_setting_sp8);
		} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
			setContentView(R.layout.activity_scale_account_setting_sp8_pro);
		} else {
			setContentView(R.layout.activity_scale_account_setting);
		}

		init();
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

		connectUpdateThreadExecutor.shutdown();
		connectDeleteThreadExecutor.shutdown();
		mSocketServerDBUpExecutor.shutdown();
	}

	/**
	 * 로그인한 사용자의 정보를 User 테이블에서 읽어 화면에 보여주고 각 컨트롤을 초기화한다.
	 */
	private void init() {
		dataController = DataController.getDataController(getApplicationContext());
		backupDB = getDatabasePath("backup.db");
		calendar = Calendar.getInstance();
		handler = new WeakRefHandler(this);

		int age = 0;
		int heightValue = 0;
		Cursor cursor = dataController.selectFindUser(appData.getId());
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
			password = cursor.getString(1);
			age = cursor.getInt(2);
			gender = cursor.getString(3);
			heightValue = cursor.getInt(4);
			email = cursor.getString(5);
			birth_month = cursor.getString(6);
			birth_day = cursor.getString(7);
		}
		cursor.close();
		birth_year = Integer.toString(calendar.get(Calendar.YEAR) - age);
		height = Integer.toString(heightValue);

		findViewById(R.id.ib_scale_setting_back).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_update_cancel).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_update_delete).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_update_save).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_update_backup).setOnClickListener(btnClickListener);

		// ID 는 바꿀 수 없다.
		EditText ed_id = (EditText) findViewById(R.id.ed_update_register_id);
		ed_id.setTypeface(appData.getArialblk());
		ed_id.setText(id);
		ed_id.setEnabled(false);

		RadioButton rb_man = (RadioButton) findViewById(R.id.rb_update_man);
		rb_man.setTypeface(appData.getArialblk());
		RadioButton rb_woman = (RadioButton) findViewById(R.id.rb_update_woman);
		rb_woman.setTypeface(appData.getArialblk());
		rg_gender = (RadioGroup) findViewById(R.id.rg_update_scale_gender);
		if ("01".equals(gender)) {
			rg_gender.check(R.id.rb_update_man);
		} else if ("00".equals(gender)) {
			rg_gender.check(R.id.rb_update_woman);
		}
		rg_gender.setOnCheckedChangeListener(this);

		ed_email = (EditText) findViewById(R.id.ed_update_register_email);
		ed_email.setText(email);
		ed_pw = (EditText) findViewById(R.id.ed_update_register_pw);
		ed_pw_chk = (EditText) findViewById(R.id.ed_update_register_pw_chk);

		// 입력 칸을 눌렀을 때 키보드가 올라오도록 설정하고 입력 문자를 제한한다.
		setInput((LinearLayout) findViewById(R.id.ll_update_register_email), ed_email, "^[a-zA-Z0-9-@.]+$", 30);
		setInput((LinearLayout) findViewById(R.id.ll_update_register_pw), ed_pw, "^[a-zA-Z0-9]+$", 15);
		setInput((LinearLayout) findViewById(R.id.ll_update_register_pw_chk), ed_pw_chk, "^[a-zA-Z0-9]+$", 15);

		sp_birth_year = (Spinner) findViewById(R.id.sp_update_register_year);
		sp_birth_month = (Spinner) findViewById(R.id.sp_update_register_month);
		sp_birth_day = (Spinner) findViewById(R.id.sp_update_register_day);
		sp_height = (Spinner) findViewById(R.id.sp_update_register_height);

		ArrayList<String> yearStr = new ArrayList<String>();
		int currentYear = calendar.get(Calendar.YEAR);
		for (int i = currentYear - 10; i >= 1900; i--) {
			yearStr.add(Integer.toString(i));
		}

		final ArrayList<String> mHeight = new ArrayList<String>();
		for (int i = 120; i <= 200; i++) {
			mHeight.add(Integer.toString(i));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearStr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_birth_year.setAdapter(adapter);
		select(sp_birth_year, yearStr.indexOf(birth_year));
		sp_birth_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				birth_year = Integer.toString(calendar.get(Calendar.YEAR) - 10 - position);
				setMaxDay(Integer.parseInt(birth_year), Integer.parseInt(birth_month));
				setSelectedText(parent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		select(sp_birth_month, Integer.parseInt(birth_month) - 1);
		sp_birth_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				birth_month = String.format("%02d", position + 1);
				setMaxDay(Integer.parseInt(birth_year), Integer.parseInt(birth_month));
				setSelectedText(parent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		setMaxDay(Integer.parseInt(birth_year), Integer.parseInt(birth_month));
		sp_birth_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				birth_day = String.format("%02d", position + 1);
				setSelectedText(parent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mHeight);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_height.setAdapter(adapter2);
		select(sp_height, mHeight.indexOf(height));
		sp_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				height = mHeight.get(position);
				setSelectedText(parent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 알림 팝업창 초기화
		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);
		tvDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
		accountAlertDialog = new AlertDialog.Builder(this).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setView(view).setInverseBackgroundForced(true).create();
		accountAlertDialog.setTitle("Information");

		connectingDialog = new ProgressDialog(this);
		connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectingDialog.setMessage("Connecting server...");
		connectingDialog.setCancelable(false);

		progressBar = new ProgressDialog(this);
		progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		progressBar.setCancelable(false);
		progressBar.setMessage("Backup Data to server...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_custom));

		this.connectUpdateThreadExecutor = Executors.newSingleThreadExecutor();
		this.connectDeleteThreadExecutor = Executors.newSingleThreadExecutor();
		this.mSocketServerDBUpExecutor = Executors.newSingleThreadExecutor();
	}

	private void select(Spinner spinner, int position) {
		if (position >= 0 && position < spinner.getCount()) {
			spinner.setSelection(position);
		}
	}

	/**
	 * 스피너에 선택된 항목의 글꼴과 색을 기기에 맞춘다.
	 */
	private void setSelectedText(AdapterView<?> parent) {
		TextView selected = (TextView) parent.getChildAt(0);
		if (selected != null) {
			if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
				selected.setPadding(0, 0, 30, 0);
			} else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
				selected.setPadding(0, 0, 20, 0);
			} else {
				selected.setPadding(5, 0, 0, 0);
			}
			selected.setTextColor(Color.parseColor("#797979"));
			selected.setTypeface(appData.getArialblk());
		}
	}

	/**
	 * 입력 칸을 눌렀을 때 키보드가 올라오게 하고, 허용되지 않는 문자(58)나 최대 글자 수 초과(86)는 지운다.
	 */
	private void setInput(LinearLayout layout, final EditText editText, final String rule, final int max) {
		final InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		editText.setTypeface(appData.getArialblk());
		layout.setSoundEffectsEnabled(false);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus(1);
				mgr.showSoftInput(editText, 1);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editText.length() != 0) {
					validInput = Pattern.matches(rule, s.toString());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (editText.length() == 0) {
					return;
				}
				try {
					if (!validInput) {
						displayDialog(HOMECARE.HANDLER_ID_BLANK);
						editText.getEditableText().delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
					} else if (editText.getText().length() > max) {
						displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
						editText.getEditableText().delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
					}
				} catch (Exception e) {
					Log.d("bada2", "e : " + e);
				}
			}
		});
	}

	/**
	 * 선택한 연/월의 일수만큼 일 스피너 항목을 채우고 고른 날을 유지한다.
	 */
	private void setMaxDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int lastDateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int i = 1; i <= lastDateOfMonth; i++) {
			array.add(i);
		}

		ArrayAdapter<Integer> dayAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, array);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_birth_day.setAdapter(dayAdapter);
		int day = Math.min(Integer.parseInt(birth_day), lastDateOfMonth);
		birth_day = String.format("%02d", day);
		sp_birth_day.setSelection(day - 1);
	}

	/**
	 * Wifi 로 접속이 되는 환경인지 체크한다.
	 *
	 * @return true -> connected, false -> not connected
	 */
	private boolean checkNetwordState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo state_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return state_wifi.isConnected();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_update_man:
				gender = "01";
				break;
			case R.id.rb_update_woman:
				gender = "00";
				break;
			default:
				break;
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ib_scale_setting_back:
				case R.id.btn_update_cancel:
					finish();
					break;
				case R.id.btn_update_save:
					pw = ed_pw.getText().toString();
					pw_chk = ed_pw_chk.getText().toString();
					newEmail = ed_email.getText().toString().trim();
					boolean pwTyped = pw.length() != 0 || pw_chk.length() != 0;

					if (pwTyped && !pw.equals(pw_chk)) {
						displayDialog(HOMECARE.HANDLER_PASS_NOT_SMAE);
					} else if (pwTyped && (pw.length() < 6 || pw.length() > 15)) {
						displayDialog(HOMECARE.HANDLER_PASS_LENGTH);
					} else if (rg_gender.getCheckedRadioButtonId() == -1) {
						displayDialog(HOMECARE.HANDLER_GENDER_NULL);
					} else if (newEmail.length() < 10 || newEmail.length() > 30) {
						displayDialog(HOMECARE.HANDLER_MAIL_NULL);
					} else if (!RegisterActivity.hasAt(newEmail)) {
						displayDialog(HOMECARE.HANDLER_EMAIL_FOMAT_FAIL);
					} else if (!checkNetwordState()) {
						displayDialog(HOMECARE.HANDLER_WIFI_CHECK);
					} else {
						if (!pwTyped) {
							pw = password;
						}
						connectUpdateThreadExecutor.execute(updateUserInfoThread);
					}
					break;
				case R.id.btn_update_delete:
					if (mDeleteDialog == null) {
						mDeleteDialog = confirmDialog(R.string.scale_remove_id_title, R.string.scale_remove_id_content,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										connectDeleteThreadExecutor.execute(deleteUserThread);
									}
								});
					}
					if (!isFinishing() && isRunningApp) {
						mDeleteDialog.show();
					}
					break;
				case R.id.btn_update_backup:
					if (mBackupDialog == null) {
						mBackupDialog = confirmDialog(R.string.backup_title, R.string.backup_content,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setProgress(0);
										Cursor temp = dataController.getTempData(id);
										Cursor love = dataController.getLoveData(id);
										Cursor mens = dataController.getMenstruation(id);
										Cursor scale = dataController.selectScale(id);
										progressBar.setMax(temp.getCount() + love.getCount() + mens.getCount()
												+ scale.getCount());
										temp.close();
										love.close();
										mens.close();
										scale.close();
										mSocketServerDBUpExecutor.execute(databaseFileUpThread);
									}
								});
					}
					if (!isFinishing() && isRunningApp) {
						mBackupDialog.show();
					}
					break;
			}
		}
	};

	private AlertDialog confirmDialog(int title, int content, DialogInterface.OnClickListener onOk) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);
		((TextView) view.findViewById(R.id.tv_dialog_text)).setText(content);

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton("Ok", onOk).setNegativeButton("Cancel", null).create();
		dialog.setInverseBackgroundForced(true);
		return dialog;
	}

	private Thread updateUserInfoThread = new Thread() {
		@Override
		public void run() {
			handler.sendEmptyMessage(HOMECARE.HANDLER_CONNECT_URL);
			try {
				String mResult = LoginActivity.request(String.format(HOMECARE.URL_USER_INFO_CHANGE, URLEncoder.encode(id, "UTF-8"),
						URLEncoder.encode(pw, "UTF-8"), URLEncoder.encode(newEmail, "UTF-8")));

				if (mResult.equals("SUCCESS")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_SAVE_SUCCESS);
				} else {
					handler.sendEmptyMessage(HOMECARE.HANDLER_SAVE_FAIL);
				}
			} catch (Exception e) {
				Log.e("bada2", "updateUserInfoThread Exception e : " + e);
				handler.sendEmptyMessage(HOMECARE.HANDLER_ID_FAIL);
			}
		}
	};

	private Thread deleteUserThread = new Thread() {
		@Override
		public void run() {
			handler.sendEmptyMessage(HOMECARE.HANDLER_CONNECT_URL);
			try {
				String mResult = LoginActivity.request(String.format(HOMECARE.URL_DELETE_USER, URLEncoder.encode(id, "UTF-8"),
						URLEncoder.encode(password, "UTF-8")));

				if (mResult.equals("SUCCESS")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_DELETE_SUCCESS);
				} else {
					handler.sendEmptyMessage(HOMECARE.HANDLER_DELETE_FAIL);
				}
			} catch (Exception e) {
				Log.e("bada2", "deleteUserThread Exception e : " + e);
				handler.sendEmptyMessage(HOMECARE.HANDLER_DELETE_FAIL);
			}
		}
	};

	/**
	 * 백업 DB 를 만들어 서버(9653)에 올린다.
	 */
	private Thread databaseFileUpThread = new Thread() {
		@Override
		public void run() {
			handler.sendEmptyMessage(HOMECARE.HANDLER_BACK_UP_DIALOG);

			String serverIp = HOMECARE.URL_DATA;
			Socket socket = null;

			try {
				int bufferSize = 1024;

				new MakeBackupDB(appData, progressBar);

				Calendar cal = Calendar.getInstance();
				String DateStr = Integer.toString(cal.get(Calendar.YEAR))
						+ String.format("%02d", cal.get(Calendar.MONTH) + 1)
						+ String.format("%02d", cal.get(Calendar.DATE));

				socket = new Socket(serverIp, 9653);
				DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
				dos.writeUTF(id);
				dos.writeUTF(password);
				dos.writeUTF(email);
				dos.writeUTF(DateStr);

				try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(backupDB))) {
					byte[] data = new byte[bufferSize];
					int len;
					while ((len = bis.read(data)) != -1) {
						dos.write(data, 0, len);
					}
				}

				dos.flush();
				dos.close();

				handler.sendEmptyMessage(HOMECARE.HANDLER_BACKUP_SUCCESS);
			} catch (Exception e) {
				Log.e("mtome", "ScaleAccountSettingActivity - databaseFileUpThread Exception e : " + e);
				handler.sendEmptyMessage(HOMECARE.HANDLER_BACKUP_FAIL);
			} finally {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					Log.e("mtome", "ScaleAccountSettingActivity - databaseFileUpThread socket close Exception e : " + e);
				}
				backupDB.delete();
			}
		}
	};

	/*
	 * void handlerMessage(Message)
	 * 핸들러 메시지를 핸들링한다.
	 *
	 * param msg 핸들러 메시지*/
	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
			case HOMECARE.HANDLER_CONNECT_URL:
				if (!isFinishing() && !connectingDialog.isShowing() && isRunningApp) {
					connectingDialog.show();
				}
				break;
			// 정보 수정 성공: 로컬 저장
			case HOMECARE.HANDLER_SAVE_SUCCESS:
				if (connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				int age = calendar.get(Calendar.YEAR) - Integer.parseInt(birth_year);
				dataController.updateUser1(id, pw, age, gender, Integer.parseInt(height), newEmail, birth_month, birth_day);
				password = pw;
				email = newEmail;
				appData.setPassword(pw);
				appData.setAge(age);
				appData.setGener(gender);
				appData.setHeight(Integer.parseInt(height));
				appData.setEmail(newEmail);
				appData.setMonth(birth_month);
				appData.setDay(birth_day);
				displayDialog(HOMECARE.HANDLER_SAVE_SUCCESS);
				break;
			case HOMECARE.HANDLER_SAVE_FAIL:
			case HOMECARE.HANDLER_ID_FAIL:
				if (connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				displayDialog(msg.what);
				break;
			// 계정 삭제 성공: 모든 로컬 데이터를 지우고 로그인 화면으로
			case HOMECARE.HANDLER_DELETE_SUCCESS:
				if (connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				dataController.deleteUser(id);
				dataController.deleteScaleUserData(id);
				dataController.deleteData(id);
				dataController.deleteLove(id);
				dataController.deleteMenstruation(id);
				appData.setId("");

				startActivity(new Intent(ScaleAccountSettingActivity.this, LoginActivity.class));
				finish();
				break;
			case HOMECARE.HANDLER_DELETE_FAIL:
				if (connectingDialog.isShowing()) {
					connectingDialog.dismiss();
				}
				displayDialog(HOMECARE.HANDLER_ID_FAIL);
				break;
			case HOMECARE.HANDLER_BACK_UP_DIALOG:
				if (!isFinishing() && !progressBar.isShowing() && isRunningApp) {
					progressBar.show();
				}
				break;
			// 백업 완료 / 실패
			case HOMECARE.HANDLER_BACKUP_SUCCESS:
			case HOMECARE.HANDLER_BACKUP_FAIL:
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
				displayDialog(msg.what);
				break;
			default:
				break;
		}
	}

	/**
	 * 정해지는 해당하는 번호에 따라서 보여지는 Dialog 를 선택한다.
	 *
	 * @param state Dialog 를 결정하는 번호(줄임)
	 */
	private void displayDialog(int state) {
		switch (state) {
			case HOMECARE.HANDLER_PASS_NOT_SMAE:
				tvDialogText.setText(R.string.register_pass_not_same);
				break;
			case HOMECARE.HANDLER_PASS_LENGTH:
				tvDialogText.setText(R.string.register_pass_length);
				break;
			case HOMECARE.HANDLER_GENDER_NULL:
				tvDialogText.setText(R.string.register_gender_null);
				break;
			case HOMECARE.HANDLER_MAIL_NULL:
				tvDialogText.setText(R.string.register_mail_length);
				break;
			case HOMECARE.HANDLER_ID_BLANK:
				tvDialogText.setText(R.string.register_id_blank);
				break;
			case HOMECARE.HANDLER_CHARACTER_NUM:
				tvDialogText.setText("It has exceeded the maximum number.");
				break;
			case HOMECARE.HANDLER_EMAIL_FOMAT_FAIL:
				tvDialogText.setText("Invalid Email format.");
				break;
			case HOMECARE.HANDLER_WIFI_CHECK:
				tvDialogText.setText(R.string.wifi_check);
				break;
			case HOMECARE.HANDLER_ID_FAIL:
				tvDialogText.setText(R.string.infomation_error);
				break;
			case HOMECARE.HANDLER_SAVE_SUCCESS:
				tvDialogText.setText(R.string.save_success);
				break;
			case HOMECARE.HANDLER_SAVE_FAIL:
				tvDialogText.setText(R.string.save_fail);
				break;
			case HOMECARE.HANDLER_BACKUP_SUCCESS:
				tvDialogText.setText(R.string.backup_succes);
				break;
			case HOMECARE.HANDLER_BACKUP_FAIL:
				tvDialogText.setText(R.string.backup_fail);
				break;
			default:
				break;
		}

		if (!isFinishing() && !accountAlertDialog.isShowing() && isRunningApp) {
			accountAlertDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Activity 를 종료 할 때 애니메이션의 효과를 없애준다.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
