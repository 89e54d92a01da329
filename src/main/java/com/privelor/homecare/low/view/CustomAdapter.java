/*
 * Fills list rows from a cursor of temperature readings: column 1 holds the time, column 2 the
 * temperature as text and column 3 an optional tag. Each row shows the time split into hour,
 * minute and second, and the reading, with two fixed values shown as H and L. It also shows either
 * an add-tag or a show-tag button. The row's buttons carry a six-element String array as their
 * view tag. onClick reads that array back into shared fields through getTag, copies it into the
 * activity's detail views, and then either asks the activity to delete the reading or switches the
 * activity's panels into tag display or tag entry mode.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.activity.ThermometerDailyActivity;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 體溫圖資料表列
 */
public class CustomAdapter extends CursorAdapter implements View.OnClickListener {

    /**
     * These fields are set by getTag from the clicked button's array. All rows share them, so they
     * always describe the row clicked last.
     */
    private String tempS;
    private String tagS;
    private String timeS;
    private String hourS; // hour
    private String minuteS; // minute
    private String secondS; // second

    /**
     * bindView builds a new array for each row, so each row's buttons keep their own values and
     * don't all point at the array of the row bound last.
     */
    private String[] tag;
    private Cursor dataCursor = null;
    private DataController dataController;
    private HomeCareApplication appData;
    private TextView tv_show_tag;
    private TextView tv_tag_second;
    private TextView tv_tag_minute; // minute
    private TextView tv_tag_hour; // hour
    private TextView tv_tag_temp;
    private EditText edt_addTag;
    private ThermometerDailyActivity dailyActivity;
    private LinearLayout lv_showList;
    private LinearLayout ll_tag;
    private ImageButton btn_addTag;
    private ImageButton btn_removeTag;
    private ImageButton btn_listview_del_temp;

