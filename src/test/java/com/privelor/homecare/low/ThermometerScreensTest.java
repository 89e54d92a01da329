/*
 * Robolectric tests of the thermometer main tab screen and its tabs: the monthly graphs, the
 * settings tab, and the back and switch buttons. openMain logs in the given user and builds
 * MainTabActivityThermometer, keeping its controller so a test can pause and resume the whole
 * screen around settings checks. Graph contents are read by reflection from private fields of the
 * graph views. Month titles and reading dates are built from the current calendar, so the
 * expectations follow the day the tests run. Dialog-driven settings go through the latest list
 * dialog or time picker.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.LoginActivity;
import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.MainTabActivityVolumeButler;
import com.privelor.homecare.low.activity.OnlineMenualActivity;
import com.privelor.homecare.low.activity.ScaleAccountSettingActivity;
import com.privelor.homecare.low.activity.ThermometerDailyActivity;
import com.privelor.homecare.low.activity.ThermometerMeasureActivityNew;
import com.privelor.homecare.low.activity.ThermometerMonthlyActivity;
import com.privelor.homecare.low.activity.ThermometerSettingActivity;
import com.privelor.homecare.low.view.MonthlyGraphOff;
import com.privelor.homecare.low.view.MonthlyGraphOn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ThermometerScreensTest extends AppTest {
	/**
	 * Controller of the main screen, kept so a test can pause it before reading the stored
	 * preferences and resume it afterwards.
	 */
	private ActivityController<MainTabActivityThermometer> mainController;
	private MainTabActivityThermometer main;
	private TabHost tabHost;

	/**
	 * Each test passes its own user id, and tab() later opens tabs on tabHost.
	 */
	private void openMain(String id) {
		loggedIn(id, "00", 30, 160);
		mainController = Robolectric.buildActivity(MainTabActivityThermometer.class).setup();
		main = mainController.get();
		tabHost = main.findViewById(android.R.id.tabhost);
	}

	/**
	 * getDeclaredField searches only the runtime class, not its superclasses, so the named field
	 * must be declared there. setAccessible lets private fields be read.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static String started(Activity a) {
		// getNextStartedActivity takes the next started intent off the queue and returns null when
		// there is none, so this throws a NullPointerException if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String title(Calendar c, int monthsFromNow) {
		// Clones so the caller's calendar stays put. Calendar.add carries into the year, so a
		// January calendar with -1 gives December of the year before, formatted as English month
		// name and year, the way the monthly title reads.
		Calendar m = (Calendar) c.clone();
		m.add(Calendar.MONTH, monthsFromNow);
		return new DateFormatSymbols(Locale.ENGLISH).getMonths()[m.get(Calendar.MONTH)] + " " + m.get(Calendar.YEAR);
	}

	private static String month(Calendar c, int monthsFromNow) {
		Calendar m = (Calendar) c.clone();
		m.add(Calendar.MONTH, monthsFromNow);
		// Calendar.MONTH counts from 0, hence the + 1. The result is the year, a dash and a
		// two-digit month, a prefix the tests complete with "-dd HH:mm:ss" for inserted readings.
		return String.format("%d-%02d", m.get(Calendar.YEAR), m.get(Calendar.MONTH) + 1);
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Only x moves between down and up, both at y = 10. The monthly test expects 100 to 300 to
		// go back a month and 300 to 100 to go forward.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** Sets the start (item 0) or end (item 1) time in the settings tab through its list and time picker. */
	private static void setTime(ThermometerSettingActivity s, int item, int hour, int minute) {
		// Opens the start and end list, picks the row, and sets the picker that row opens.
		// Pressing the positive button after updateTime commits the time.
		s.findViewById(R.id.ll_set_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void monthlyGraphsTakeTheShownMonthsReadingsAndTheOnModeOnlyThoseInTheSetTime() throws Exception {
		openMain("therm8b_month");
		Calendar now = Calendar.getInstance();
		String u = "therm8b_month";
		// This month's readings are day 1 at 08:00 and 08:30, day 2 at 09:30 and 20:00, and day 3
		// at 07:30; the last reading is in the month before.
		data.insertData(u, month(now, 0) + "-01 08:00:00", "36.50", null);
		data.insertData(u, month(now, 0) + "-01 08:30:00", "36.70", null);
		data.insertData(u, month(now, 0) + "-02 09:30:00", "36.90", null);
		data.insertData(u, month(now, 0) + "-02 20:00:00", "37.00", null);
		data.insertData(u, month(now, 0) + "-03 07:30:00", "36.80", null);
		data.insertData(u, month(now, -1) + "-05 09:10:00", "35.90", null);
		ActivityController<ThermometerMonthlyActivity> c = tab(main, tabHost, text(R.string.tab_monthly),
				ThermometerMonthlyActivity.class);
		ThermometerMonthlyActivity m = c.get();
		idle();
		TextView today = m.findViewById(R.id.tv_monthly_today);
		MonthlyGraphOff off = m.findViewById(R.id.v_monthlyGraph_Off);
		assertEquals(title(now, 0), today.getText().toString());
		// Day 1's two morning readings average (36.50 + 36.70) / 2 = 36.6, while the 20:00 reading
		// is the only one in pTemp.
		assertEquals("mornings, day 1 averaged", Arrays.asList(36.6f, 36.9f, 36.8f), field(off, "aTemp"));
		assertEquals(Collections.singletonList(37.0f), field(off, "pTemp"));

		// The previous month holds only the 09:10 reading, which lands in aTemp.
		m.findViewById(R.id.btn_monthly_preMonth).performClick();
		assertEquals(title(now, -1), today.getText().toString());
		assertEquals(Collections.singletonList(35.9f), field(off, "aTemp"));
		assertEquals(Collections.emptyList(), field(off, "pTemp"));
		m.findViewById(R.id.btn_monthly_nextMonth).performClick();
		// Two nexts go from last month to next month, which has no readings.
		m.findViewById(R.id.btn_monthly_nextMonth).performClick();
		assertEquals(title(now, 1), today.getText().toString());
		assertEquals(Collections.emptyList(), field(off, "aTemp"));
		// Each swipe from 100 to 300 goes back one month, so two swipes reach last month. One
		// swipe from 300 to 100 returns to this month with its readings again.
		swipe(off, 100, 300);
		assertEquals(title(now, 0), today.getText().toString());
		swipe(off, 100, 300);
		assertEquals(title(now, -1), today.getText().toString());
		swipe(off, 300, 100);
		assertEquals(title(now, 0), today.getText().toString());
		assertEquals(Arrays.asList(36.6f, 36.9f, 36.8f), field(off, "aTemp"));

		// Body thermometer is switched on with a 07:00 to 09:00 window. The asserts rely on the
		// pause and resume to show MonthlyGraphOn in place of MonthlyGraphOff.
		app.setBody_thermometer(true);
		app.setSet_time_start("07:00");
		app.setSet_time_end("09:00");
		c.pause().resume();
		idle();
		MonthlyGraphOn on = m.findViewById(R.id.v_monthlyGraph_On);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, off.getVisibility());
		// Day 1 keeps 08:00 (36.50) over 08:30; day 2's 09:30 is after 09:00, so that day drops
		// out; day 3 keeps 07:30. BigDecimal equals compares scale, so each value must match with
		// two decimals.
		assertEquals("the first of each day inside 07:00-09:00",
				Arrays.asList(new BigDecimal("36.50"), new BigDecimal("36.80")), field(on, "temp"));
		m.findViewById(R.id.btn_monthly_preMonth).performClick();
		assertEquals(title(now, -1), today.getText().toString());
		assertEquals("09:10 is past the end", Collections.emptyList(), field(on, "temp"));

		// The monthly tab is paused while the settings tab moves the end time to 10:00. The
		// settings tab is then paused and the monthly tab resumed, the order the following asserts
		// rely on.
		ActivityController<ThermometerSettingActivity> sc = tab(main, tabHost, text(R.string.tab_setting),
				ThermometerSettingActivity.class);
		c.pause();
		setTime(sc.get(), 1, 10, 0);
		sc.pause();
		c.resume();
		assertEquals("a new time brings back this month", title(now, 0), today.getText().toString());
		// With the window now 07:00 to 10:00, day 2's 09:30 reading (36.90) counts.
		assertEquals(Arrays.asList(new BigDecimal("36.50"), new BigDecimal("36.90"), new BigDecimal("36.80")),
				field(on, "temp"));
	}

	@Test
	public void settingsAreKeptAndTheRowsOpenTheirScreens() throws Exception {
		openMain("therm8b_set");
		ThermometerSettingActivity s = tab(main, tabHost, text(R.string.tab_setting), ThermometerSettingActivity.class)
				.get();
		// Clicking the row turns body thermometer on, shows the switch_on image and makes the
		// ll_temp_on section visible.
		s.findViewById(R.id.ll_body_thermometer).performClick();
		assertTrue(app.isBody_thermometer());
		assertEquals(R.mipmap.switch_on,
				shadowOf(((ImageButton) s.findViewById(R.id.ib_body_thermometer)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_temp_on).getVisibility());

		s.findViewById(R.id.ll_menstruation_cycle).performClick();
		// List item 8 stores a cycle of 28 and count item 4 a count of 5, as the preference checks
		// below expect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		s.findViewById(R.id.ll_menstruation_count).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		setTime(s, 0, 7, 30);
		setTime(s, 1, 21, 5);
		s.findViewById(R.id.ll_set_time).performClick();
		// Reopening the list shows each label followed by the time just set.
		assertEquals(Arrays.asList(text(R.string.time_start) + "07:30", text(R.string.time_end) + "21:05"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		((RadioButton) s.findViewById(R.id.rb_th_thermometer_on)).setChecked(true);

		// Each default passed below is the opposite of the expected value, so a key that was never
		// written fails its check.
		mainController.pause();
		SharedPreferences p = app.getSharedPreferences("Thermometer", Context.MODE_PRIVATE);
		assertTrue(p.getBoolean("BODY_THERMOMETER", false));
		assertEquals(28, p.getInt("MENSTRUATION_CYCLE", 0));
		assertEquals(5, p.getInt("MENSTRUATION_COUNT", 0));
		assertEquals("07:30", p.getString("START_TIEM", null));
		assertEquals("21:05", p.getString("END_TIME", null));
		// The checked rb_th_thermometer_on button is expected to leave DefaultApp false.
		assertFalse(p.getBoolean("DefaultApp", true));
		mainController.resume();

		s.findViewById(R.id.ll_thermometer_version).performClick();
		assertEquals(text(R.string.homecare_version), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_information_version)).getText().toString());
		s.findViewById(R.id.ll_thermometer_edit).performClick();
		assertEquals(ScaleAccountSettingActivity.class.getName(), started(s));
		s.findViewById(R.id.ll_thermometer_menual).performClick();
		assertEquals(OnlineMenualActivity.class.getName(), started(s));

		// The logout dialog names the current user. Its negative button is the one that logs out:
		// it clears the id, starts LoginActivity and finishes the settings screen.
		s.findViewById(R.id.ll_thermometer_out).performClick();
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("current user : [therm8b_set]", dialogText());
		logout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", app.getId());
		assertEquals(LoginActivity.class.getName(), started(s));
		assertTrue(s.isFinishing());

		// The row still toggles after logout, here from on back to off.
		s.findViewById(R.id.ll_body_thermometer).performClick();
		assertFalse(app.isBody_thermometer());
		assertEquals(R.mipmap.switch_off,
				shadowOf(((ImageButton) s.findViewById(R.id.ib_body_thermometer)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pickingTheFirstCycleAndCountAgainStoresThem() {
		openMain("therm8b_again");
		app.setMenstruation_cycle(28);
		app.setMenstruation_count(5);
		ThermometerSettingActivity s = tab(main, tabHost, text(R.string.tab_setting), ThermometerSettingActivity.class)
				.get();
		// Each list is picked twice, first a different item and then the item matching the preset
		// 28 or 5, and the final stored values must equal those presets.
		for (int[] pick : new int[][] { { R.id.ll_menstruation_cycle, 10 }, { R.id.ll_menstruation_cycle, 8 },
				{ R.id.ll_menstruation_count, 6 }, { R.id.ll_menstruation_count, 4 } }) {
			s.findViewById(pick[0]).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick[1]);
		}
		assertEquals(28, app.getMenstruation_cycle());
		assertEquals(5, app.getMenstruation_count());
	}

	@Test
	public void mainHoldsFourTabsSwitchesToTheScaleAndExitsOnTwoBacksWithinASecond() {
		openMain("therm8b_main");
		String[] tags = { text(R.string.tab_measure), text(R.string.tab_daily), text(R.string.tab_monthly),
				text(R.string.tab_setting) };
		Class<?>[] screens = { ThermometerMeasureActivityNew.class, ThermometerDailyActivity.class,
				ThermometerMonthlyActivity.class, ThermometerSettingActivity.class };
		for (int i = 0; i < tags.length; i++) {
			// Each tab tag must lead to its screen's class, in measure, daily, monthly, setting
			// order.
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent()
					.getComponent().getClassName());
		}

		// The first back press only shows the press-again toast.
		main.onBackPressed();
		assertEquals(text(R.string.back_pressed_onemore), ShadowToast.getTextOfLatestToast());
		// 1100 ms is more than a second, so the next press counts as a new first press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		main.onBackPressed();
		assertFalse("the second press came after the second", main.isFinishing());
		// 800 ms later, the third press is within a second of the second press and finishes the
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		main.onBackPressed();
		assertTrue(main.isFinishing());

		openMain("therm8b_main");
		// The top switch button starts MainTabActivityVolumeButler and finishes this screen.
		main.findViewById(R.id.ib_top_swich1).performClick();
		assertEquals(MainTabActivityVolumeButler.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}
}
