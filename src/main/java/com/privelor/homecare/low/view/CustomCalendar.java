package com.privelor.homecare.low.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.homecare.low.controller.CalendarClickListener;

public class CustomCalendar {
	public static class gsCalendarColorParam {
		public int m_textColor;
		public int m_topTextColor;
		public int m_saturdayTextColor;
		public int m_topSundayTextColor;
		public int m_topSaturdatTextColor;
	}

	public CustomCalendar(Context context, LinearLayout layout, CalendarClickListener listener) {
	}

	public void setColorParam(gsCalendarColorParam param) {
	}

	public void setCalendarSize(int width, int height) {
	}

	public void setTopCellSize(int height) {
	}

	public void setViewTarget(TextView[] targets) {
	}

	public void initCalendar() {
	}

	public void setToday() {
	}

	public void addHoliday(int monthDay) {
	}

	public void applyHoliday() {
	}

	public void setControl(View control) {
	}
}
