/*
 * Shows a month calendar of thermometer readings and, when a day is picked with the graph state,
 * switches to a detail view with that day's graph and list of readings. The calendar listener
 * loads the day's rows from DataController into one shared cursor, which both the DailyGraph and
 * the list adapter read. The delete and memo actions change the stored data and then reload that
 * same cursor for the remembered day. A mode field records which view is showing, and
 * onBackPressed steps back one level per call. Dialogs appear only while the activity is resumed
 * and not finishing.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.CalendarClickListener;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;
import com.privelor.homecare.low.view.CustomAdapter;
import com.privelor.homecare.low.view.CustomCalendar;
import com.privelor.homecare.low.view.DailyGraph;

import java.util.Calendar;

/**
 * Expects to run embedded in a parent activity, because a back press in the default mode is
 * forwarded to getParent().
 */
public class ThermometerDailyActivity extends Activity
{
    /**
     * Application object that supplies the device model, the id shown in the header and the user
     * name used in every query.
     */
    private HomeCareApplication appData;

    private DataController dataController;

    private TextView tv_detail_graph_today, tv_daily_name;
    private ImageButton btn_daily_preMonth, btn_daily_nextMonth, btn_showList, btn_addTag, btn_removeTag;
    private EditText edt_addTag;

    private InputMethodManager inputManager;

    private ListView lv_temp;

    /**
     * When a tag mode ends, onBackPressed hides ll_tag and shows lv_showList again.
     */
    private LinearLayout layout_calendar, lv_showList, ll_tag;

    private CustomCalendar calendar;

    /**
     * Reused by the previous and next day buttons for date arithmetic; it is separate from the
     * local Calendar in init.
     */
    private Calendar cal;

    /**
     * removeTime, removeTemp and removeWhen hold the delTemp arguments until the confirmation
     * handler runs; when is the yyyy-MM-dd key of the last selected day; time comes from setTime
     * and picks the reading whose memo is changed.
     */
    private String removeTime, removeTemp, removeWhen, when, date, time;

    private DailyGraph v_daily_graph;

    /**
     * Latest query result for the selected day; each load replaces it, and it is handed to both
     * the graph and the list adapter.
     */
    private Cursor dataCursor;

    /**
     * Created on the first graph open only, so the delete and memo handlers rely on a day having
     * been opened first.
     */
    private CustomAdapter dataListAdapter;

    private View detailGraphLayout, defaultLayout;

    /**
     * Day shown in the detail view, with mMonth 1-based; it is the base for the previous and next
     * day buttons.
     */
    private int mYear, mMonth, mDay;

    /**
     * Set when the detail graph opens; onResume uses it to leave the detail view.
     */
    private boolean isDetailMode = false;

    private int mode = HOMECARE.TYPE_DEFAULT;

    /**
     * True only between onResume and onPause; every dialog in this class checks it before showing.
     */
    private boolean isRunningApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appData = (HomeCareApplication) getApplication();

