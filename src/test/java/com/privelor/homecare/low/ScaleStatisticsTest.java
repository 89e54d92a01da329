/*
 * Robolectric tests of the scale statistics screen reached through the daily tab of
 * MainTabActivityVolumeButler. open() stores seven weighings whose last day is 20 November 2024.
 * The day view therefore opens on that day, and the 15-, 30-, 180- and 365-day averages each take
 * in a longer tail of the weighings. What a graph shows is read from the texts and circles that a
 * fresh canvas records when the view draws on it. Touches are aimed at the centers of those
 * recorded circles so that they land on drawn points, and row deletion runs through the month
 * view's list and its confirm dialog.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.MainTabActivityVolumeButler;
import com.privelor.homecare.low.activity.ScaleStatisticsActivity;
import com.privelor.homecare.low.data.HOMECARE;
import com.privelor.homecare.low.view.CustomScaleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ScaleStatisticsTest extends AppTest {
	/**
	 * User id under which open() stores the readings and under which the deletion test counts
	 * them.
	 */
	private static final String ID = "stat9";

	/**
	 * Builds the screen every test starts from. It sets the app's device model and a logged-in
	 * user, stores the readings, then opens the daily tab and returns the statistics activity it
	 * hosts.
	 */
	private ScaleStatisticsActivity open() {
		app.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8);
		loggedIn(ID, "01", 40, 175);
		// yyyyMMddHHmmss, weight; the latest day is 20 November 2024
		long[] days = { 20230601120000L, 20240301090000L, 20241001090000L, 20241025090000L, 20241105090000L,
				20241120083000L, 20241120193000L };
		// Weights pair with days by index, so the two 20 November readings are 60 at 08:30 and 61
		// at 19:30. The 99 of June 2023 falls outside every average window.
		double[] weights = { 99, 76, 72, 65, 62, 60, 61 };
		for (int i = 0; i < days.length; i++) {
			// The ninth argument rises by 10 per row, from 1400 to 1460. The last three rows give
			// 1440, 1450 and 1460, whose mean 1450 is the 15-day BMR the first test expects, and
			// 1450 is also the 08:30 value drawn on the BMR graph.
			data.insertScale(ID, days[i], weights[i], 3.0, 20.0, 40.0, 55.0, 5, 1400 + 10 * i, 22.0);
		}
		MainTabActivityVolumeButler main = Robolectric.buildActivity(MainTabActivityVolumeButler.class).setup().get();
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		// tab(...) returns the daily tab's activity controller, and get() hands back the live
		// statistics screen.
		return tab(main, tabHost, text(R.string.tab_daily), ScaleStatisticsActivity.class).get();
	}

	/** The graph as the canvas records its drawing: its texts and its points' circles. */
	private static ShadowCanvas draw(View graph) {
		// A new canvas for each call means its recorded text and circle counts cover this one
		// drawing only. The 1200 by 600 bitmap just gives draw() a surface.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> texts(ShadowCanvas c) {
		List<String> t = new ArrayList<>();
		// Collects each drawn string in drawing order. Callers use contains and containsAll, so
		// axis labels and order do not matter.
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			t.add(c.getDrawnTextEvent(i).text);
		}
		return t;
	}

	private static String text(ScaleStatisticsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static int color(ScaleStatisticsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getCurrentTextColor();
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart and sharing one down time, make a single
		// touch at (x, y).
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Text colors the tests expect for the cells of the measure being graphed and for all other
	 * cells.
	 */
	private static final int HIGHLIGHT = Color.parseColor("#20a8b1");
	private static final int PLAIN = Color.parseColor("#666666");

	@Test
	public void showsTheLatestDaysWeightGraphAndTheAverages() {
		ScaleStatisticsActivity s = open();
		// The day view titles itself with the latest reading's day.
		assertEquals("November 20 2024", text(s, R.id.tv_scale_statistice_today));
		ShadowCanvas c = draw(s.findViewById(R.id.custom_scaleWeightGraph));
		List<String> drawn = texts(c);
		// "08" and "19" are the hours of the 08:30 and 19:30 readings, and "60.0" is the 08:30
		// weight with one decimal.
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("61.5", "60.0", "08", "19")));
		assertEquals("the day's two measures, each a ring and a dot", 4, c.getCirclePaintHistoryCount());
		// 15 days back reaches 5 November (included), 30 days 25 October, 180 days 1 October,
		// 365 days 1 March 2024; June 2023 is in none
		assertEquals("61.0", text(s, R.id.tv_scale_weight_15day));
		// Worked means: 15 days (62 + 60 + 61) / 3 = 61.0; 30 days adds 65, 248 / 4 = 62.0; 180
		// days adds 72, 320 / 5 = 64.0; 365 days adds 76, 396 / 6 = 66.0.
		assertEquals("62.0", text(s, R.id.tv_scale_weight_30day));
		assertEquals("64.0", text(s, R.id.tv_scale_weight_six_day));
		assertEquals("66.0", text(s, R.id.tv_scale_weight_oneyear_day));
		assertEquals("1450", text(s, R.id.tv_scale_bmr_15day));
		// Weight is the graphed measure when the screen opens, so its 15-day cell carries the
		// highlight.
		assertEquals(HIGHLIGHT, color(s, R.id.tv_scale_weight_15day));
	}

	@Test
	public void choosingAnotherMeasureRedrawsTheGraphAndMovesTheHighlight() {
		ScaleStatisticsActivity s = open();
		// Clicking the BMR row makes BMR the graphed measure, which changes the graph's name and
		// unit labels.
		s.findViewById(R.id.ll_scale_bmr_graph_day).performClick();
		assertEquals("BMR", text(s, R.id.tv_show_graph_scale_name));
		assertEquals("kcal", text(s, R.id.tv_show_graph_scale_kind));
		List<String> drawn = texts(draw(s.findViewById(R.id.custom_scaleWeightGraph)));
		// 1450 is the 08:30 BMR value. "61.5" was drawn on the weight graph, so its absence shows
		// the weight drawing is gone.
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("1465", "1450")));
		assertTrue(drawn.toString(), !drawn.contains("61.5"));
		assertEquals(HIGHLIGHT, color(s, R.id.tv_scale_bmr_15day));
		// The highlight covers all of the chosen row's cells, the yearly one included. The weight
		// row, its title too, drops to the plain color.
		assertEquals(HIGHLIGHT, color(s, R.id.tv_scale_bmr_yearkcal));
		assertEquals(PLAIN, color(s, R.id.tv_scale_weight_15day));
		assertEquals(PLAIN, color(s, R.id.tv_scale_weight_title));
	}

	@Test
	public void dayAndMonthButtonsAndPreviousNextMoveThePeriod() {
		ScaleStatisticsActivity s = open();
		View graph = s.findViewById(R.id.custom_scaleWeightGraph);
		// In the day view, previous steps back one day. 19 November has no readings, so the graph
		// draws its no data text.
		s.findViewById(R.id.ib_scale_statistics_prev).performClick();
		assertEquals("November 19 2024", text(s, R.id.tv_scale_statistice_today));
		assertTrue(texts(draw(graph)).contains("no data"));
		s.findViewById(R.id.ib_scale_statistics_next).performClick();
		assertEquals("November 20 2024", text(s, R.id.tv_scale_statistice_today));

		// The month button keeps the shown date but widens the period to its month, and the
		// graph's period unit changes from hour to day.
		s.findViewById(R.id.btn_scale_month).performClick();
		assertEquals("November 2024", text(s, R.id.tv_scale_statistice_today));
		assertEquals("day", text(s, R.id.tv_show_graph_period_kind));
		ShadowCanvas c = draw(graph);
		assertTrue(texts(c).containsAll(Arrays.asList("05", "30")));
		// Each day is one point however many readings it has, so November's three readings give
		// two points, each a ring and a dot.
		assertEquals("5 and 20 November", 4, c.getCirclePaintHistoryCount());
		s.findViewById(R.id.ib_scale_statistics_prev).performClick();
		assertEquals("October 2024", text(s, R.id.tv_scale_statistice_today));
		// In the month view, previous steps back a whole month. October's readings on the 1st and
		// 25th give two points.
		assertEquals("1 and 25 October", 4, draw(graph).getCirclePaintHistoryCount());
		s.findViewById(R.id.ib_scale_statistics_next).performClick();
		// After next has returned to November, the day button lands on 20 November again with
		// hourly steps.
		s.findViewById(R.id.btn_scale_day).performClick();
		assertEquals("November 20 2024", text(s, R.id.tv_scale_statistice_today));
		assertEquals("hour", text(s, R.id.tv_show_graph_period_kind));
	}

	/** Opens the month view and touches 20 November's point where the graph drew it. */
	private static ListView listTheTwentieth(ScaleStatisticsActivity s) {
		View graph = s.findViewById(R.id.custom_scaleWeightGraph);
		s.findViewById(R.id.btn_scale_month).performClick();
		// Circles are recorded in drawing order, and 5 November's ring and dot are 0 and 1, so
		// index 2 is 20 November's ring.
		ShadowCanvas.CirclePaintHistoryEvent twentieth = draw(graph).getDrawnCircle(2);
		touch(graph, twentieth.centerX, twentieth.centerY);
		return s.findViewById(R.id.lv_scale_temp);
	}

	@Test
	public void aTouchOnADaysPointListsItsRowsInTheMonthViewOnly() {
		ScaleStatisticsActivity s = open();
		View graph = s.findViewById(R.id.custom_scaleWeightGraph);
		// In the day view a touch brings the toast and leaves the list hidden; (300, 200) need not
		// hit a point.
		touch(graph, 300, 200);
		assertEquals("Data list view is only available in Monthly view.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.ll_scale_show_List).getVisibility());

		ListView list = listTheTwentieth(s);
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_scale_show_List).getVisibility());
		assertEquals("November 20, 2024", text(s, R.id.tv_scale_selected_date));
		assertTrue(list.getAdapter() instanceof CustomScaleAdapter);
		// Two rows, one for each 20 November reading, with 08:30 first.
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the 19:30 reading: its hour "19" and its weight 61 with one decimal and the kg
		// unit.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("19", ((TextView) row.findViewById(R.id.tv_listview_hour)).getText().toString());
		assertEquals("61.0kg", ((TextView) row.findViewById(R.id.tv_listview_temp)).getText().toString());
	}

	@Test
	public void withADecimalCommaATouchInTheMonthViewListsTheTouchedOfTwoCloseDays() {
		ScaleStatisticsActivity s = open();
		// Inserted after open(), this row is stored last, so the month graph draws 19 November
		// after 20 November even though the two days sit next to each other.
		data.insertScale(ID, 20241119090000L, 60.5, 3.0, 20.0, 40.0, 55.0, 5, 1400, 22.0);
		View graph = s.findViewById(R.id.custom_scaleWeightGraph);
		// The German locale writes decimals with a comma. It becomes the default before the month
		// view is drawn and touched.
		Locale.setDefault(Locale.GERMANY);
		s.findViewById(R.id.btn_scale_month).performClick();
		// a ring and a dot each for 5, 20 and (stored last) 19 November
		ShadowCanvas c = draw(graph);
		// i takes the values 2 and 4, the rings of 20 and 19 November. Each touch must select the
		// day whose point it hit, not that day's close neighbour.
		for (int i = 2; i <= 4; i += 2) {
			touch(graph, c.getDrawnCircle(i).centerX, c.getDrawnCircle(i).centerY);
			assertEquals(i == 2 ? "November 20, 2024" : "November 19, 2024", text(s, R.id.tv_scale_selected_date));
		}
	}

	private static void remove(ListView list, int which) {
		// Always row 0, since after a confirmed delete the day's remaining row moves up to
		// position 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_scale_removeTag).performClick();
		// which chooses the confirm dialog's button: negative cancels, positive confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void aRowIsDeletedOnlyAfterItsConfirm() {
		ScaleStatisticsActivity s = open();
		ListView list = listTheTwentieth(s);
		// Cancelling leaves all seven stored readings.
		remove(list, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(7, data.selectScale(ID).getCount());

		remove(list, DialogInterface.BUTTON_POSITIVE);
		// Row 0 was the 08:30 reading, so no row with its time stamp is left, and the list shrinks
		// to the 19:30 row.
		assertEquals(0, data.selectScale(ID, "20241120083000", HOMECARE.SHOWING_WEIGHT).getCount());
		assertEquals(6, data.selectScale(ID).getCount());
		assertEquals(1, list.getAdapter().getCount());

		// Deleting the day's last row hides the list and brings the graph back.
		remove(list, DialogInterface.BUTTON_POSITIVE);
		assertEquals("the day's list closes with its last row", View.INVISIBLE,
				s.findViewById(R.id.ll_scale_show_List).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_scale_graph).getVisibility());
		// The one remaining point is a ring and a dot.
		assertEquals("only 5 November is left", 2, draw(s.findViewById(R.id.custom_scaleWeightGraph))
				.getCirclePaintHistoryCount());
	}
}
