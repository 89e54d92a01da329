package com.privelor.homecare.low.view;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.controller.CalendarClickListener;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.data.HomeCareApplication;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month calendar of the daily screen: a row of weekday names over 6 weeks of day cells.
 * Days holding readings of the logged-in user are marked and open the day's detail on a click.
 */
public class CustomCalendar {
	/**
	 * Six weeks fit any month: a 31-day month starting on a Saturday takes 6 + 31 = 37 cells,
	 * which is 6 rows.
	 */
	private static final int ROWS = 7; // weekday names + 6 weeks
	private static final int COLS = 7;

	public static class gsCalendarColorParam {
		public int m_textColor = 0xff000000; // day text
		public int m_topTextColor = 0xff000000; // weekday name text
		public int m_sundayTextColor = 0xffff0000; // Sunday and holiday text
		public int m_saturdayTextColor = 0xff0000ff; // Saturday text
		public int m_topSundayTextColor = 0xffff0000; // weekday name text of Sunday
		public int m_topSaturdatTextColor = 0xff0000ff; // weekday name text of Saturday
	}

	private Context m_context;
	private HomeCareApplication appData;
	private DataController dataController;
	private CalendarClickListener m_listener;

	private LinearLayout m_targetLayout;
	private TextView[] m_viewTv; // year, month, day (may be null)
	/**
	 * Cell index is row * COLS + column, and the first 7 cells hold the weekday names.
	 */
	private TextView[] m_cellTextBtn = new TextView[ROWS * COLS];

	private gsCalendarColorParam m_colorParam = new gsCalendarColorParam();
	private int m_cWidth = 80, m_cHeight = 80, m_tcHeight = 80;

	private Calendar m_calendar;
	private int m_startPos; // cell of the 1st of the month
	private int m_lastDay;

	// holidays as MMdd, e.g. 324 for March 24
	private ArrayList<Integer> m_holiDay = new ArrayList<Integer>();

	private String[] m_dayText = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	public CustomCalendar(Context context, LinearLayout layout, CalendarClickListener listener) {
		m_context = context;
		m_targetLayout = layout;
		m_listener = listener;
		appData = (HomeCareApplication) context.getApplicationContext();
		dataController = DataController.getDataController(context);
		m_calendar = Calendar.getInstance();
	}

	public void setColorParam(gsCalendarColorParam param) {
		m_colorParam = param;
	}

	/**
	 * Integer division drops the remainder, e.g. a width of 563 gives 80 per column. This also
	 * resets the top row height, so call setTopCellSize after it.
	 */
	public void setCalendarSize(int width, int height) {
		m_cWidth = width / COLS;
		m_cHeight = height / ROWS;
		m_tcHeight = m_cHeight;
	}

	public void setTopCellSize(int height) {
		m_tcHeight = height;
	}

	public void setViewTarget(TextView[] targets) {
		m_viewTv = targets;
	}