        // SP8 Pro and SP8W get the larger layout; every other model uses the default one.
        if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO ||
                appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)
        {
            setContentView(R.layout.activity_daily_sp8_pro);
        }
        else
        {
            setContentView(R.layout.activity_daily);
        }

        // Must run after setContentView, since init looks up views in the chosen layout.
        init();
    }

    private void init()
    {
        dataController = DataController.getDataController(getApplicationContext());
        defaultLayout = findViewById(R.id.defaultLayout);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The detail layout is picked per model: SP8, then SP8 Pro or SP8W, then a default for the
        // rest.
        if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8)
        {
            detailGraphLayout = getLayoutInflater().inflate(R.layout.activity_daily_graph2_sp8, null);
        }
        else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO ||
                appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)
        {
            detailGraphLayout = getLayoutInflater().inflate(R.layout.activity_daily_graph2_sp8_pro, null);
        }
        else
        {
            detailGraphLayout = getLayoutInflater().inflate(R.layout.activity_daily_graph2, null);
        }

        // The detail view is laid over the content view and fills the parent, so both exist at
        // once and only their visibility decides which one shows.
        addContentView(detailGraphLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tv_detail_graph_today = (TextView) detailGraphLayout.findViewById(R.id.tv_detail_graph_today);
        lv_showList = (LinearLayout) findViewById(R.id.lv_showList);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        edt_addTag = (EditText) findViewById(R.id.edt_addTag);
        tv_daily_name = (TextView) detailGraphLayout.findViewById(R.id.tv_daily_name);
        // The user id gets a leading space, and the length check below counts that space.
        tv_daily_name.setText(" " + appData.getId());
        // shrink long names so they fit
        if (tv_daily_name.getText().length() >= 11)
            tv_daily_name.setTextSize(16.0f);
        // The previous and next day buttons in the detail layout share the same click listener as
        // the main buttons.
        detailGraphLayout.findViewById(R.id.btn_detail_graph_preDate).setOnClickListener(btnClickListener);
        detailGraphLayout.findViewById(R.id.btn_detail_graph_nextDate).setOnClickListener(btnClickListener);
        v_daily_graph = (DailyGraph) detailGraphLayout.findViewById(R.id.v_daily_graph);
        lv_temp = (ListView) detailGraphLayout.findViewById(R.id.lv_temp);
        // Hidden until a day is opened with the graph state.
        detailGraphLayout.setVisibility(View.INVISIBLE);

        TextView tv_year = (TextView) findViewById(R.id.tv_daily_today_year);
        TextView tv_month = (TextView) findViewById(R.id.tv_daily_today_month);
        TextView tv_day = (TextView) findViewById(R.id.tv_daily_today_day);

        // This local Calendar shadows the field and only fills the header with today's date.
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DAY_OF_MONTH);

        String month_text = null;

        // Calendar.MONTH is 0-based, hence the +1 above; for example MONTH 0 becomes 1 and maps to
        // "January".
        switch (month)
        {
            case 1:
                month_text = "January";
                break;
            case 2:
                month_text = "February";
                break;
            case 3:
                month_text = "March";
                break;

            case 4:
                month_text = "April";
                break;

            case 5:
                month_text = "May";
                break;
            case 6:
                month_text = "June";
                break;

            case 7:
                month_text = "July";
                break;

            case 8:
                month_text = "August";
                break;
            case 9:
                month_text = "September";
                break;
            case 10:
                month_text = "October";
                break;
            case 11:
                month_text = "November";
                break;
            case 12:
                month_text = "December";
                break;
        }

        tv_year.setText(String.valueOf(year));
        tv_month.setText(month_text);
        tv_day.setText(String.valueOf(date));

        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        // Only the year and month labels are given to setViewTarget; the third slot stays null.
        TextView[] tvs = new TextView[3];
        tvs[0] = (TextView) findViewById(R.id.tv_daily_year);
        tvs[1] = (TextView) findViewById(R.id.tv_daily_month);
        tvs[2] = null;

        btn_daily_preMonth = (ImageButton) findViewById(R.id.btn_daily_preMonth);
        btn_daily_preMonth.setOnClickListener(btnClickListener);
        btn_daily_nextMonth = (ImageButton) findViewById(R.id.btn_daily_nextMonth);
        btn_daily_nextMonth.setOnClickListener(btnClickListener);
        btn_showList = (ImageButton) findViewById(R.id.btn_showList);
        btn_showList.setOnClickListener(btnClickListener);
        btn_addTag = (ImageButton) findViewById(R.id.btn_addTag);
        btn_addTag.setOnClickListener(btnClickListener);
        btn_removeTag = (ImageButton) findViewById(R.id.btn_removeTag);
        btn_removeTag.setOnClickListener(btnClickListener);

        // The calendar draws into layout_calendar and reports taps to calClickListener.
        calendar = new CustomCalendar(this, layout_calendar, calClickListener);

        // All five text colors are set to the same value.
        CustomCalendar.gsCalendarColorParam cParam = new CustomCalendar.gsCalendarColorParam();
        cParam.m_textColor = 0xFF6D6D6D;
        cParam.m_topTextColor = 0xFF6D6D6D;
        cParam.m_saturdayTextColor = 0xFF6D6D6D;
        cParam.m_topSundayTextColor = 0xFF6D6D6D;
        cParam.m_topSaturdatTextColor = 0xFF6D6D6D;
        calendar.setColorParam(cParam);

        // The calendar size depends on the model, and only SP8 Pro, SP8W and SP8 set a top cell
        // size.
        if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO ||
                appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)
        {
            calendar.setCalendarSize(1200, 1200);
            calendar.setTopCellSize(70);
        }
        else if (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8)
        {
            calendar.setCalendarSize(800, 800);
            calendar.setTopCellSize(46);
        }
        else
        {
            calendar.setCalendarSize(600, 600);
        }
        
        calendar.setViewTarget(tvs);
        calendar.initCalendar();
        calendar.setToday();
        calendar.addHoliday(324);

        calendar.applyHoliday();

        // Assigned once here; the day buttons overwrite its year, month and day before each use.
        this.cal = Calendar.getInstance();

        edt_addTag.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // memo is limited to 100 characters; drop what was just typed or pasted past it
                if (edt_addTag.getText().length() > 100)
                {
                    displayDialog(HOMECARE.HANDLER_CHARACTER_NUM);
                    // The span removed is the text past 100 that ends at the cursor. For example,
                    // pasting 10 characters at position 40 into 95 gives length 105 with the
                    // cursor at 50, so characters 45 to 50 are deleted. The deletion triggers this
                    // watcher again, but the length is then 100, so it does not repeat.
                    edt_addTag.getEditableText().delete(edt_addTag.getSelectionStart() - (edt_addTag.getText().length() - 100), edt_addTag.getSelectionStart());
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set first so that dialogs raised during this method and after it are allowed to show.
        isRunningApp = true;
        if (calendar != null)
            this.calendar.setToday();
        // A back press from the graph mode returns to the calendar; the lines below then force the
        // default view and mode whatever mode was active, tag modes included.
        if (isDetailMode)
            onBackPressed();
        defaultLayout.setVisibility(View.VISIBLE);
        detailGraphLayout.setVisibility(View.GONE);
        mode = HOMECARE.TYPE_DEFAULT;
        this.calendar.setToday();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isRunningApp = false;
    }

    @Override
    public void onBackPressed()
    {
        // Each press goes back one level. The default mode hands the press to the parent, the list
        // mode does nothing, the graph mode returns to the calendar, and the tag modes close the
        // memo editor and return to the graph.
        switch (mode)
        {
            case HOMECARE.TYPE_DEFAULT:
                getParent().onBackPressed();
                break;
            case HOMECARE.TYPE_LIST:
                break;
            case HOMECARE.TYPE_GRAPH:
                defaultLayout.setVisibility(View.VISIBLE);
                detailGraphLayout.setVisibility(View.GONE);
                mode = HOMECARE.TYPE_DEFAULT;
                break;
            case HOMECARE.TYPE_SHOWTAG:
            case HOMECARE.TYPE_ADDTAG:
                ll_tag.setVisibility(View.GONE);
                lv_showList.setVisibility(View.VISIBLE);
                mode = HOMECARE.TYPE_GRAPH;
                break;
        }
        // Cleared in every case, including tag to graph, where the detail view stays visible.
        isDetailMode = false;

    }

    /**
     * The memo buttons pass this value to updateTag as the key of the reading, so it must be set
     * before they are used.
     */
    public void setTime(String time)
    {
        this.time = time;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDate()
    {
        return date;
    }

    /**
     * Back navigation and the day buttons act on whatever value is set here.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public HomeCareApplication getAppData()
    {
        return appData;
    }

    /**
     * Returns the current cursor; a later day load, delete or memo change replaces the field with
     * a new one.
     */
    public Cursor getDataCursor()
    {
        return dataCursor;
    }

    /**
     * Asks for confirmation, then deletes the measurement and reloads the data of the given day.
     *
     * @param time
     * @param temp
     * @param when
     */
    public void delTemp(String time, String temp, String when)
    {
        // Stored in fields because the Ok handler runs later; a second call before confirmation
        // overwrites them.
        removeTime = time;
        removeTemp = temp;
        removeWhen = when;

        AlertDialog.Builder register_alertDialogBuilder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);

        TextView tv_dialog_text = (TextView) view.findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setText("Remove Data?");

        register_alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                        dialog.cancel();
                        // The row is matched by user name, time and temperature; when is used only
                        // to reload the day afterwards.
                        dataController.deleteData(appData.getUserName(), removeTime, removeTemp);

                        dataCursor = dataController.getTermData(appData.getUserName(), removeWhen);

                        dataListAdapter.changeCursor(dataCursor);

                        // The graph is only refreshed while the day still has readings.
                        if (dataCursor.getCount() != 0)
                        {

                            v_daily_graph.setCursor(dataCursor);
                        }

                        else
                        {
                            // nothing left for this day: leave the detail view
                            calendar.setToday();
                            // With the mode at graph, this returns to the calendar view.
                            onBackPressed();
                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        })
                .setTitle("Remove Data?")
                .setView(view)
                .setInverseBackgroundForced(true);

        AlertDialog alertDialog = register_alertDialogBuilder.create();
        alertDialog.setTitle("Information");
        // When paused or finishing, no dialog appears and nothing is deleted.
        if (!isFinishing())
        {
            if (isRunningApp)
                alertDialog.show();
        }

    }

    private OnClickListener btnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            // Dispatches on the id of the tapped view.
            switch (v.getId())
            {
                case R.id.btn_daily_preMonth:

                    // Month paging is left to the calendar, which is given the pressed button.
                    calendar.setControl(btn_daily_preMonth);
                    break;
                case R.id.btn_daily_nextMonth:
                    calendar.setControl(btn_daily_nextMonth);
                    break;

                case R.id.btn_detail_graph_preDate:
                    // Closes the memo editor first, so the mode is back to graph before the day
                    // changes.
                    if (mode == HOMECARE.TYPE_SHOWTAG || mode == HOMECARE.TYPE_ADDTAG)
                    {
                        onBackPressed();
                    }
                    // Rebuilds the shown date, with mMonth - 1 turning it back into a 0-based
                    // month; Calendar.add handles rollover, so March 1 minus one day becomes the
                    // last day of February and onCalClick gets month 2.
                    cal.set(Calendar.YEAR, mYear);
                    cal.set(Calendar.MONTH, mMonth - 1);
                    cal.set(Calendar.DAY_OF_MONTH, mDay);
                    cal.add(Calendar.DATE, -1);

                    calClickListener.onCalClick(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), HOMECARE.TYPE_GRAPH);

                    break;
                case R.id.btn_detail_graph_nextDate:
                    if (mode == HOMECARE.TYPE_SHOWTAG || mode == HOMECARE.TYPE_ADDTAG)
                    {
                        onBackPressed();
                    }
                    cal.set(Calendar.YEAR, mYear);
                    cal.set(Calendar.MONTH, mMonth - 1);
                    cal.set(Calendar.DAY_OF_MONTH, mDay);
                    // For example December 31 plus one day becomes January 1 of the next year,
                    // passed as month 1.
                    cal.add(Calendar.DATE, 1);
                    calClickListener.onCalClick(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), HOMECARE.TYPE_GRAPH);

                    break;

                case R.id.btn_showList:

                    // The list button only acts as a back press.
                    onBackPressed();

                    break;

                case R.id.btn_addTag:
                    // An empty memo only shows a hint; in both cases the editor is closed by the
                    // back press below.
                    if (!edt_addTag.getText().toString().equals(""))
                    {
                        // Saves the memo under the reading picked by setTime, then reloads the day
                        // from the when key.
                        dataController.updateTag(appData.getUserName(), time, edt_addTag.getText().toString());
                        dataCursor = dataController.getTermData(appData.getUserName(), when);
                        dataListAdapter.changeCursor(dataCursor);

                        // Hides the soft keyboard that was opened for the memo field.
                        inputManager.hideSoftInputFromWindow(edt_addTag.getWindowToken(), 0);
                        Toast.makeText(getApplicationContext(), R.string.memo_input_success, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.memo_please_input, Toast.LENGTH_SHORT).show();
                    }

                    onBackPressed();

                    break;

                case R.id.btn_removeTag:

                    AlertDialog.Builder register_alertDialogBuilder = new AlertDialog.Builder(ThermometerDailyActivity.this);

                    View view = LayoutInflater.from(ThermometerDailyActivity.this).inflate(R.layout.view_dialog_content, null);

                    TextView tv_dialog_text = (TextView) view.findViewById(R.id.tv_dialog_text);
                    tv_dialog_text.setText("Remove Memo?");

                    register_alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    // The dialog is cancelled before the update, and the back
                                    // press after it closes the memo editor.
                                    dialog.cancel();
                                    // an empty tag removes the memo
                                    dataController.updateTag(appData.getUserName(), time, "");

                                    dataCursor = dataController.getTermData(appData.getUserName(), when);

                                    dataListAdapter.changeCursor(dataCursor);

                                    Toast.makeText(getApplicationContext(), R.string.memo_delete_success, Toast.LENGTH_SHORT).show();

                                    onBackPressed();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    dialog.cancel();
                                }
                            })

                            .setTitle("Remove Data?")
                            .setView(view)
                            .setInverseBackgroundForced(true);

                    final AlertDialog alertDialog = register_alertDialogBuilder.create();
                    alertDialog.setTitle("Information");
                    // Shown only while resumed and not finishing, like the other dialogs.
                    if (!isFinishing())
                    {
                        if (isRunningApp)
                            alertDialog.show();
                    }

                    Log.d("bada2", "\u5360\uc3d9\uc619\u5360\uc3d9\uc619");
                    break;

            }
        }
    };

    /**
     * Only HANDLER_CHARACTER_NUM sets a message; any other state shows the dialog with the
     * layout's own text.
     */
    private void displayDialog(int state)
    {
        AlertDialog.Builder register_alertDialogBuilder = new AlertDialog.Builder(ThermometerDailyActivity.this);

        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_content, null);

        TextView tv_dialog_text = (TextView) view.findViewById(R.id.tv_dialog_text);
        switch (state)
        {
            case HOMECARE.HANDLER_CHARACTER_NUM:
                tv_dialog_text.setText("It has exceeded the maximum number.");
                break;
            default:
                break;
        }

        register_alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                        dialog.cancel();

                    }
                })
                .setView(view)
                .setInverseBackgroundForced(true);

        final AlertDialog alertDialog = register_alertDialogBuilder.create();
        alertDialog.setTitle("Information");
        // If the activity is paused the dialog is skipped, but the caller still trims the text.
        if (!isFinishing())
        {
            if (isRunningApp)
                alertDialog.show();
        }
    }

    private CalendarClickListener calClickListener = new CalendarClickListener()
    {

        @Override
        public void onCalClick(int year, int month, int day, int state)
        {

            // Zero-padded key used by every query; for example month 3 and day 5 give "-03-05"
            // after the year.
            when = String.format("%d-%02d-%02d", year, month, day);

            // Loaded for every state, before the switch.
            dataCursor = dataController.getTermData(appData.getUserName(), when);

            // state 2 opens the detail graph of the selected day
            switch (state)
            {
                case HOMECARE.TYPE_GRAPH:
                    isDetailMode = true;
                    String month_text = "";

                    // Sets both the header name and mMonth; a month outside 1 to 12 leaves mMonth
                    // unchanged and the name empty.
                    switch (month)
                    {
                        case 1:
                            month_text = "January";
                            mMonth = 1;
                            break;
                        case 2:
                            month_text = "February";
                            mMonth = 2;
                            break;
                        case 3:
                            month_text = "March";
                            mMonth = 3;
                            break;

                        case 4:
                            month_text = "April";
                            mMonth = 4;
                            break;

                        case 5:
                            month_text = "May";
                            mMonth = 5;
                            break;
                        case 6:
                            month_text = "June";
                            mMonth = 6;
                            break;

                        case 7:
                            month_text = "July";
                            mMonth = 7;
                            break;

                        case 8:
                            month_text = "August";
                            mMonth = 8;
                            break;
                        case 9:
                            month_text = "September";
                            mMonth = 9;
                            break;
                        case 10:
                            month_text = "October";
                            mMonth = 10;
                            break;
                        case 11:
                            month_text = "November";
                            mMonth = 11;
                            break;
                        case 12:
                            month_text = "December";
                            mMonth = 12;
                            break;
                    }

                    mYear = year;
                    mDay = day;
                    // For example month 3, day 5 gives a header of "March 5 " followed by the
                    // year.
                    tv_detail_graph_today.setText(month_text + " " + day + " " + year);

                    detailGraphLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);

                    // The graph and the adapter below share this cursor.
                    v_daily_graph.setCursor(dataCursor);

                    // The adapter is built once on the first graph open; later opens swap the
                    // cursor in it.
                    if (dataListAdapter == null)
                    {

                        dataListAdapter = new CustomAdapter(ThermometerDailyActivity.this, dataCursor, true);
                        lv_temp.setAdapter(dataListAdapter);
                    }
                    else
                    {
                        Log.e("lognl", "\u5360\uc3d9\uc619\u5360\uc2f8\ub4f8\uc619\u5360\uc3d9\uc619\u5360\ufffd?");
                        dataListAdapter.changeCursor(dataCursor);
                    }

                    break;
            }

            // The mode takes the passed state for every state, including those that do not switch
            // views.
            mode = state;

        }
    };

}
