/*
 * Tests the thermometer's daily calendar tab. Each test logs in USER, inserts readings through
 * DataController for days of the current month, and only then calls open(), which builds the main
 * thermometer screen and its daily tab. The test then clicks calendar cells, list rows and
 * buttons, and checks both the views and the rows stored in the database. The helpers find a day's
 * cell by its text, read a cell's background resource as its mark, build list rows straight from
 * the adapter, and idle the main looper after each click so that posted work has run before any
 * assertion.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.ThermometerDailyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyTest extends AppTest {
	/**
	 * The account that loggedIn creates; readings are stored under it, and storedTag queries it.
	 */
	private static final String USER = "daily7";
	private ThermometerDailyActivity daily;
	/**
	 * Every date and title in the class comes from this one Calendar, so the expected strings
	 * agree with each other.
	 */
	private final Calendar today = Calendar.getInstance();
	// days of this month other than today: one with readings, one without
	private final int dataDay = today.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
	/**
	 * If today is the 10th, dataDay moves to 11, and if today is the 20th, emptyDay moves to 21.
	 * The two days never coincide and never fall on today, whose cell carries the focus mark
	 * instead.
	 */
	private final int emptyDay = today.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20;

	/**
	 * JUnit runs the base freshStart first, so data already points at a fresh DataController here.
	 */
	@Before
	public void logIn() {
		loggedIn(USER, "00", 30, 160);
	}

	/**
	 * The tab is looked up by its localized tag text, as the host TabActivity registered it, and
	 * is built with main as its parent.
	 */
	private void open() {
		MainTabActivityThermometer main = Robolectric.buildActivity(MainTabActivityThermometer.class).setup().get();
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		daily = tab(main, tabHost, text(R.string.tab_daily), ThermometerDailyActivity.class).get();
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1. For example, day 5 with month index 2 formats as
	 * year-03-05.
	 */
	private String date(int day) {
		return String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, day);
	}

	/**
	 * The format is the English full month name, the day unpadded, then the year, which is the
	 * form tv_detail_graph_today is expected to show.
	 */
	private static String title(Calendar c) {
		return new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH).format(c.getTime());
	}

	/**
	 * Children of layout_calendar from index 1 onward are scanned as week rows, and the first cell
	 * whose text equals the day number is returned. No match throws an AssertionError, so a
	 * missing day fails the test.
	 */
	private TextView cell(int day) {
		ViewGroup grid = daily.findViewById(R.id.layout_calendar);
		for (int i = 1; i < grid.getChildCount(); i++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(i);
			for (int j = 0; j < week.getChildCount(); j++) {
				TextView tv = (TextView) week.getChildAt(j);
				if (tv.getText().toString().equals(String.valueOf(day))) {
					return tv;
				}
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/**
	 * Returns 0 when the cell has no background. Otherwise it returns the resource id the drawable
	 * was created from, to compare with R.mipmap ids.
	 */
	private int mark(int day) {
		return cell(day).getBackground() == null ? 0 : shadowOf(cell(day).getBackground()).getCreatedFromResId();
	}

	private ListView list() {
		return daily.findViewById(R.id.lv_temp);
	}

	/**
	 * Passing a null convertView makes the adapter build a new row view on every call, so reading
	 * row(0) after a change shows the current data.
	 */
	private View row(int i) {
		return list().getAdapter().getView(i, null, list());
	}

	/**
	 * Both conditions are required: the graph's container is visible and the default layout is
	 * gone.
	 */
	private boolean detailShown() {
		View detail = (View) daily.findViewById(R.id.v_daily_graph).getParent();
		return detail.getVisibility() == View.VISIBLE
				&& daily.findViewById(R.id.defaultLayout).getVisibility() == View.GONE;
	}

	private String shown(int viewId) {
		return ((TextView) daily.findViewById(viewId)).getText().toString();
	}

	private void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	/**
	 * Searches the whole window, so any button in the activity can be pressed.
	 */
	private void press(int id) {
		click(daily.getWindow().getDecorView(), id);
	}

	/**
	 * Only works after the preceding action has opened an AlertDialog; clicking its positive
	 * button runs the confirmed action.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Reads column 3 of the first row for USER on dataDay, then closes the cursor.
	 */
	private String storedTag() {
		Cursor c = data.getTermData(USER, date(dataDay));
		c.moveToFirst();
		String tag = c.getString(3);
		c.close();
		return tag;
	}

	@Test
	public void clickingADayWithReadingsShowsItsGraphAndList() {
		data.insertData(USER, date(dataDay) + " 08:30:00", "36.5", null);
		data.insertData(USER, date(dataDay) + " 20:15:05", "37.0", null);
		open();
		cell(dataDay).performClick();
		idle();

		assertTrue(detailShown());
		Calendar c = (Calendar) today.clone();
		c.set(Calendar.DAY_OF_MONTH, dataDay);
		assertEquals(title(c), shown(R.id.tv_detail_graph_today));
		assertEquals(2, list().getCount());
		View first = row(0);
		assertEquals("08", ((TextView) first.findViewById(R.id.tv_listview_hour)).getText().toString());
		assertEquals("30", ((TextView) first.findViewById(R.id.tv_listview_minute)).getText().toString());
		assertEquals("36.5℃", ((TextView) first.findViewById(R.id.tv_listview_temp)).getText().toString());
		assertEquals("37.0℃", ((TextView) row(1).findViewById(R.id.tv_listview_temp)).getText().toString());

		// The graph is drawn onto an offscreen canvas so that the shadow canvas can count
		// drawCircle calls: two readings times two circles each gives 4.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 700, Bitmap.Config.ARGB_8888));
		daily.findViewById(R.id.v_daily_graph).draw(canvas);
		assertEquals("a point (two circles) per reading", 4, shadowOf(canvas).getCirclePaintHistoryCount());
	}

	@Test
	public void aMemoIsStoredAndShownThenRemoved() {
		data.insertData(USER, date(dataDay) + " 07:00:00", "36.8", null);
		open();
		cell(dataDay).performClick();
		// The memo editor ll_tag is expected to open from the row's add-tag button.
		click(row(0), R.id.btn_listview_add_tag);
		assertEquals(View.VISIBLE, daily.findViewById(R.id.ll_tag).getVisibility());
		((TextView) daily.findViewById(R.id.edt_addTag)).setText("after lunch");
		press(R.id.btn_addTag);

		// storedTag reads the database directly, so this proves the memo was written and not only
		// displayed.
		assertEquals("after lunch", storedTag());
		assertEquals(View.GONE, daily.findViewById(R.id.ll_tag).getVisibility());
		View r = row(0);
		assertEquals(View.GONE, r.findViewById(R.id.btn_listview_add_tag).getVisibility());
		click(r, R.id.btn_listview_show_tag);
		assertEquals("after lunch", shown(R.id.tv_addTag));
		assertEquals(View.VISIBLE, daily.findViewById(R.id.btn_removeTag).getVisibility());

		press(R.id.btn_removeTag);
		confirm();
		// After removal the stored tag is an empty string, not null.
		assertEquals("", storedTag());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_listview_add_tag).getVisibility());
		assertEquals(View.VISIBLE, daily.findViewById(R.id.lv_showList).getVisibility());
	}

	@Test
	public void deletingReadingsRemovesRowsAndTheLastLeavesTheDetail() {
		data.insertData(USER, date(dataDay) + " 08:00:00", "36.5", null);
		data.insertData(USER, date(dataDay) + " 09:00:00", "36.6", null);
		open();
		cell(dataDay).performClick();

		// Each delete asks for confirmation, so confirm() must follow before the row count is
		// checked.
		click(row(0), R.id.btn_listview_del_temp);
		confirm();
		assertEquals(1, list().getCount());
		assertEquals("36.6℃", ((TextView) row(0).findViewById(R.id.tv_listview_temp)).getText().toString());
		assertTrue(detailShown());

		click(row(0), R.id.btn_listview_del_temp);
		confirm();
		// Once the last reading is deleted, the day's query returns no rows, and the screen falls
		// back to its default layout with the day unmarked.
		assertEquals(0, data.getTermData(USER, date(dataDay)).getCount());
		assertFalse(detailShown());
		assertEquals(View.VISIBLE, daily.findViewById(R.id.defaultLayout).getVisibility());
		assertEquals("the day is no longer marked", 0, mark(dataDay));
	}

	@Test
	public void dayAndMonthButtonsMove() {
		data.insertData(USER, date(dataDay) + " 08:00:00", "36.5", null);
		open();
		cell(dataDay).performClick();
		Calendar c = (Calendar) today.clone();
		// dataDay is 10 or 11, so dataDay + 1 and, after the two presses back, dataDay - 1 both
		// stay inside the month.
		c.set(Calendar.DAY_OF_MONTH, dataDay + 1);
		press(R.id.btn_detail_graph_nextDate);
		assertEquals(title(c), shown(R.id.tv_detail_graph_today));
		// Only dataDay has a reading, so the next day's list is empty.
		assertEquals(0, list().getCount());
		press(R.id.btn_detail_graph_preDate);
		press(R.id.btn_detail_graph_preDate);
		c.add(Calendar.DATE, -2);
		assertEquals(title(c), shown(R.id.tv_detail_graph_today));
		daily.onBackPressed();
		assertFalse(detailShown());

		assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1), shown(R.id.tv_daily_month));
		press(R.id.btn_daily_nextMonth);
		// The day held in c is at most 10, so adding months never clamps the day or skips a month.
		// The +1 and then -2 mirror one next press and two previous presses.
		c.add(Calendar.MONTH, 1);
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), shown(R.id.tv_daily_month));
		press(R.id.btn_daily_preMonth);
		press(R.id.btn_daily_preMonth);
		c.add(Calendar.MONTH, -2);
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), shown(R.id.tv_daily_month));
		// Ending one month before today checks the year as well, which changes when today is in
		// January.
		assertEquals(String.valueOf(c.get(Calendar.YEAR)), shown(R.id.tv_daily_year));
	}

	@Test
	public void onlyDaysWithTheUsersReadingsAreMarkedAndOpen() {
		data.insertData(USER, date(dataDay) + " 08:00:00", "36.5", null);
		data.insertData("other7", date(emptyDay) + " 08:00:00", "36.5", null);
		open();
		assertEquals(R.mipmap.calendar_data, mark(dataDay));
		assertEquals(R.mipmap.calendar_focus, mark(today.get(Calendar.DAY_OF_MONTH)));
		assertEquals("another user's reading does not count", 0, mark(emptyDay));
		// performClick returns false when the view has no click listener, so a day without the
		// user's readings cannot open the detail.
		assertFalse(cell(emptyDay).performClick());
		assertFalse(detailShown());
		press(R.id.btn_daily_nextMonth);
		assertEquals("the month on has no reading", 0, mark(dataDay));
	}

	@Test
	public void theYearWrapsAtDecemberAndHolidaysAreMarkedInTheirMonth() {
		open();
		int year = today.get(Calendar.YEAR);
		// Starting from the current month, December is reached without passing a year end, so the
		// year is still this year.
		while (!shown(R.id.tv_daily_month).equals("12")) {
			press(R.id.btn_daily_nextMonth);
		}
		assertEquals(String.valueOf(year), shown(R.id.tv_daily_year));
		press(R.id.btn_daily_nextMonth);
		assertEquals("1", shown(R.id.tv_daily_month));
		assertEquals(String.valueOf(year + 1), shown(R.id.tv_daily_year));
		press(R.id.btn_daily_preMonth);
		assertEquals("12", shown(R.id.tv_daily_month));
		assertEquals(String.valueOf(year), shown(R.id.tv_daily_year));

		// on to a March whose 24th (the screen's holiday) is not a Sunday
		Calendar march24 = Calendar.getInstance();
		// The year for march24 is read from the screen after each press, so the Sunday check
		// applies to the March actually displayed.
		do {
			press(R.id.btn_daily_nextMonth);
			march24.set(Integer.parseInt(shown(R.id.tv_daily_year)), Calendar.MARCH, 24);
		} while (!shown(R.id.tv_daily_month).equals("3") || march24.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		// 0xffff0000 is opaque red in ARGB and 0xFF6D6D6D an opaque gray.
		assertEquals(0xffff0000, cell(24).getCurrentTextColor());
		// If the 24th is a Monday, the 23rd is a Sunday, so the 25th (a Tuesday) is used.
		// Otherwise the 23rd falls Monday to Friday, because the 24th is neither Sunday nor
		// Monday, so the compared cell is always a weekday.
		int weekday = march24.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 25 : 23;
		assertEquals(0xFF6D6D6D, cell(weekday).getCurrentTextColor());
	}
}
