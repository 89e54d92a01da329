/*
 * Runs the sign-up screen, which collects a login ID, password, email, gender, birth date and
 * height. It checks them locally, then registers them through three chained server calls: an ID
 * check, an email check and a user insert. On success it stores the user locally, uploads a backup
 * database over a socket and returns the ID and password to the caller. The store button starts a
 * second path: it asks for credentials, downloads a backup database over a socket and copies its
 * rows into the local store behind a progress dialog. Worker threads only send message codes to
 * handler, and handlerMessage switches on those codes to update dialogs and start the next stage.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.controller.IOnHandlerMessage;
import com.privelor.homecare.low.controller.MakeBackupDB;
import com.privelor.homecare.low.controller.RestoreDataController;
import com.privelor.homecare.low.controller.WeakRefHandler;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements IOnHandlerMessage so that the WeakRefHandler built in init can hand worker-thread
 * messages back to handlerMessage. It also implements OnCheckedChangeListener to record the gender
 * choice.
 */
public class RegisterActivity extends Activity implements IOnHandlerMessage, RadioGroup.OnCheckedChangeListener {

    private static String TAG = "RegisterActivity";
    private HomeCareApplication appData;
    private NetworkInfo mobile;
    private NetworkInfo wifi;
    /**
     * One shared information dialog for every message on this screen. displayDialog swaps its
     * text, and because it is shown only when not already showing, a second message that arrives
     * while it is open just replaces the visible text.
     */
    private AlertDialog registerAlertDialog;
    /**
     * Spinner dialog built once in init. The upload-success, ID-already and register-fail cases
     * dismiss it if it is showing.
     */
    private ProgressDialog registerDialog;
    private ConnectivityManager connectivityManager;

    private Button btn_ok;
    /**
     * Restore button; its click opens RestoreDialog instead of registering.
     */
    private Button stroe;
    // 성별 선택 라디오 버튼
    private RadioButton rb_man;
    private RadioButton rb_wowan;
    private RadioGroup rg_gender;

    //登录ID输入框
    private EditText ed_id;
    //密码输入框
    private EditText ed_pw;
    //密码确认输入框
    private EditText ed_pw_chk;
    //E_mail输入框
    private EditText ed_email1;

    /**
     * Message line inside registerAlertDialog, rewritten by displayDialog before each show.
     */
    private TextView tvDialogText;

    //login ID
    private String id = "";
    //密码
    private String pw;
    //密码确认
    private String pw_chk;
    /**
     * Same two-branch handling as id. It is URL-encoded into the email check and the user insert,
     * and written to the upload socket.
     */
    private String email = "";
    private DataController dataController;
    private Calendar calendar;

    //Spinner 生日年月
    private Spinner sp_birth_year;
    private Spinner sp_birth_month;
    //Spinner 生日日期
    private Spinner sp_birth_day;
    //身高选择Spinner控件
    private Spinner sp_height;
    /**
     * Holds the year as text and is parsed back with Integer.parseInt. It keeps "2000" only until
     * the year spinner reports its first selection; month starts as "1" in the same way.
     */
    private String birth_year = "2000";
    private String birth_month = "1";
    /**
     * Stays null until the day spinner reports a selection, and is stored zero-padded, e.g. "07".
     */
    private String birth_day;
    //身高
    private String height;
    //性别
    private String gender;
    //检查数据是否有效输入
    private boolean validInput;
    //数据操作对象
    private SQLiteDatabase database;
    /**
     * Horizontal progress dialog for the restore. Its maximum is set to the total row count of the
     * four restored tables before the inserts advance it.
     */
    private ProgressDialog progressBar;

    // backup file paths
    private File dataDirectory = Environment.getDataDirectory();
    /**
     * Folder on external storage where the downloaded backup is written as HomaCareDataBase.db.
     * The restore reads it from there, and displayDialog deletes it after a successful restore.
     */
    private String auraDataFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AuraData/";
    /**
     * This initial path is replaced in init by getDatabasePath("backup.db"). The upload thread
     * streams that file to the server and then deletes it.
     */
    private File backupDB = new File(dataDirectory, "//data//com.privelor.homecare.low//databases//backup.db");


    /**
     * Created in init with this activity, so every sendEmptyMessage from the worker threads ends
     * up as a code in handlerMessage.
     */
    private WeakRefHandler handler;

    /**
     * Spinner dialog shown on HANDLER_CONNECT_URL. It stays up across the whole ID, email and user
     * chain and is dismissed on user success or any failure code.
     */
    private ProgressDialog connectingDialog;

    /**
     * Both socket executors are single-threaded, so repeated presses queue their transfers one
     * after another instead of running them together.
     */
    private ExecutorService mSocketServerDBUpExecutor;
    private ExecutorService mSocketServerDBDownExecutor;

    /**
     * Credentials typed into the restore dialog. The download thread sends them to the server, and
     * retoreFileThread uses the ID to delete that user's local rows.
     */
    private String receiveIdStr;
    private String receivePwStr;
    private String receiveEmailStr;

    private EditText edtBackUpId;
    private EditText edtBackUpPw;
    private EditText edtBackUpEmail;

    /**
     * One single-thread executor per stage. A successful stage submits the next stage's Thread
     * object as a Runnable, so run() executes on the executor thread and the Thread objects
     * themselves are never started.
     */
    private ExecutorService connectIdThreadExecutor;
    private ExecutorService connectEmailThreadExecutor;
    private ExecutorService connectRegisterThreadExecutor;
    private ExecutorService restoreBackupExecutor;

    /**
     * Rebuilt on every setMaxDay call, so it always matches the day count of the current year and
     * month.
     */
    ArrayAdapter<Integer> dayAdapter;

    /**
     * Set true in onResume and false in onPause. Every dialog show checks it, so messages that
     * arrive while the screen is paused change state without popping a window.
     */
    private boolean isRunningApp = false;