	/** Builds the grid in the target layout; call after the colours and sizes are set. */
	public void initCalendar() {
		// Clearing first lets a second call rebuild the grid instead of adding a second one.
		m_targetLayout.removeAllViews();
		m_targetLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ROWS; i++) {
			LinearLayout line = new LinearLayout(m_context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			m_targetLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < COLS; j++) {
				TextView cell = new TextView(m_context);
				cell.setGravity(Gravity.CENTER);
				if (i == 0) {
					cell.setText(m_dayText[j]);
					cell.setTextColor(j == 0 ? m_colorParam.m_topSundayTextColor
							: j == 6 ? m_colorParam.m_topSaturdatTextColor : m_colorParam.m_topTextColor);
					line.addView(cell, new LinearLayout.LayoutParams(m_cWidth, m_tcHeight));
				} else {
					line.addView(cell, new LinearLayout.LayoutParams(m_cWidth, m_cHeight));
				}
				m_cellTextBtn[i * COLS + j] = cell;
			}
		}
		printView();
	}

	/** Goes to the month of today. */
	public void setToday() {
		m_calendar = Calendar.getInstance();
		printView();
	}

	/**
	 * Holidays keep no year, so each one is marked in every year.
	 */
	public void addHoliday(int monthDay) {
		m_holiDay.add(monthDay);
	}

	/** Gives the holidays of the shown month the holiday colour. */
	public void applyHoliday() {
		int month = m_calendar.get(Calendar.MONTH) + 1;
		for (int holiday : m_holiDay) {
			// holiday / 100 is the month and holiday % 100 the day. A day past the month's end,
			// e.g. 230, is skipped.
			if (holiday / 100 == month && holiday % 100 <= m_lastDay) {
				m_cellTextBtn[m_startPos + holiday % 100 - 1].setTextColor(m_colorParam.m_sundayTextColor);
			}
		}
	}

	/** The previous-month button goes a month back, the next-month button a month on. */
	public void setControl(View control) {
		switch (control.getId()) {
		case R.id.btn_daily_preMonth:
			// Month moves start from the 1st, so the day view shows 1 afterwards.
			m_calendar.set(Calendar.DAY_OF_MONTH, 1);
			m_calendar.add(Calendar.MONTH, -1);
			break;
		case R.id.btn_daily_nextMonth:
			m_calendar.set(Calendar.DAY_OF_MONTH, 1);
			m_calendar.add(Calendar.MONTH, 1);
			break;
		// Any other view leaves the month as it is and does not redraw.
		default:
			return;
		}
		printView();
	}

	/** Fills the day cells with the shown month: numbers, colours, marks of today and of days with readings. */
	private void printView() {
		// Before initCalendar there are no cells to fill.
		if (m_cellTextBtn[0] == null) {
			return;
		}
		int year = m_calendar.get(Calendar.YEAR);
		int month = m_calendar.get(Calendar.MONTH) + 1;

		Calendar first = (Calendar) m_calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and COLS skips the weekday row. For
		// example, a 1st on a Wednesday gives 7 + 4 - 1 = 10, which is row 1, column 3.
		m_startPos = COLS + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		m_lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar today = Calendar.getInstance();
		boolean isThisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;

		// Cells are reused across months, so the click, listener and background left from the
		// previous month are cleared before each cell is filled.
		for (int pos = COLS; pos < ROWS * COLS; pos++) {
			TextView cell = m_cellTextBtn[pos];
			int day = pos - m_startPos + 1;
			cell.setOnClickListener(null);
			cell.setClickable(false);
			cell.setBackgroundResource(0);
			if (day < 1 || day > m_lastDay) {
				cell.setText("");
				continue;
			}
			cell.setText(String.valueOf(day));
			int col = pos % COLS;
			cell.setTextColor(col == 0 ? m_colorParam.m_sundayTextColor
					: col == 6 ? m_colorParam.m_saturdayTextColor : m_colorParam.m_textColor);

			// This is one query per day (up to 31 per redraw), keyed like 2024-03-05 for the
			// logged-in user.
			if (hasData(String.format("%d-%02d-%02d", year, month, day))) {
				cell.setBackgroundResource(R.mipmap.calendar_data);
				// The tag carries the day to cellClickListener.
				cell.setTag(day);
				cell.setOnClickListener(cellClickListener);
			} else if (isThisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
				cell.setBackgroundResource(R.mipmap.calendar_focus);
			}
		}
		// This runs after the weekday colours so the holiday colour wins.
		applyHoliday();

		// Any of the three targets may be null, but a non-null array needs at least three entries.
		if (m_viewTv != null) {
			if (m_viewTv[0] != null)
				m_viewTv[0].setText(String.valueOf(year));
			if (m_viewTv[1] != null)
				m_viewTv[1].setText(String.valueOf(month));
			if (m_viewTv[2] != null)
				m_viewTv[2].setText(String.valueOf(m_calendar.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * A null cursor counts as no data.
	 */
	private boolean hasData(String day) {
		Cursor c = dataController.getTermData(appData.getUserName(), day);
		if (c == null) {
			return false;
		}
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	private View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Year and month are read when the cell is clicked. Every month change redraws, so
			// they are the shown month's.
			m_listener.onCalClick(m_calendar.get(Calendar.YEAR), m_calendar.get(Calendar.MONTH) + 1, (Integer) v.getTag(), HOMECARE.TYPE_GRAPH);
		}
	};
}