    public CustomAdapter(ThermometerDailyActivity context, Cursor c, boolean flags) {
        super(context, c, flags);
        dailyActivity = context;
        dataController = DataController.getDataController(dailyActivity);
        appData = dailyActivity.getAppData();
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        // The activity-level views are looked up again on every bind and kept in fields. onClick
        // and getTag use these fields, so they rely on bindView having run at least once.
        lv_showList = (LinearLayout) dailyActivity.findViewById(R.id.lv_showList);
        ll_tag = (LinearLayout) dailyActivity.findViewById(R.id.ll_tag);
        ImageButton btn_listview_show_tag = (ImageButton) view.findViewById(R.id.btn_listview_show_tag);
        ImageButton btn_listview_add_tag = (ImageButton) view
                .findViewById(R.id.btn_listview_add_tag);
        edt_addTag = (EditText) dailyActivity.findViewById(R.id.edt_addTag);
        tv_show_tag = (TextView) dailyActivity.findViewById(R.id.tv_addTag);
        btn_removeTag = (ImageButton) dailyActivity.findViewById(R.id.btn_removeTag);
        btn_addTag = (ImageButton) dailyActivity.findViewById(R.id.btn_addTag);
        btn_listview_del_temp = (ImageButton) view.findViewById(R.id.btn_listview_del_temp);

        // compatible SP8
        tv_tag_hour = (TextView) dailyActivity.findViewById(R.id.daily_time_hour);
        tv_tag_minute = (TextView) dailyActivity.findViewById(R.id.daily_time_minute);
        tv_tag_second = (TextView) dailyActivity.findViewById(R.id.daily_time_second);
        tv_tag_temp = (TextView) dailyActivity.findViewById(R.id.daily_time_temp);


        // The time is parsed as "yyyy-MM-dd HH:mm:ss". If parsing fails, cal keeps the current
        // time, so the row shows the current clock time instead.
        String time = cursor.getString(1);// time
        StringTokenizer st = new StringTokenizer(time, " ");
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        Calendar cal = Calendar.getInstance();
        try {
            date = sdFormat.parse(time);
            cal.setTime(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // Slots 0–2 hold the zero-padded hour, minute and second, slot 3 the raw temperature, slot
        // 4 the full time string and slot 5 the tag. Slot 5 stays null when the row has no tag.
        tag = new String[6];
        // For example, 7:05:09 gives "07", "05" and "09".
        String h = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
        String m = String.format("%02d", cal.get(Calendar.MINUTE));
        String s = String.format("%02d", cal.get(Calendar.SECOND));
        ((TextView) view.findViewById(R.id.tv_listview_hour)).setText(h);
        ((TextView) view.findViewById(R.id.tv_listview_minute)).setText(m);
        ((TextView) view.findViewById(R.id.tv_listview_second)).setText(s);
        tag[0] = h;
        tag[1] = m;
        tag[2] = s;

        // The match is an exact string compare. "43.2" is shown as H and "34.2" as L; any other
        // value is shown followed by ℃.
        if (cursor.getString(2).equals("43.2")) {
            ((TextView) view.findViewById(R.id.tv_listview_temp)).setText("H"); // temp
        } else if (cursor.getString(2).equals("34.2")) {
            ((TextView) view.findViewById(R.id.tv_listview_temp)).setText("L"); // temp
        } else {
            ((TextView) view.findViewById(R.id.tv_listview_temp)).setText(cursor.getString(2) + "℃"); // temp
        }

        // The raw string is stored, so rows shown as H or L still carry the numeric value into
        // getTag.
        tag[3] = cursor.getString(2);
        tag[4] = time;
        btn_listview_del_temp.setTag(tag);
        btn_listview_del_temp.setOnClickListener(this);

        // A null or empty tag shows only the add button. Otherwise only the show button is visible
        // and slot 5 holds the tag text.
        if (cursor.getString(3) == null || cursor.getString(3).equals("")) {
            btn_listview_show_tag.setVisibility(View.GONE);
            btn_listview_add_tag.setVisibility(View.VISIBLE);
            btn_listview_add_tag.setTag(tag);
            btn_listview_add_tag.setOnClickListener(this);

        } else {
            if (cursor.getString(3) != null) {
                tag[5] = cursor.getString(3);
                btn_listview_add_tag.setVisibility(View.GONE);
                btn_listview_show_tag.setVisibility(View.VISIBLE);
                btn_listview_show_tag.setTag(tag);
                btn_listview_show_tag.setOnClickListener(this);
            }
        }
    }

    /**
     * The three SP8 model constants get the SP8 row layout and every other model gets the default
     * one. bindView looks up the same view ids in either layout.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // models 4, 7 and 9 use the SP8 layout
        if ((appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO)
                || (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8)
                || (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)) {
            return LayoutInflater.from(context).inflate(R.layout.view_data_adapter_sp8, null);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.view_data_adapter, null);
        }
    }

    /**
     * getTag runs before the switch so the shared fields hold the clicked row's values when each
     * case uses them.
     */
    @Override
    public void onClick(View v) {
        Log.d("bada2", "v : " + v);
        getTag(v);
        switch (v.getId()) {
            case R.id.btn_listview_del_temp:
                Log.d("bada2", "btn_listview_del_temp");
                // The first space-separated token of a "yyyy-MM-dd HH:mm:ss" time is its date
                // part. The activity receives the full time, the temperature and that date.
                StringTokenizer st = new StringTokenizer(timeS, " ");
                dailyActivity.delTemp(timeS, tempS, st.nextToken());
                break;
            case R.id.btn_listview_show_tag:
                Log.d("bada2", "btn_listview_show_tag");
                // Show mode hides the list and shows the tag panel with the read-only tag text and
                // the remove button.
                dailyActivity.setMode(HOMECARE.TYPE_SHOWTAG);
                lv_showList.setVisibility(View.GONE);
                ll_tag.setVisibility(View.VISIBLE);
                edt_addTag.setVisibility(View.GONE);
                tv_show_tag.setVisibility(View.VISIBLE);
                btn_addTag.setVisibility(View.GONE);
                btn_removeTag.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_listview_add_tag:
                Log.d("bada2", "add_tag");
                // Add mode shows the tag panel with an emptied input field and the add button, and
                // hides the tag text.
                dailyActivity.setMode(HOMECARE.TYPE_ADDTAG);
                lv_showList.setVisibility(View.GONE);
                ll_tag.setVisibility(View.VISIBLE);
                btn_addTag.setVisibility(View.VISIBLE);
                btn_removeTag.setVisibility(View.GONE);
                tv_show_tag.setVisibility(View.GONE);
                edt_addTag.setVisibility(View.VISIBLE);
                edt_addTag.setText("");
                break;
        }
        // tagS is null for rows without a tag, so the tag text view keeps whatever it showed
        // before.
        if (tagS != null)
            tv_show_tag.setText(tagS);
    }

    /**
     * Copies the array into the fields and fills the activity's detail views. The time is passed
     * to the activity's setTime only for the tag buttons, not for delete. The temperature is
     * always shown with ℃, so an H or L row shows its raw number here.
     */
    private void getTag(View v) {
        String[] receiveTag = (String[]) v.getTag();
        hourS = receiveTag[0];
        minuteS = receiveTag[1];
        secondS = receiveTag[2];
        tempS = receiveTag[3];
        if (v.getId() != R.id.btn_listview_del_temp)
            dailyActivity.setTime(receiveTag[4]);
        timeS = receiveTag[4];
        tagS = receiveTag[5];
        // Compatible SP8
        tv_tag_hour.setText(hourS);
        tv_tag_minute.setText(minuteS);
        tv_tag_second.setText(secondS);
        tv_tag_temp.setText(tempS + "℃");
    }
}