    /**
     * Activity 를 생정하고 Activity 가 처음 생성될 때 호출된다.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: the orientation is requested first, then the layout is set, and only
        // then does init look up the views inside that layout.
        super.onCreate(savedInstanceState);

        appData = (HomeCareApplication) getApplication();

        // The three SP8 models run in normal portrait; every other model runs upside-down
        // portrait.
        if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8 || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO
                || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }

        // SP8 uses its own layout, SP8 Pro and SP8W share one, and all other models use the
        // default register layout. All three must contain the view IDs that init looks up.
        if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
            setContentView(R.layout.activity_scale_register_sp8);

        } else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
            setContentView(R.layout.activity_scale_register_sp8_pro);
        } else {
            setContentView(R.layout.activity_scale_register);
        }

        // Runs after setContentView because every findViewById in init depends on the chosen
        // layout.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets worker results shown after this point open dialogs again.
        isRunningApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turned off here so that dialogs triggered by background messages are not shown while the
        // activity is not in front.
        isRunningApp = false;
    }

    /**
     * Activity 초기화 각 변수들을 초기화 하고 일부 컨트롤의 Configuration 을 바꾼다.
     */
    private void init() {

        // The local store handle used for the duplicate-ID check, the user insert and the restore.
        dataController = DataController.getDataController(getApplicationContext());
        // Moves the upload source into the app's own database directory, replacing the hand-built
        // path in the field initializer.
        backupDB = getDatabasePath("backup.db");

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        getIntent();


        // Shared by the four row click listeners below; each one focuses its field and raises the
        // soft keyboard.
        final InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        /* 버튼 초기화 */
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(btnClickListner);
        stroe = (Button) findViewById(R.id.btn_store);
        stroe.setOnClickListener(btnClickListner);



        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_man.setTypeface(appData.getArialblk());
        rb_wowan = (RadioButton) findViewById(R.id.rb_woman);
        rb_wowan.setTypeface(appData.getArialblk());
        rg_gender = (RadioGroup) findViewById(R.id.rg_scale_gender);

        // login ID 입력 컨트롤 초기화 및 눌렀을 때 키보드가 올라오도록 설정한다.
        ed_id = (EditText) findViewById(R.id.ed_register_id);
        ed_id.setTypeface(appData.getArialblk());
        // The whole row is clickable, so a tap anywhere on it focuses the ID field and opens the
        // keyboard, with the click sound turned off.
        LinearLayout ll_id = (LinearLayout) findViewById(R.id.ll_register_id);
        ll_id.setSoundEffectsEnabled(false);
        ll_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_id.requestFocus(1);
                mgr.showSoftInput(ed_id, 1);
            }
        });

        // login 비밀번호 입력 컨트롤 초기화 및 눌렀을 때 키보드가 올라오도록 설정한다.
        ed_pw = (EditText) findViewById(R.id.ed_register_pw);
        ed_pw.setTypeface(appData.getArialblk());
        LinearLayout ll_pw = (LinearLayout) findViewById(R.id.ll_register_pw);
        ll_pw.setSoundEffectsEnabled(false);
        ll_pw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_pw.requestFocus(1);
                mgr.showSoftInput(ed_pw, 1);
            }
        });

        // login 비밀번호 확인 입력 에디트 텍스트 컨트를 초기화 하고 눌렀을 때 키보드가 올라오도록 설정한다.
        ed_pw_chk = (EditText) findViewById(R.id.ed_register_pw_chk);
        ed_pw_chk.setTypeface(appData.getArialblk());
        LinearLayout ll_pw_chk = (LinearLayout) findViewById(R.id.ll_register_pw_chk);
        ll_pw_chk.setSoundEffectsEnabled(false);
        ll_pw_chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_pw_chk.requestFocus(1);
                mgr.showSoftInput(ed_pw_chk, 1);
            }
        });

        // email 입력 에디트 텍스트 컨트를 초기화 하고 눌렀을 때 키보드가 올라오도록 설정한다.
        ed_email1 = (EditText) findViewById(R.id.ed_register_email1);
        ed_email1.setTypeface(appData.getArialblk());
        // Makes the keyboard action key on the email field move to the next field.
        ed_email1.setImeOptions(EditorInfo.IME_NULL | EditorInfo.IME_ACTION_NEXT);
        LinearLayout ll_email1 = (LinearLayout) findViewById(R.id.ll_register_email1);
        ll_email1.setSoundEffectsEnabled(false);
        ll_email1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_email1.requestFocus(1);
                mgr.showSoftInput(ed_email1, 1);
            }
        });

        sp_birth_year = (Spinner) findViewById(R.id.sp_register_year);
        sp_birth_month = (Spinner) findViewById(R.id.sp_register_month);
        sp_birth_day = (Spinner) findViewById(R.id.sp_register_day);

        // Fills the day spinner before the year list exists, using the newest selectable year and
        // February. For example, with a current year of 2024 it uses 2014 and February, giving 28
        // days.
        setMaxDay(Calendar.getInstance().get(Calendar.YEAR) - 10, 2);

        sp_height = (Spinner) findViewById(R.id.sp_register_height);
        rg_gender.setOnCheckedChangeListener(this);

        // 알림 팝업창 초기화
        AlertDialog.Builder registerAlertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);
        tvDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
        // The single Ok button only closes the dialog; the dialog cannot be dismissed by back or
        // an outside tap.
        registerAlertDialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        }).setView(view).setInverseBackgroundForced(true);

        registerAlertDialog = registerAlertDialogBuilder.create();
        registerAlertDialog.setTitle("Information");

        /**
         * 문자열 이벤트 처리
         **/
        ed_id.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Puts a space at position 0 whenever the text does not start with one. The OK
                // handler later strips this space before using the ID.
                if (!ed_id.getText().toString().startsWith(" ")) {
                    ed_id.getEditableText().insert(0, " ");
                }

                // Checks only the text after the leading space, e.g. " ab12" tests "ab12" and
                // passes, while " ab_1" fails. When the field holds just the space, validInput is
                // left unchanged.
                if(ed_id.length() > 1) {
                    validInput = Pattern.matches("^[a-zA-Z0-9]+$", s.toString().substring(1));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // 한글, 특수문자 입력 처리
                if (!validInput) {
                    // On a bad character it shows the blank or character dialog and deletes the
                    // one character before the cursor, which is the one just typed. An exception
                    // from that delete, such as a cursor at position 0, is only logged.
                    if (ed_id.length() > 1) {
                        try {
                            displayDialog(HOMECARE.HANDLER_ID_BLANK);
                            ed_id.getEditableText().delete(ed_id.getSelectionStart() - 1, ed_id.getSelectionStart());
                        } catch (Exception e) {
                            Log.d("bada2", "e : " + e);
                        }
                    }
                } else {
                    // 입력 제한 갯수가 넘어갈 경우.
                    if (ed_id.getText().length() > 16) {
                        displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
                        // 마지막 입력 문자 삭제
                        ed_id.getEditableText().delete(ed_id.getSelectionStart() - 1, ed_id.getSelectionStart());
                    }
                }
            }
        });

        // Works like the ID watcher: it keeps a leading space and tests the rest against the email
        // character class, which also allows '@' and '.'.
        ed_email1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ed_email1.getText().toString().startsWith(" ")) {
                    ed_email1.getEditableText().insert(0, " ");
                }

                if(ed_email1.length() > 1) {
                    validInput = Pattern.matches("^[a-zA-Z0-9-@.]+$", s.toString().substring(1));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // 한글 입력 처리
                if (!validInput) {
                    if (ed_email1.length() > 1) {
                        try {
                            displayDialog(HOMECARE.HANDLER_ID_BLANK);
                            ed_email1.getEditableText().delete(ed_email1.getSelectionStart() - 1, ed_email1.getSelectionStart());
                        } catch (Exception e) {
                            Log.d("bada2", "e : " + e);
                        }
                    }
                } else {
                    // 입력 제한 갯수가 넘어갈 경우.
                    if (ed_email1.getText().length() > 30) {
                        displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
                        // 마지막 입력 문자 삭제
                        ed_email1.getEditableText().delete(ed_email1.getSelectionStart() - 1, ed_email1.getSelectionStart());

                    }
                }
            }
        });

        // Password fields keep no leading space, so the whole text is matched against letters and
        // digits.
        ed_pw.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field skips the check, so validInput keeps the verdict of whichever
                // field changed before.
                if (ed_pw.length() != 0) {
                    validInput = Pattern.matches("^[a-zA-Z0-9]+$", s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!validInput) {
                    // 한글 입력 처리
                    if (ed_pw.length() != 0) {
                        try {
                            // 한글입력시 팝업 생성
                            displayDialog(HOMECARE.HANDLER_ID_BLANK);
                            // 마지막 입력 문자 삭제
                            ed_pw.getEditableText().delete(ed_pw.getSelectionStart() - 1, ed_pw.getSelectionStart());
                        } catch (Exception e) {
                            Log.d("bada2", "e : " + e);
                        }
                    }
                } else {
                    // Caps the password at 15 characters; the OK handler only checks the lower
                    // bound of 6 and the match with the confirmation field.
                    if (ed_pw.getText().length() > 15) {
                        displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
                        // 마지막 입력 문자 삭제
                        ed_pw.getEditableText().delete(ed_pw.getSelectionStart() - 1, ed_pw.getSelectionStart());
                    }
                }
            }
        });

        // Same rules as the password watcher, applied to the confirmation field.
        ed_pw_chk.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ed_pw_chk.length() != 0) {
                    validInput = Pattern.matches("^[a-zA-Z0-9]+$", s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!validInput) {
                    // 한글 입력 처리
                    if (ed_pw_chk.length() != 0) {

                        try {
                            // 한글입력시 팝업 생성
                            displayDialog(HOMECARE.HANDLER_ID_BLANK);
                            // 마지막 입력 문자 삭제
                            ed_pw_chk.getEditableText().delete(ed_pw_chk.getSelectionStart() - 1, ed_pw_chk.getSelectionStart());
                        } catch (Exception e) {
                            Log.d("bada2", "e : " + e);
                        }
                    }
                } else {
                    if (ed_pw_chk.getText().length() > 15) {
                        Log.d("bada2", "글자수 초과");
                        displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
                        // 마지막 입력 문자 삭제
                        ed_pw_chk.getEditableText().delete(ed_pw_chk.getSelectionStart() - 1, ed_pw_chk.getSelectionStart());
                    }
                }
            }
        });



        // Years run newest first, from ten years before the current year down to 1900. Position 0
        // is therefore current year minus 10, which is the mapping the year listener relies on.
        ArrayList<String> yearStr = new ArrayList<String>();
        calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = currentYear - 10; i >= 1900; i--) {
            yearStr.add(Integer.toString(i));
        }

        final ArrayList<String> mHeight = new ArrayList<String>();
        // Heights 120 through 200 inclusive, 81 entries; the listener reads the chosen entry back
        // by position.
        for (int i = 120; i <= 200; i++) {
            mHeight.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearStr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_birth_year.setAdapter(adapter);
        sp_birth_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                // Converts the position back into a year, e.g. with a current year of 2024,
                // position 3 gives 2024 - 10 - 3 = 2011. It then rebuilds the day list for that
                // year and the current month.
                birth_year = Integer.toString(calendar.get(Calendar.YEAR) - 10 - position);
                setMaxDay(Integer.parseInt(birth_year), Integer.parseInt(birth_month));
                // Child 0 is the view showing the selected item. It can be null before layout, so
                // the null check guards the styling only.
                if ((TextView) parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTypeface(appData.getArialblk());
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));

                    // Padding depends on the device model, matching the layout chosen in onCreate;
                    // the month and day listeners repeat the same three cases.
                    if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 30, 0);
                    } else if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 20, 0);
                    } else {
                        ((TextView) parent.getChildAt(0)).setPadding(5, 0, 0, 0);
                    }
                }
                Log.d("bada2", "birth_year : " + birth_year);
                Log.d("bada2", "calendar.get(Calendar.YEAR)-Integer.parseInt(birth_year) : " + (calendar.get(Calendar.YEAR) - Integer.parseInt(birth_year)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mHeight);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_height.setAdapter(adapter2);
        sp_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));
                ((TextView) parent.getChildAt(0)).setTypeface(appData.getArialblk());
                // Height is kept as text and parsed with Integer.parseInt when the user is saved.
                height = mHeight.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_birth_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((TextView) parent.getChildAt(0) != null) {
                    if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 30, 0);
                    } else if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 20, 0);
                    } else {
                        ((TextView) parent.getChildAt(0)).setPadding(5, 0, 0, 0);
                    }

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));
                    ((TextView) parent.getChildAt(0)).setTypeface(appData.getArialblk());
                }
                // Position 0 becomes "01" and position 11 becomes "12". The two-digit form is
                // stored, while parseInt gives setMaxDay the plain number.
                birth_month = String.format("%02d", position + 1);
                // Changing the month swaps in a new day adapter, which throws away the previous
                // day selection, e.g. moving to February drops days 29 to 31.
                setMaxDay(Integer.parseInt(birth_year), Integer.parseInt(birth_month));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_birth_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes "01". The day list always starts at 1, so the position plus
                // one is the day number.
                birth_day = String.format("%02d", position + 1);
                if ((TextView) parent.getChildAt(0) != null) {
                    if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO || appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 30, 0);
                    } else if(appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8) {
                        ((TextView) parent.getChildAt(0)).setPadding(0, 0, 20, 0);
                    } else {
                        ((TextView) parent.getChildAt(0)).setPadding(5, 0, 0, 0);
                    }
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));
                    ((TextView) parent.getChildAt(0)).setTypeface(appData.getArialblk());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Created only after all listeners are in place. Worker threads started later read this
        // field to post their results.
        handler = new WeakRefHandler(this);

        // The dialogs are built only if missing, so repeated init calls would reuse the existing
        // ones.
        if (registerDialog == null) {
            registerDialog = new ProgressDialog(this);
            registerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            registerDialog.setMessage(HOMECARE.REGISTER_CERTIFICATING);
            registerDialog.setCancelable(false);
        }

        this.mSocketServerDBUpExecutor = Executors.newSingleThreadExecutor();
        this.mSocketServerDBDownExecutor = Executors.newSingleThreadExecutor();

        if (connectingDialog == null) {
            connectingDialog = new ProgressDialog(this);
            connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            connectingDialog.setMessage("Connecting server...");
            connectingDialog.setCancelable(false);
        }

        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
            // A transparent window background combined with the custom progress drawable styles
            // the restore progress bar.
            progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressBar.setCancelable(false);
            progressBar.setMessage("Restore Data from server...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_custom));
        }

        this.connectIdThreadExecutor = Executors.newSingleThreadExecutor();
        this.connectEmailThreadExecutor = Executors.newSingleThreadExecutor();
        this.connectRegisterThreadExecutor = Executors.newSingleThreadExecutor();
        // The restore executor runs retoreFileThread once a download succeeds.
        this.restoreBackupExecutor = Executors.newSingleThreadExecutor();
	}

    /**
     * 선택한 연/월의 일수만큼 일 스피너 항목을 채운다.
     */
    private void setMaxDay(int year, int month) {
        // Builds a fresh calendar so the selected year and month do not disturb any shared
        // Calendar instance.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // Setting day 1 keeps the resolved date inside the requested month. Without it, a calendar
        // created on the 31st and set to February would resolve into March and report March's
        // length.
        cal.set(Calendar.DAY_OF_MONTH,1);
        // For example, 2000 and month 2 give 29, while 1900 and month 2 give 28.
        int lastDateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.e("lognl", "년" + year + "월" + month + "일" + lastDateOfMonth);

        ArrayList<Integer> array = new ArrayList<Integer>();

        for(int i = 1 ;i <= lastDateOfMonth ;i++) {
            array.add(i);
        }

        dayAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, array);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter resets the day spinner to the new list of 1 up to the last day.
        sp_birth_day.setAdapter(dayAdapter);
    }
    /**
     * Wifi 로 접속이 되는 환경인지 체크한다. <br>
     *
     * @return true -> connected, false -> not connected
     */
    private boolean checkNetwordState() {
        // Only Wi-Fi counts here; a mobile-data-only connection returns false, so both
        // registration and restore require Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo state_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return state_wifi.isConnected();
    }

    /**
     * Builds a new restore dialog on every call and rebinds the three edit-text fields to this
     * dialog's views, so the Ok handler always reads the latest dialog.
     */
    public void RestoreDialog(){

        AlertDialog.Builder registerAlertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_restore_content, null);
        TextView tvBackupText = (TextView) view.findViewById(R.id.tv_dialog_backup_text);

        edtBackUpId = (EditText) view.findViewById(R.id.et_backup_send_id);
        edtBackUpPw = (EditText) view.findViewById(R.id.et_backup_send_pw);
        edtBackUpEmail = (EditText) view.findViewById(R.id.et_backup_send_email);
        tvBackupText.setText(R.string.backup_content);

        registerAlertDialogBuilder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Wi-Fi is checked when Ok is pressed, not when the dialog opens.
                        if (checkNetwordState()) {
                            receiveIdStr = edtBackUpId.getText().toString();
                            receivePwStr = edtBackUpPw.getText().toString();
                            receiveEmailStr = edtBackUpEmail.getText().toString();

                            // Empty fields are reported in the order ID, password, email. An
                            // AlertDialog button also closes its dialog, so after a warning the
                            // user must press store again.
                            if (receiveIdStr.equals("")) {
                                displayDialog(HOMECARE.HANDLER_INPUT_ID);
                            } else if (receivePwStr.equals("")) {
                                displayDialog(HOMECARE.HANDLER_INPUT_PW);
                            } else if (receiveEmailStr.equals("")) {
                                displayDialog(HOMECARE.HANDLER_INPUT_EMAIL);
                            } else {
                                dialog.cancel();
                                // Only with all three values set does the download run on its
                                // single-thread executor; the next stages are started by handler
                                // messages.
                                mSocketServerDBDownExecutor.execute(databaseFileDownThread);
                            }
                        } else {
                            displayDialog(HOMECARE.HANDLER_WIFI_CHECK);
                        }

                    }

                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setTitle(R.string.backup_title).setView(view).setInverseBackgroundForced(true);
        AlertDialog registerAlertDialog = registerAlertDialogBuilder.create();

        registerAlertDialog.setTitle("Information");

        // Skipped while finishing or paused, which keeps the dialog from showing over a window
        // that is going away.
        if (!isFinishing() && isRunningApp){
            registerAlertDialog.show();
        }

    }

    /**
     * 서버에서 백업 데이터베이스 파일을 내려받아 AuraData 폴더에 저장하는 소켓 스레드
     */
    private Thread databaseFileDownThread = new Thread() {

        public void run() {

            // Shows the connecting dialog through the handler, because this code runs off the UI
            // thread.
            handler.sendEmptyMessage(HOMECARE.HANDLER_CONNECT_URL);
            String serverIp = HOMECARE.URL_DATA;
            Socket socket = null;

            try {

                int bufferSize = 1024;

                // Port 9654 is the download side; the upload thread uses 9653 on the same server.
                socket = new Socket(serverIp, 9654);
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

                // writeUTF sends each string as a two-byte length followed by modified UTF-8, in
                // the order ID, password, email, so the server must read them in that order.
                dos.writeUTF(receiveIdStr);
                dos.writeUTF(receivePwStr);
                dos.writeUTF(receiveEmailStr);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Log.d("bada2", "baos : " + baos.size());

                byte[] buffer = new byte[bufferSize];
                int len;

                // Reads until the server closes its side, keeping the whole file in memory before
                // anything is written to disk.
                while ((len = dis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                // An empty reply is turned into an exception so it lands in the catch block and
                // reports a failed download.
                if (baos.size() == 0)
                    throw new Exception();
                Log.e("mtome", "baos size : " + baos.size());

                File file = new File(auraDataFolderPath);
                if (!(file.exists()))
                    file.mkdirs();

                // Writes over any file left from an earlier restore with the same name.
                File file1 = new File(auraDataFolderPath + "HomaCareDataBase.db");
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
                bos.write(baos.toByteArray());
                bos.flush();
                bos.close();

                dos.close();
                dis.close();

                Log.d("bada2", "리스토어 성공");
                // Success makes handlerMessage dismiss the connecting dialog and queue
                // retoreFileThread, which reads the file written above.
                handler.sendEmptyMessage(HOMECARE.HANDLER_SUCCESS_DB_DOWNLOAD);
            } catch (Exception e) {
                Log.e("bada2", "databaseFileDownThread Exception e : " + e);
                handler.sendEmptyMessage(HOMECARE.HANDLER_FAIL_DB_DOWNLOAD);
            } finally {
                try {
                    // The socket is still null when the connection fails, so that
                    // NullPointerException is caught and only logged.
                    socket.close();
                } catch (IOException e) {
                    Log.e("bada2", "IOException e : " + e);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.e("bada2", "NullPointerException e : " + e);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 라디오 그룹의 값이 변경될 떄 호출된다.
     *
     * @param checkedId
     *            선택된 라디오 버튼의 ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the gender as "01" for man and "00" for woman; other IDs leave the old value in
        // place.
        switch (checkedId) {

            case R.id.rb_man:
                gender = "01";
                break;
            case R.id.rb_woman:
                gender = "00";
                break;
            default:
                break;
        }
    }

    private Thread insertIDInfoThread = new Thread() {
        @Override
        public void run() {

            // First stage of sign-up. It shows the connecting dialog, which stays up until a later
            // stage succeeds or any stage fails.
            handler.sendEmptyMessage(HOMECARE.HANDLER_CONNECT_URL);

            try {
                Log.e("mtome", "url : " + (String
                        .format(HOMECARE.URL_INSERT_ID, RegisterActivity.this.id)));

                // The ID is URL-encoded before it is placed into the format string, while the log
                // line above prints it raw.
                String mResult = LoginActivity.request(String
                        .format(HOMECARE.URL_INSERT_ID, URLEncoder.encode(RegisterActivity.this.id, "UTF-8")));

                // "SUCCESS" moves on to the email check on its own executor. "NOT" is shown as a
                // duplicated ID, and any other reply or exception is shown as an information
                // error.
                if (mResult.equals("SUCCESS")) {
                    Log.d("bada2", "ID SUCCESS");
                    connectEmailThreadExecutor.execute(insertEmailInfoThread);
                } else if (mResult.equals("NOT")){
                    Log.d("bada2", "ID NOT 1");
                    handler.sendEmptyMessage(HOMECARE.HANDLER_ID_NOT);

                } else {
                    handler.sendEmptyMessage(HOMECARE.HANDLER_ID_FAIL);
                }
            } catch (Exception e) {
                Log.d("bada2", "ID FAIL : " +e);
                handler.sendEmptyMessage(HOMECARE.HANDLER_ID_FAIL);
            }
        }
    };

    private Thread insertEmailInfoThread = new Thread() {
        @Override
        public void run() {

            try {
                Log.e("mtome", "url : " + (String.format(HOMECARE.URL_INSERT_EMAIL,
                        RegisterActivity.this.email)));

                // Second stage: it uses the same reply rules as the ID check, and "NOT" here shows
                // the message about the email's authentication limit.
                String mResult = LoginActivity.request(String.format(HOMECARE.URL_INSERT_EMAIL,
                        URLEncoder.encode(RegisterActivity.this.email, "UTF-8")));

                if (mResult.equals("SUCCESS")) {
                    Log.d("bada2", "EMAIL SUCCESS");
                    // Only a successful email check queues the user insert, so the three stages
                    // always run in the order ID, email, user.
                    connectRegisterThreadExecutor.execute(insertUserInfoThread);
                } else if (mResult.equals("NOT")){
                    Log.d("bada2", "NOT");
                    handler.sendEmptyMessage(HOMECARE.HANDLER_EMAIL_NOT);

                } else {
                    handler.sendEmptyMessage(HOMECARE.HANDLER_EMAIL_FAIL);
                }
            } catch (Exception e) {
                Log.d("bada2", "FAIL 2");
                handler.sendEmptyMessage(HOMECARE.HANDLER_EMAIL_FAIL);
                Log.e("bada2", "insertEMAILThread Exception e : " +e);
            }
        }
    };

    private Thread insertUserInfoThread = new Thread() {
        @Override
        public void run() {

            try {


                // ID, password and email are each URL-encoded into the insert URL.
                URL url = new URL(String.format(HOMECARE.URL_INSERT_USER,
                        URLEncoder.encode(RegisterActivity.this.id, "UTF-8"), URLEncoder.encode(RegisterActivity.this.pw, "UTF-8"), URLEncoder.encode(RegisterActivity.this.email, "UTF-8")));

                // the password is masked in the log
                Log.e("mtome", "url : " + String.format(HOMECARE.URL_INSERT_USER, RegisterActivity.this.id, "****", RegisterActivity.this.email));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;

                String mResult = "";
                // Every line of the reply is scanned, and the last line containing a keyword wins.
                // For example, a "SUCCESS" line followed by a "MAILFAIL" line ends as "MAILFAIL".
                while ((line = reader.readLine()) != null) {
                    Log.d("bada2","line :" + line);

                    if (line.contains("SUCCESS")) {
                        mResult = "SUCCESS";
                    }else if (line.contains("MAILFAIL")){
                        mResult = "MAILFAIL";}
                }
                reader.close();
                conn.disconnect();


                Log.d("bada2", "로그인 : " +mResult);

                // Only "SUCCESS" counts; "MAILFAIL" and an empty reply both report a user failure.
                if(mResult.equals("SUCCESS")){
                    handler.sendEmptyMessage(HOMECARE.HANDLER_USER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(HOMECARE.HANDLER_USER_FAIL);
                }

            } catch (Exception e) {
                Log.d("bada2", "FAIL");
                handler.sendEmptyMessage(HOMECARE.HANDLER_USER_FAIL);
                Log.e("bada2", "insertUSERThread Exception e : " +e);
            }
        }
    };

    /**
     * Unlike checkNetwordState, this accepts either mobile or Wi-Fi and shows a network alert when
     * neither is connected.
     */
    private boolean checkNetwork() {
        boolean mNetworkState = false;

        mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!mobile.isConnected() && !wifi.isConnected()) {
            Log.e("mtome", "Network connect fail");
            if (!isFinishing()){
                new AlertDialog.Builder(this).setTitle(R.string.network_state_title).setMessage(R.string.network_state_content).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else {
            mNetworkState = true;
            Log.e("mtome", "Network connect success");
        }
        return mNetworkState;
    }

    private Thread databaseFileUpThread = new Thread() {

        @Override
        public void run() {

            String serverIp = HOMECARE.URL_DATA;
            Socket socket = null;

            try {
                int bufferSize = 1024;

                // The MakeBackupDB instance is built for its effect and not kept. The stream below
                // reads backupDB.
                new MakeBackupDB(appData, null);
                Calendar cal = Calendar.getInstance();

                int year = cal.get(Calendar.YEAR);
                int monthInt = cal.get(Calendar.MONTH)+1;
                int day = cal.get(Calendar.DATE);

                // Month and day are zero-padded, so month 3 and day 7 become "03" and "07" and the
                // string is the four-digit year followed by 0307.
                String month = String.format("%02d", monthInt);
                String date = String.format("%02d", day);

                String DateStr = Integer.toString(year) + month + date;

                // Upload port. The header is four writeUTF strings (ID, password, email, date),
                // followed by the raw file bytes.
                socket = new Socket(serverIp, 9653);
                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                dos.writeUTF(id);
                dos.writeUTF(pw);
                dos.writeUTF(email);
                dos.writeUTF(DateStr);

                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(backupDB))) {
                    byte[] data = new byte[bufferSize];
                    int len;
                    // Copies the backup file in 1024-byte chunks straight into the socket stream;
                    // the server sees the end of the file when the stream closes.
                    while ((len = bis.read(data)) != -1) {
                        dos.write(data, 0, len);

                    }
                }

                dos.flush();
                dos.close();

                // Success makes handlerMessage put the ID and password into the result Intent and
                // finish the activity.
                handler.sendEmptyMessage(HOMECARE.HANDLER_SUCCESS_DB_UPLOAD);

            } catch (IOException e) {
                Log.e("mtome", "RegisterActivity - databaseFileThread Exception e : " + e);
                handler.sendEmptyMessage(HOMECARE.HANDLER_FAIL_DB_UPLOAD);
            } catch (Exception e) {
                Log.e("mtome", "RegisterActivity - databaseFileThread Exception e : " + e);
                handler.sendEmptyMessage(HOMECARE.HANDLER_FAIL_DB_UPLOAD);
                e.printStackTrace();
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e("mtome", "RegisterActivity - databaseFileThread socket close Exception e : " + e);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("mtome", "RegisterActivity - databaseFileThread Exception e : " + e);
                    e.printStackTrace();
                }
                // The local backup file is deleted in the finally block, whether or not the upload
                // succeeded.
                backupDB.delete();
            }
        }
    };

    /**
     * 이메일에 '@'가 정확히 하나 있고 그 앞뒤로 나뉘는지 확인한다.
     *
     * @param email
     */
    static boolean hasAt(String email) {
        // Returns true only for exactly one '@' that splits the text into two parts. "a@b" gives
        // two parts and true, while "a@" gives one part and false, because split drops trailing
        // empty strings. "@b" keeps its leading empty part and passes.
        boolean mState = false;

        if (email.contains("@")) {
            String[] eInfo;
            String source = email;
            int i, cnt = 0;
            for (i = 0; i < source.length(); i++) {
                if (source.substring(i, i + 1).equals("@")) {
                    cnt += 1;
                }
            }
            Log.e("mtome", "cnt : " + cnt);
            // Two or more '@' signs return false before any split is tried.
            if (cnt > 1) {
                Log.e("mtome", "false!!" + "  cnt : " + cnt);
                return mState;
            } else {
                eInfo = email.split("@");
            }

            if (eInfo.length == 2) {
                mState = true;
                return mState;
            }
        }
        return mState;
    }

    /**
     * 클릭 리스너 
     *
     */
    private View.OnClickListener btnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener serves the OK and store buttons; the view ID picks the branch.
            switch (v.getId()){
                case R.id.btn_ok:
                    boolean idChk = true;
                    // Removes the leading space the watcher keeps. The first press uses trim, and
                    // once id holds text, later presses use substring(1).
                    if(id.trim().length() == 0) {
                        id = ed_id.getText().toString().trim();
                    } else {
                        id = ed_id.getText().toString().substring(1);
                    }

                    pw = ed_pw.getText().toString();
                    pw_chk = ed_pw_chk.getText().toString();

                    if (email.trim().length() == 0) {
                        email = ed_email1.getText().toString().trim();
                    } else {
                        email = ed_email1.getText().toString().substring(1);
                    }

                    // Every rule must pass: ID 6–15 characters, email 10–30 characters with one
                    // '@', password of at least 6 matching its confirmation, a gender chosen, and
                    // validInput true.
                    if (id.length() >= 6 && email.length() >= 10 && email.length() <= 30 && id.length() <= 15
                            && pw.length() >= 6 && pw_chk.length() >= 6 && pw.equals(pw_chk)
                            && (rg_gender.getCheckedRadioButtonId() >= 0) && validInput && hasAt(email)) {

                        // Looks for the ID in column 0 of the local ID cursor. Any match marks it
                        // as already used locally, before the server is contacted.
                        Cursor cursorId = dataController.selectId();

                        if (cursorId.getCount() >= 1) {
                            for (int i = 0; i < cursorId.getCount(); i++) {
                                cursorId.moveToPosition(i);
                                if (id.equals(cursorId.getString(0))) {
                                    idChk = false;
                                }
                            }
                        }
                        cursorId.close();

                        if (idChk) {
                            // Registration starts only on Wi-Fi, by queuing the ID stage.
                            if (checkNetwordState()) {
                                connectIdThreadExecutor.execute(insertIDInfoThread);
                            } else {
                                displayDialog(HOMECARE.HANDLER_WIFI_CHECK);
                            }
                        } else {
                            displayDialog(HOMECARE.HANDLER_ID_ALREADY);
                        }

                    } else if (id.equals("")) {
                        displayDialog(HOMECARE.HANDLER_ID_NULL);
                    } else if (pw.equals("")) {
                        displayDialog(HOMECARE.HANDLER_PASS_NULL);

                    } else if (id.length() < 6 || id.length() > 15) {
                        displayDialog(HOMECARE.HANDLER_ID_LENGTH);
                    } else if (!pw.equals(pw_chk)) {
                        displayDialog(HOMECARE.HANDLER_PASS_NOT_SMAE);
                    } else if (pw.length() < 6 || pw.length() > 15) {
                        displayDialog(HOMECARE.HANDLER_PASS_LENGTH);
                    } else if (rg_gender.getCheckedRadioButtonId() == -1) {
                        displayDialog(HOMECARE.HANDLER_GENDER_NULL);

                    } else if (calendar.get(Calendar.YEAR) - Integer.parseInt(birth_year) < 10) {
                        displayDialog(HOMECARE.HANDLER_AGE_NULL);

                    } else if (email.length() < 10 || email.length() > 30) {
                        displayDialog(HOMECARE.HANDLER_MAIL_NULL);
                    } else if (!hasAt(email)) {
                        displayDialog(HOMECARE.HANDLER_EMAIL_FOMAT_FAIL);
                    }
                    break;
                case R.id.btn_store:
                    RestoreDialog();
                    break;
            }
        }
    };

    /*
     * database 파일이 디바이스에 정상적으로 생성되었을 경우에 실행.
     * 데이터 베이스에 생성된 파일을 이용하여 데이터를 저장하도록 Thread를 실행시킨다.
     */
    private Thread retoreFileThread = new Thread() {


        @Override
        public void run() {
            Log.d("bada2", "여기까지는 온다");
            // Shows the horizontal progress dialog through the handler before any database work
            // starts.
            handler.sendEmptyMessage(HOMECARE.HANDLER_RESTORE_START);

            try {
                // Opens the file written by databaseFileDownThread, not the upload file held in
                // the field of the same name.
                File backupDB = new File(auraDataFolderPath + "HomaCareDataBase.db");
                database = SQLiteDatabase.openDatabase(backupDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                // Distinct queries collapse identical rows, and each query aliases Name as _id.
                Cursor cursorScale = database.query(true, "Scale",
                        new String[]{"Name as _id", "Day", "Weight", "Bone", "BodyFat", "MuscleMass", "BodyWater", "VisceralFat", "Bmr", "Bmi"}, null, null,
                        null, null, null, null);

                Cursor cursorData = database.query(true, "Data", new String[]{"Name as _id", "Time", "Temp", "Tag"},
                        null, null, null, null, null, null);

                Cursor cursorLove = database.query(true, "Love", new String[]{"Name as _id", "Time"}, null, null, null,
                        null, null, null);

                Cursor cursorMenstruation = database.query(true, "Menstruation", new String[]{"Name as _id", "Time"},
                        null, null, null, null, null, null);

                // The sum of the four row counts becomes the progress maximum, so the four inserts
                // together fill the bar.
                int dataSum = cursorScale.getCount() + cursorData.getCount() + cursorLove.getCount()
                        + cursorMenstruation.getCount();

                progressBar.setMax(dataSum);

                // the local rows go only once the download has been read as a database
                dataController.deleteUser(receiveIdStr);
                dataController.deleteScaleUserData(receiveIdStr);
                dataController.deleteData(receiveIdStr);
                dataController.deleteLove(receiveIdStr);
                dataController.deleteMenstruation(receiveIdStr);

                // The four insert calls below write the rows through dataController; only the user
                // insert takes no cursor or progress bar.
                RestoreDataController rdc = new RestoreDataController(getApplicationContext(), null, null, 1);

                rdc.insertUser(dataController);
                rdc.insertScale(dataController, progressBar, cursorScale);
                rdc.insertData(dataController, progressBar, cursorData);
                rdc.insertLove(dataController, progressBar, cursorLove);
                rdc.insertMenstruation(dataController, progressBar, cursorMenstruation);
                cursorScale.close();
                cursorData.close();
                cursorLove.close();
                cursorMenstruation.close();
                database.close();
                handler.sendEmptyMessage(HOMECARE.HANDLER_RESTORE_END);
            } catch (Exception e) {
                Log.d("mtome", "복원실패!!");
                handler.sendEmptyMessage(HOMECARE.HANDLER_RESTORE_FAIL);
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
		// Runs the result of each worker stage: it dismisses the matching progress dialog, then
		// shows a message or starts the next stage.
		switch (msg.what){

            // 백업 파일 다운로드 성공
            case HOMECARE.HANDLER_SUCCESS_DB_DOWNLOAD:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                // A successful download leads straight into the restore on its own executor.
                restoreBackupExecutor.execute(retoreFileThread);
                break;
            // 백업 파일 다운로드 실패
            case HOMECARE.HANDLER_FAIL_DB_DOWNLOAD:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_RESTORE_FAIL);
                break;
            // 회원 가입 실패
            case HOMECARE.HANDLER_USER_FAIL:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_USER_FAIL);
                break;
            // 서버 업로드 완료
            case HOMECARE.HANDLER_SUCCESS_DB_UPLOAD:
                if (registerDialog.isShowing()) {
                    registerDialog.dismiss();
                }
                // The caller receives the new ID and password with RESULT_OK, and the activity
                // closes.
                Intent loginIntent = new Intent();
                loginIntent.putExtra("id", id);
                loginIntent.putExtra("pw", pw);
                setResult(Activity.RESULT_OK, loginIntent);
                finish();
                break;
            // 서버 업로드 실패
            case HOMECARE.HANDLER_FAIL_DB_UPLOAD:
                // A failed upload removes the user row that the user-success case just inserted
                // locally.
                dataController.deleteUser(id);
                displayDialog(HOMECARE.HANDLER_USER_FAIL);

                break;
            case HOMECARE.HANDLER_CONNECT_URL:
                // Shown only when the screen is visible and the dialog is not already up, so the
                // chained stages never stack it.
                if (!isFinishing() && !connectingDialog.isShowing() && isRunningApp) {
                    connectingDialog.show();
                }
                break;
            case HOMECARE.HANDLER_RESTORE_START:
                if (!isFinishing() && !progressBar.isShowing() && isRunningApp) {
                    progressBar.show();
                }
                break;
            // 복원 실패
            case HOMECARE.HANDLER_RESTORE_FAIL:
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_RESTORE_FAIL);
                break;
            // 복원 완료
            case HOMECARE.HANDLER_RESTORE_END:
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_RESTORE_SUCCESS);
                break;
            case HOMECARE.HANDLER_REGISTER_FAIL:
                if (registerDialog.isShowing()) {
                    registerDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                break;
            // 회원 가입 성공: 로컬 저장 후 백업 파일 업로드
            case HOMECARE.HANDLER_USER_SUCCESS:
                if (connectingDialog.isShowing()){
                    connectingDialog.dismiss();
                }
                // HANDLER_REGISTER_SUCCESS has no case in this switch and falls through to
                // default.
                handler.sendEmptyMessage(HOMECARE.HANDLER_REGISTER_SUCCESS);

                // Stores the user locally with age = current year − birth year, e.g. a birth year
                // 30 years back gives 30. height and birth_day must already have been set by their
                // spinners. The same values are then copied into the application object.
                dataController.insertUser(id, pw, (calendar.get(Calendar.YEAR) - Integer.parseInt(birth_year)), gender, Integer.parseInt(height), email, birth_month, birth_day);
                appData.setId(id);
                appData.setPassword(pw);
                appData.setAge(calendar.get(Calendar.YEAR) - Integer.parseInt(birth_year));
                appData.setGener(gender);
                appData.setHeight(Integer.parseInt(height));
                appData.setEmail(email);
                appData.setMonth(birth_month);
                appData.setDay(birth_day);

                // The upload is queued only after the local insert and the application fields are
                // set.
                mSocketServerDBUpExecutor.execute(databaseFileUpThread);

                break;
            case HOMECARE.HANDLER_EMAIL_FAIL:
                if (connectingDialog.isShowing()){
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_EMAIL_FAIL);
                break;
            // Only dismisses the register dialog; the duplicate-ID text itself is shown directly
            // by the OK handler.
            case HOMECARE.HANDLER_ID_ALREADY:
                if (registerDialog.isShowing()) {
                    registerDialog.dismiss();
                }
                break;
            case HOMECARE.HANDLER_ID_NOT:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_ID_NOT);
                break;
            case HOMECARE.HANDLER_EMAIL_NOT:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_EMAIL_NOT);
                break;
            case HOMECARE.HANDLER_ID_FAIL:
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                displayDialog(HOMECARE.HANDLER_ID_FAIL);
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
        // Maps a code to the dialog text and then shows the shared dialog. Codes with no case keep
        // whatever text was shown last.
        switch (state) {
            case HOMECARE.HANDLER_ID_ALREADY:
                tvDialogText.setText(R.string.register_alreay_id);
                break;
            case HOMECARE.HANDLER_ID_NULL:
                tvDialogText.setText(R.string.register_id_null);
                break;
            case HOMECARE.HANDLER_PASS_NULL:
                tvDialogText.setText(R.string.register_pass_null);
                break;
            case HOMECARE.HANDLER_PASS_NOT_SMAE:
                tvDialogText.setText(R.string.register_pass_not_same);
                break;
            case HOMECARE.HANDLER_ID_LENGTH:
                tvDialogText.setText(R.string.register_id_length);
                break;
            case HOMECARE.HANDLER_PASS_LENGTH:
                tvDialogText.setText(R.string.register_pass_length);
                break;
            case HOMECARE.HANDLER_GENDER_NULL:
                tvDialogText.setText(R.string.register_gender_null);
                break;
            case HOMECARE.HANDLER_AGE_NULL:
                tvDialogText.setText(R.string.register_age_length);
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
            case HOMECARE.HANDLER_INPUT_ID:
                tvDialogText.setText(R.string.register_id_null);
                break;
            case HOMECARE.HANDLER_INPUT_PW:
                tvDialogText.setText(R.string.register_pass_null);
                break;
            case HOMECARE.HANDLER_INPUT_EMAIL:
                tvDialogText.setText(R.string.register_email_null);
                break;
            case HOMECARE.HANDLER_WIFI_CHECK:
                tvDialogText.setText(R.string.wifi_check);
                break;
            case HOMECARE.HANDLER_RESTORE_SUCCESS:
                tvDialogText.setText(R.string.restore_succes);
                // A successful restore also deletes the downloaded file from the external folder.
                File bkDB = new File(auraDataFolderPath + "HomaCareDataBase.db");
                bkDB.delete();
                break;
            case HOMECARE.HANDLER_RESTORE_FAIL:
                tvDialogText.setText(R.string.restore_fail);
                break;
            case HOMECARE.HANDLER_ID_NOT:
                tvDialogText.setText("Duplicated ID.");
                break;
            case HOMECARE.HANDLER_ID_FAIL:
                tvDialogText.setText(R.string.infomation_error);
                break;
            case HOMECARE.HANDLER_EMAIL_FAIL:
                tvDialogText.setText(R.string.infomation_error);
                break;
            case HOMECARE.HANDLER_EMAIL_NOT:
                tvDialogText.setText("Email has been exceeded the allowable number for authentication.");
                break;
            case HOMECARE.HANDLER_USER_FAIL:
                tvDialogText.setText(R.string.infomation_error);
                break;
            case HOMECARE.HANDLER_EMAIL_FOMAT_FAIL:
                tvDialogText.setText("Invalid Email format.");
                break;
            default:
                break;
        }

        // Shown only if not finishing, not already showing and the activity is resumed; otherwise
        // only the text changes.
        if (!isFinishing() && !registerAlertDialog.isShowing() && isRunningApp){
            registerAlertDialog.show();
        }
    }

    /**
     * 뒤로 가기 시 취소 결과를 설정하고 Activity 를 종료한다.<br>
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the caller so it can tell a back press apart from a completed
        // registration.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Activity 를 종료 할 때 애니메이션의 효과를 없애준다.<br>
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition, both here and when
        // other paths call finish.
        overridePendingTransition(0, 0);
    }
}
