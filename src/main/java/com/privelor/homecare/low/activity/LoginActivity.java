package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.controller.IOnHandlerMessage;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity implements IOnHandlerMessage {

	private static final int REQUEST_REGISTER = 1;

	private HomeCareApplication appData;
	private DataController dataController;
	private WeakRefHandler handler;

	private EditText ed_id;
	private EditText ed_password;
	private CheckBox cb_remember_me;

	private AlertDialog loginAlertDialog;
	private TextView tvDialogText;
	private ProgressDialog loginDialog;
	private AlertDialog mailDialog;
	private EditText et_send_email;

	private String id = "";
	private String pw = "";
	private String email = "";

	private ExecutorService loginThreadExecutor;
	private ExecutorService sendEmailThreadExecutor;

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
			setContentView(R.layout.activity_scale_login_sp8);
		} else {
			setContentView(R.layout.activity_scale_login);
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

	private void init() {
		dataController = DataController.getDataController(getApplicationContext());
		handler = new WeakRefHandler(this);

		ed_id = (EditText) findViewById(R.id.ed_id);
		ed_id.setTypeface(appData.getArialblk());
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_password.setTypeface(appData.getArialblk());
		cb_remember_me = (CheckBox) findViewById(R.id.cb_remember_me);

		findViewById(R.id.btn_login).setOnClickListener(btnClickListener);
		findViewById(R.id.btn_register).setOnClickListener(btnClickListener);
		findViewById(R.id.tv_mail_link).setOnClickListener(btnClickListener);

		// remember me: the last account is filled in
		if (appData.isRememberMe()) {
			cb_remember_me.setChecked(true);
			ed_id.setText(appData.getId());
			ed_password.setText(appData.getPassword());
		}

		// 알림 팝업창 초기화
		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);
		tvDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
		loginAlertDialog = new AlertDialog.Builder(this).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setView(view).setInverseBackgroundForced(true).create();
		loginAlertDialog.setTitle("Information");

		loginDialog = new ProgressDialog(this);
		loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loginDialog.setMessage(HOMECARE.LOGIN_CERTIFICATING);
		loginDialog.setCancelable(false);

		this.loginThreadExecutor = Executors.newSingleThreadExecutor();
		this.sendEmailThreadExecutor = Executors.newSingleThreadExecutor();
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_login:
					id = ed_id.getText().toString().trim();
					pw = ed_password.getText().toString();

					if (id.length() == 0) {
						displayDialog(HOMECARE.HANDLER_INPUT_ID);
					} else if (pw.length() == 0) {
						displayDialog(HOMECARE.HANDLER_INPUT_PW);
					} else if (!checkNetwordState()) {
						displayDialog(HOMECARE.HANDLER_WIFI_CHECK);
					} else {
						loginThreadExecutor.execute(loginThread);
					}
					break;
				case R.id.btn_register:
					startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
					break;
				case R.id.tv_mail_link:
					mailDialog();
					break;
				case R.id.btn_mail_ok:
					email = et_send_email.getText().toString().trim();
					if (email.length() == 0) {
						displayDialog(HOMECARE.HANDLER_INPUT_EMAIL);
					} else {
						mailDialog.dismiss();
						sendEmailThreadExecutor.execute(sendEmailThread);
					}
					break;
				case R.id.btn_mail_no:
					mailDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 비밀번호를 받을 이메일 입력 팝업
	 */
	private void mailDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_mail_link, null);
		et_send_email = (EditText) view.findViewById(R.id.et_send_email);
		view.findViewById(R.id.btn_mail_ok).setOnClickListener(btnClickListener);
		view.findViewById(R.id.btn_mail_no).setOnClickListener(btnClickListener);

		mailDialog = new AlertDialog.Builder(this).setView(view).setInverseBackgroundForced(true).create();

		if (!isFinishing() && isRunningApp) {
			mailDialog.show();
		}
	}

	/**
	 * Wifi 로 접속이 되는 환경인지 체크한다. <br>
	 *
	 * @return true -> connected, false -> not connected
	 */
	private boolean checkNetwordState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo state_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return state_wifi.isConnected();
	}

	/**
	 * 서버 페이지를 불러 SUCCESS / NOT 을 읽는다.
	 */
	static String request(String page) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		conn.connect();

		String mResult = "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.contains("SUCCESS")) {
					mResult = "SUCCESS";
				} else if (line.contains("NOT")) {
					mResult = "NOT";
				}
			}
		} finally {
			conn.disconnect();
		}
		return mResult;
	}

	/**
	 * 서버의 회원 정보로 로그인한다.
	 */
	private Thread loginThread = new Thread() {
		@Override
		public void run() {

			handler.sendEmptyMessage(HOMECARE.HANDLER_LOGIN_LOGINNING);

			try {
				// the password is masked in the log
				Log.e("mtome", "url : " + String.format(HOMECARE.URL_LOGIN_USER, LoginActivity.this.id, "****"));

				String mResult = request(String.format(HOMECARE.URL_LOGIN_USER,
						URLEncoder.encode(LoginActivity.this.id, "UTF-8"), URLEncoder.encode(LoginActivity.this.pw, "UTF-8")));

				if (mResult.equals("SUCCESS")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_LOGIN_SUCCESS);
				} else if (mResult.equals("NOT")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_LOGIN_FAIL);
				} else {
					handler.sendEmptyMessage(HOMECARE.HANDLER_LOGIN_EXCEPTION);
				}
			} catch (Exception e) {
				Log.e("bada2", "loginThread Exception e : " + e);
				handler.sendEmptyMessage(HOMECARE.HANDLER_LOGIN_EXCEPTION);
			}
		}
	};

	/**
	 * 입력한 이메일로 비밀번호를 보내도록 서버에 요청한다.
	 */
	private Thread sendEmailThread = new Thread() {
		@Override
		public void run() {

			try {
				Log.e("mtome", "url : " + String.format(HOMECARE.URL_SEND_EMAIL, LoginActivity.this.email));

				String mResult = request(String.format(HOMECARE.URL_SEND_EMAIL,
						URLEncoder.encode(LoginActivity.this.email, "UTF-8")));

				if (mResult.equals("SUCCESS")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_SEND_EMAIL_SUCCESS);
				} else if (mResult.equals("NOT")) {
					handler.sendEmptyMessage(HOMECARE.HANDLER_SEND_EMAIL_NOT);
				} else {
					handler.sendEmptyMessage(HOMECARE.HANDLER_SEND_EMAIL_FAIL);
				}
			} catch (Exception e) {
				Log.e("bada2", "sendEmailThread Exception e : " + e);
				handler.sendEmptyMessage(HOMECARE.HANDLER_SEND_EMAIL_FAIL);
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
			case HOMECARE.HANDLER_LOGIN_LOGINNING:
				if (!isFinishing() && !loginDialog.isShowing() && isRunningApp) {
					loginDialog.show();
				}
				break;
			// 로그인 성공: 로컬 회원 정보를 읽어 기본 화면으로
			case HOMECARE.HANDLER_LOGIN_SUCCESS:
				if (loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				Cursor cursor = dataController.selectFindUser(id);
				if (cursor.getCount() == 0) {
					cursor.close();
					displayDialog(HOMECARE.HANDLER_LOGIN_ID_FAIL);
					break;
				}
				cursor.moveToFirst();
				appData.setId(id);
				appData.setPassword(pw);
				appData.setUserName(id);
				appData.setAge(cursor.getInt(2));
				appData.setGener(cursor.getString(3));
				appData.setHeight(cursor.getInt(4));
				appData.setEmail(cursor.getString(5));
				appData.setMonth(cursor.getString(6));
				appData.setDay(cursor.getString(7));
				cursor.close();
				appData.setRememberMe(cb_remember_me.isChecked());
				appData.commit();

				if (appData.getDefaultApp()) {
					startActivity(new Intent(LoginActivity.this, MainTabActivityVolumeButler.class));
				} else {
					startActivity(new Intent(LoginActivity.this, MainTabActivityThermometer.class));
				}
				finish();
				break;
			case HOMECARE.HANDLER_LOGIN_FAIL:
			case HOMECARE.HANDLER_LOGIN_EXCEPTION:
				if (loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				displayDialog(msg.what);
				break;
			case HOMECARE.HANDLER_SEND_EMAIL_SUCCESS:
			case HOMECARE.HANDLER_SEND_EMAIL_NOT:
			case HOMECARE.HANDLER_SEND_EMAIL_FAIL:
				displayDialog(msg.what);
				break;
			default:
				break;
		}
	}

	/**
	 * 정해지는 해당하는 번호에 따라서 보여지는 Dialog 를 선택한다.<br>
	 *
	 * @param state
	 *            Dialog 를 결정하는 번호(줄임)
	 */
	private void displayDialog(int state) {
		switch (state) {
			case HOMECARE.HANDLER_INPUT_ID:
				tvDialogText.setText(R.string.login_check_id);
				break;
			case HOMECARE.HANDLER_INPUT_PW:
				tvDialogText.setText(R.string.login_check_pw);
				break;
			case HOMECARE.HANDLER_WIFI_CHECK:
				tvDialogText.setText(R.string.wifi_check);
				break;
			case HOMECARE.HANDLER_LOGIN_FAIL:
				tvDialogText.setText(R.string.id_pw_check);
				break;
			case HOMECARE.HANDLER_LOGIN_ID_FAIL:
				tvDialogText.setText(R.string.restore_content);
				break;
			case HOMECARE.HANDLER_LOGIN_EXCEPTION:
			case HOMECARE.HANDLER_SEND_EMAIL_FAIL:
				tvDialogText.setText(HOMECARE.LOGIN_MESSAGE_EXCEPTION);
				break;
			case HOMECARE.HANDLER_INPUT_EMAIL:
				tvDialogText.setText(R.string.email_input);
				break;
			case HOMECARE.HANDLER_SEND_EMAIL_SUCCESS:
				tvDialogText.setText(R.string.email_succes);
				break;
			case HOMECARE.HANDLER_SEND_EMAIL_NOT:
				tvDialogText.setText(R.string.email_check);
				break;
			default:
				break;
		}

		if (!isFinishing() && !loginAlertDialog.isShowing() && isRunningApp) {
			loginAlertDialog.show();
		}
	}

	/**
	 * 회원 가입 후 돌아오면 가입한 아이디와 비밀번호를 채운다.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
			ed_id.setText(data.getStringExtra("id"));
			ed_password.setText(data.getStringExtra("pw"));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Activity 를 종료 할 때 애니메이션의 효과를 없애준다.<br>
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
}
