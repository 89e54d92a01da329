/*
 * Fills list rows from a cursor of scale readings: column 1 is a time string and column 2 a
 * numeric weight string. Each row shows hour, minute and second cut from fixed positions of the
 * time string, and the weight to one decimal followed by the unit given to the constructor. The
 * row's delete button carries the full time string as its view tag. A click stores that string in
 * the time field and passes it to the activity's delTemp.
 */
package com.privelor.homecare.low.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.activity.ScaleStatisticsActivity;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.util.StringTokenizer;

/**
 * Data list for scale
 */
public class CustomScaleAdapter extends CursorAdapter implements View.OnClickListener {
    private ImageButton btn_listview_del_temp;
    private ScaleStatisticsActivity statisticsActivity;
    private String id;
    /**
     * Holds the time string of the row bound last. The value actually used on click travels on
     * each button's own tag.
     */
    private String tag;
    /**
     * bindView declares a local with the same name, so this field is only set by getTag when a
     * button is clicked.
     */
    private String time;
    private String unit;
    private HomeCareApplication appData;

    /**
     * autoRequery is passed on to CursorAdapter. The unit string is appended unchanged to every
     * value. appData is used only by newView to choose the layout.
     */
    public CustomScaleAdapter(ScaleStatisticsActivity context, Cursor c, boolean autoRequery, String scaleUnit) {
        super(context, c, autoRequery);
        statisticsActivity = context;
        unit = scaleUnit;
        appData = (HomeCareApplication) context.getApplicationContext();
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        btn_listview_del_temp = (ImageButton) view.findViewById(R.id.btn_scale_removeTag);

        String time = cursor.getString(1);
        StringTokenizer st = new StringTokenizer(time, " ");
        // Characters 8–9, 10–11 and 12–13 of the time string are taken as hour, minute and second,
        // so the string must be at least 14 characters long. The weight is parsed as a float and
        // formatted with "%.1f", so "72.46" is shown as 72.5 plus the unit.
        tag = cursor.getString(1);
        ((TextView) view.findViewById(R.id.tv_listview_hour)).setText(cursor
                .getString(1).substring(8, 10)); // hour
        ((TextView) view.findViewById(R.id.tv_listview_minute)).setText(cursor
                .getString(1).substring(10, 12)); // minute
        ((TextView) view.findViewById(R.id.tv_listview_second)).setText(cursor
                .getString(1).substring(12, 14)); // second
        ((TextView) view.findViewById(R.id.tv_listview_temp))
                .setText(String.format("%.1f", Float.parseFloat(cursor.getString(2))) + unit);

        btn_listview_del_temp.setTag(tag);
        btn_listview_del_temp.setOnClickListener(this);
    }


    /**
     * The three SP8 model constants get the SP8 row layout and every other model gets the default
     * one.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // models 4, 7 and 9 use the SP8 layout
        if ((appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8_PRO)
                || (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8)
                || (appData.getDeviceModel() == HOMECARE.DEVICE_MODEL_SP8W)) {
            return LayoutInflater.from(context).inflate(R.layout.view_scale_adapter_sp8, null);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.view_scale_adapter, null);
        }

    }

    @Override
    public void onClick(View v) {
        // getTag must run first so that the time field holds the clicked row's time string before
        // delTemp receives it.
        getTag(v);
        switch (v.getId()) {
            case R.id.btn_scale_removeTag:
                statisticsActivity.delTemp(time);
                break;
        }
    }

    private void getTag(View v) {
        time = (String) v.getTag();
    }
}
