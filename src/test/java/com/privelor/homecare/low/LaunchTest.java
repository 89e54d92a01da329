/*
 * Tests the launch path. TitleActivity goes straight to FirstMenual on the first build and to
 * LoginActivity after a timer on later builds, records the device model taken from the shadowed
 * build model, and shows the host error for an unsupported model. The instruction pager is driven
 * with synthetic touch swipes, and its skip, done and back actions all lead to LoginActivity.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privelor.homecare.low.activity.FirstMenual;
import com.privelor.homecare.low.activity.LoginActivity;
import com.privelor.homecare.low.activity.TitleActivity;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

public class LaunchTest extends AppTest {
	/**
	 * The first build reads the model that freshStart set. After the second build nothing starts
	 * within 1000 ms, but LoginActivity has started by 1600 ms, so the delay lies in between.
	 */
	@Test
	public void firstStartOpensTheInstructionsThenLaterStartsReachLoginAfterTheTimer() {
		TitleActivity first = Robolectric.buildActivity(TitleActivity.class).setup().get();
		assertEquals(FirstMenual.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals(HOMECARE.DEVICE_MODEL_SP8, app.getDeviceModel());

		TitleActivity later = Robolectric.buildActivity(TitleActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(later).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	@Test
	public void anUnsupportedDeviceShowsTheHostErrorAndCancelFinishes() {
		// This overrides the model set in freshStart, so the model check fails.
		ShadowBuild.setModel("robolectric");
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.host_error_content), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(title).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(title.isFinishing());
	}

	/**
	 * Sends a down event and an up event 50 ms apart at height 10 with no move events in between.
	 * fromX greater than toX is a leftward swipe.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/**
	 * Returns the index of the one visible instruction image, or -1 if none is visible. It fails
	 * at once if two are visible.
	 */
	private static int shownPage(FirstMenual m) {
		int shown = -1;
		int[] ids = { R.id.iv_instruction1, R.id.iv_instruction2, R.id.iv_instruction3, R.id.iv_instruction4,
				R.id.iv_instruction5, R.id.iv_instruction6 };
		for (int i = 0; i < ids.length; i++) {
			if (m.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				assertEquals("one page at a time", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void swipesTurnThePagesAndWrapWithDoneOnTheLast() {
		FirstMenual m = Robolectric.buildActivity(FirstMenual.class).setup().get();
		View frame = m.findViewById(R.id.fl_first);
		// 300 to 100 is leftward and turns to the next page; 100 to 300 turns back.
		swipe(frame, 300, 100);
		assertEquals(1, shownPage(m));
		swipe(frame, 100, 300);
		assertEquals(0, shownPage(m));
		swipe(frame, 100, 300);
		assertEquals("right from the first wraps to the last", 5, shownPage(m));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ib_done).getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.ib_skip).getVisibility());
		swipe(frame, 300, 100);
		assertEquals("left from the last wraps to the first", 0, shownPage(m));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.ib_done).getVisibility());
	}

	@Test
	public void skipDoneAndBackOpenLogin() {
		for (int way = 0; way < 3; way++) {
			// Each way builds a fresh activity, because each action finishes the one it acts on.
			FirstMenual m = Robolectric.buildActivity(FirstMenual.class).setup().get();
			if (way == 0) {
				m.findViewById(R.id.ib_skip).performClick();
			} else if (way == 1) {
				m.findViewById(R.id.ib_done).performClick();
			} else {
				m.onBackPressed();
			}
			// getNextStartedActivity consumes the intent, so each loop pass sees only its own
			// start.
			Intent next = shadowOf(m).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(m.isFinishing());
		}
	}
}
