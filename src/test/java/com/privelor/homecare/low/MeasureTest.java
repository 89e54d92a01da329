/*
 * Tests the measuring tab with the thermometer replaced by Robolectric shadows. Registered media
 * info lets the tone resource prepare, a create listener collects each media player's shadow, and
 * an AudioRecord source provider synthesizes the square wave. measure() sets all this up, reports
 * a plugged headset through a sticky broadcast, and builds the tab under the main thermometer
 * screen. Tests step the main looper a second at a time through after(), wait for the recording
 * thread through the reads counter, and read the displayed temperature from the digit images'
 * resource ids.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.ThermometerMeasureActivityNew;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MeasureTest extends AppTest {
	/**
	 * The thermometer answers the tone with a 10 Hz PWM wave (4410 samples at 44100 Hz) whose high share is
	 * the object temperature: 2 * (duty - 0.125) * 144.98 - 35.01. 1616 high samples give 35.0 C, which the
	 * app's body curve turns into 36.7 C. The wave runs already when recording starts: the first read begins
	 * 1000 samples into a high pulse.
	 */
	private static final int PERIOD = 4410, PHASE = 1000;
	/**
	 * Read by the provider on every buffer, so a test can change it before the next measurement.
	 */
	private int high = 1616;

	/**
	 * Atomic because the recording thread increments it while the test thread reads it.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Captured from the provider's argument so the test can check the sample rate the app
	 * requested.
	 */
	private AudioRecord recorder;

	private ThermometerMeasureActivityNew measure() {
		loggedIn("measure1", "01", 40, 175);
		app.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8); // what TitleActivity sets for "AURA SP8"
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.s20k), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A one-element array gives the anonymous class a counter it can change. It runs on across
		// reads so the wave continues between buffers, and each measure() call starts it again at
		// 0.
		final long[] sample = { 0 };
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				recorder = record;
				for (int i = offset; i < offset + size; i += 2) {
					// At sample 0 the phase is 1000, which is below 1616, so the first 616 samples
					// are high, followed by 2794 low ones.
					short v = (short) ((sample[0]++ + PHASE) % PERIOD < high ? 16000 : -16000);
					// Each 16-bit sample is written low byte first, two bytes per sample, hence
					// the step of 2.
					buf[i] = (byte) v;
					buf[i + 1] = (byte) (v >> 8);
				}
				reads.incrementAndGet();
				return size;
			}
		});
		// A sticky broadcast is delivered to receivers registered later as well, so the screen
		// built below still sees the headset as plugged.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		MainTabActivityThermometer main = Robolectric.buildActivity(MainTabActivityThermometer.class).setup().get();
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		ThermometerMeasureActivityNew m = tab(main, tabHost, text(R.string.tab_measure),
				ThermometerMeasureActivityNew.class).get();
		idle();
		return m;
	}

	/**
	 * Advances the main looper clock by ms and runs the delayed tasks that fall due.
	 */
	private static void after(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Returns the latest dialog's text, which can come from an earlier dialog if this click opened
	 * none.
	 */
	private static String click(ThermometerMeasureActivityNew m, int id) {
		m.findViewById(id).performClick();
		idle();
		return dialogText();
	}

	/**
	 * Maps the image's resource id to the digit 0 to 9, or -1 for any other image.
	 */
	private static int digit(ThermometerMeasureActivityNew m, int id) {
		int res = shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId();
		int[] digits = { R.mipmap.measure_zero, R.mipmap.measure_one, R.mipmap.measure_two, R.mipmap.measure_three,
				R.mipmap.measure_four, R.mipmap.measure_five, R.mipmap.measure_six, R.mipmap.measure_seven,
				R.mipmap.measure_eight, R.mipmap.measure_nine };
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] == res) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fails unless the number group is visible. Digits 3, 6 and 7 give "36.7".
	 */
	private static String shown(ThermometerMeasureActivityNew m) {
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_number_group).getVisibility());
		return digit(m, R.id.iv_first_num) + "" + digit(m, R.id.iv_second_num) + "." + digit(m, R.id.iv_three_num);
	}

	private static String countShown() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_measure_count)).getText().toString();
	}

	@Test
	public void pluggedInStartPlaysTheToneRecordsTheWaveAndShowsTheTemperatureSavedOnceAndCleared() throws Exception {
		ThermometerMeasureActivityNew m = measure();
		// Saving before any measurement is refused with null_data.
		assertEquals(text(R.string.null_data), click(m, R.id.btn_measure_save));

		click(m, R.id.btn_measure_start);
		assertEquals("3", countShown());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowMediaPlayer tone = players.get(0);
		assertEquals(R.raw.s20k, tone.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.PREPARED, tone.getState());

		after(1000);
		assertEquals("2", countShown());
		assertEquals(ShadowMediaPlayer.State.STARTED, tone.getState());
		// The countdown dialog is updated each second while the tone plays and the wave is
		// recorded.
		await(() -> reads.get() >= 11); // the recording thread reads ten buffers, then stops at the eleventh
		assertEquals(44100, recorder.getSampleRate());
		after(1000);
		assertEquals("1", countShown());
		after(1000);
		assertEquals(ShadowMediaPlayer.State.END, tone.getState());
		after(1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("36.7", shown(m));
		assertEquals(1, players.size());

		// Taken just before saving, so the stored Time must lie within 60 seconds of it.
		String before = data.getTimeStamp();
		assertEquals(text(R.string.save_success), click(m, R.id.btn_measure_save));
		assertEquals(text(R.string.already_saved), click(m, R.id.btn_measure_save));
		try (Cursor c = data.getTempData("measure1")) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("36.7", c.getString(c.getColumnIndex("Temp")));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = c.getString(c.getColumnIndex("Time"));
			assertTrue(time, Math.abs(f.parse(before).getTime() - f.parse(time).getTime()) < 60000);
		}

		// Clearing resets all three digits to zero.
		click(m, R.id.btn_measure_clear);
		assertEquals("00.0", shown(m));
	}

	@Test
	public void unpluggedStartShowsTheAudioErrorAndNeitherPlaysNorRecords() {
		ThermometerMeasureActivityNew m = measure();
		// Sent after measure(), so it overrides the plugged state reported by the sticky
		// broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertEquals(text(R.string.audio_error), click(m, R.id.btn_measure_start));
		// Four seconds covers a full countdown, yet no player is created and no buffer is read.
		after(4000);
		assertTrue(players.isEmpty());
		assertEquals(0, reads.get());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_audio_error).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void volumeButtonsMoveTheLevelBetweenNineAndTheMusicStreamMaximum() {
		ThermometerMeasureActivityNew m = measure();
		TextView vol = m.findViewById(R.id.tv_vol);
		click(m, R.id.bt_vol_up);
		// One press up is expected to show 14, three more reach the music stream maximum, and
		// eight presses down end at 9.
		assertEquals("14", vol.getText().toString());
		for (int i = 0; i < 3; i++) {
			click(m, R.id.bt_vol_up);
		}
		assertEquals(String.valueOf(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), vol.getText().toString());
		for (int i = 0; i < 8; i++) {
			click(m, R.id.bt_vol_down);
		}
		assertEquals("9", vol.getText().toString());
	}

	/** Runs a started countdown to its result, a second at a time. */
	private void countDown() throws Exception {
		idle();
		after(1000);
		await(() -> reads.get() >= 11);
		for (int i = 0; i < 3; i++) {
			after(1000);
		}
	}

	@Test
	public void aSecondStartWithinTheCountdownIsIgnoredAndTheReadingIsSavedWithAPoint() throws Exception {
		// German formatting uses a comma as the decimal separator, yet both the display and the
		// stored value keep a point. The base @After restores the default locale.
		Locale.setDefault(Locale.GERMANY);
		ThermometerMeasureActivityNew m = measure();
		click(m, R.id.btn_measure_start);
		after(500);
		click(m, R.id.btn_measure_start);
		countDown();
		// The start pressed at 500 ms creates no second player.
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals("36.7", shown(m));
		click(m, R.id.btn_measure_save);
		try (Cursor c = data.getTempData("measure1")) {
			c.moveToFirst();
			assertEquals("36.7", c.getString(c.getColumnIndex("Temp")));
		}
	}

	@Test
	public void objectTemperaturesBelowTenShowTheirDigitsAndBelowZeroTheRangeError() throws Exception {
		app.setAdminMode(true);
		ThermometerMeasureActivityNew m = measure();
		// Using the formula above, 1160 / 4410 is about 0.263, and 2 × 0.138 × 144.98 - 35.01 is
		// about 5.0. In admin mode the object value is shown as "05.0".
		high = 1160; // 5.0 C
		m.findViewById(R.id.btn_measure_start).performLongClick();
		countDown();
		assertEquals("05.0", shown(m));
		// 1000 / 4410 is about 0.227, and 2 × 0.102 × 144.98 - 35.01 is about -5.5.
		high = 1000; // -5.5 C
		// Reset so that countDown waits for the new recording's eleven reads. measure() rebuilds
		// the screen, and the wave starts again from sample 0.
		reads.set(0);
		m = measure();
		m.findViewById(R.id.btn_measure_start).performLongClick();
		countDown();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_out_error).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.ll_number_group).getVisibility());
	}
}
