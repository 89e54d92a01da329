package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.LoginActivity;
import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.MainTabActivityVolumeButler;
import com.privelor.homecare.low.activity.OnlineMenualActivity;
import com.privelor.homecare.low.activity.ScaleAboutActivity;
import com.privelor.homecare.low.activity.ScaleAccountSettingActivity;
import com.privelor.homecare.low.activity.ScaleInformationActivity;
import com.privelor.homecare.low.activity.ScaleSettingsActivity;
import com.privelor.homecare.low.activity.ScaleStatisticsActivity;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.HomeCareServer;

public class ScaleScreensTest extends AppTest {
	private static final String ID = "screens9";

	private ActivityController<MainTabActivityVolumeButler> main() {
		app.setDeviceModel(HOMECARE.DEVICE_MODEL_SP8);
		loggedIn(ID, "00", 30, 165);
		return Robolectric.buildActivity(MainTabActivityVolumeButler.class).setup();
	}

	private ScaleSettingsActivity settings(Activity main) {
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		return tab(main, tabHost, text(R.string.tab_setting), ScaleSettingsActivity.class).get();
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void theDefaultAppChoiceIsKept() {
		ActivityController<MainTabActivityVolumeButler> main = main();
		ScaleSettingsActivity s = settings(main.get());
		assertTrue(checked(s, R.id.rb_scale_on));
		s.findViewById(R.id.rb_thermometer_on).performClick();
		assertFalse(app.getDefaultApp());
		main.pause();
		assertFalse(app.getSharedPreferences(HOMECARE.PREF_KEY, Context.MODE_PRIVATE)
				.getBoolean(HOMECARE.PREF_DEFAULT, true));
		main.resume();
		assertTrue(checked(settings(main.get()), R.id.rb_thermometer_on));
	}

	@Test
	public void theVersionDialogShows() {
		ScaleSettingsActivity s = settings(main().get());
		s.findViewById(R.id.ib_scale_version).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(text(R.string.homecare_version),
				((TextView) d.findViewById(R.id.tv_information_version)).getText().toString());
	}

	@Test
	public void signOutAfterItsConfirmClearsTheIdAndOpensLogin() {
		ScaleSettingsActivity s = settings(main().get());
		s.findViewById(R.id.ll_scale_sign_out).performClick();
		assertEquals("Current ID : [" + ID + "]", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("keep leaves the user signed in", ID, app.getId());
		assertEquals(null, started(s));

		s.findViewById(R.id.lb_scale_sign_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", app.getId());
		assertEquals(LoginActivity.class.getName(), started(s));
		assertTrue(s.isFinishing());
	}

	@Test
	public void aboutAccountAndManualOpenTheirScreens() {
		ScaleSettingsActivity s = settings(main().get());
		s.findViewById(R.id.ll_scale_about).performClick();
		assertEquals(ScaleAboutActivity.class.getName(), started(s));
		s.findViewById(R.id.lb_scale_account_setting).performClick();
		assertEquals(ScaleAccountSettingActivity.class.getName(), started(s));
		s.findViewById(R.id.ll_scale_menual).performClick();
		assertEquals(OnlineMenualActivity.class.getName(), started(s));
	}

	private static String get(String url) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theManualComesFromTheConfiguredServerAndBackGoesBackInItsHistory() throws Exception {
		startServer();
		OnlineMenualActivity manual = Robolectric.buildActivity(OnlineMenualActivity.class).setup().get();
		WebView wv = manual.findViewById(R.id.wv);
		assertEquals(HOMECARE.URL_MANUAL, shadowOf(wv).getLastLoadedUrl());
		assertEquals(HomeCareServer.HOST, new URL(HOMECARE.URL_MANUAL).getHost());
		assertTrue(get(HOMECARE.URL_MANUAL).contains("HomeCare manual"));

		// a link in the page: the app's client loads it in the view; the stand-in WebView keeps no history itself
		shadowOf(wv).pushEntryToHistory(HOMECARE.URL_MANUAL);
		String link = HOMECARE.URL_MANUAL + "?page=scale";
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		assertEquals(link, shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).pushEntryToHistory(link);

		back(manual);
		assertEquals(HOMECARE.URL_MANUAL, wv.getUrl());
		assertFalse(manual.isFinishing());
		back(manual);
		assertTrue("with no history left back leaves the manual", manual.isFinishing());
	}

	@Test
	public void theMainScreenHoldsItsThreeTabs() {
		TabHost tabHost = main().get().findViewById(android.R.id.tabhost);
		int[] tags = { R.string.tab_measure, R.string.tab_daily, R.string.tab_setting };
		Class<?>[] screens = { ScaleInformationActivity.class, ScaleStatisticsActivity.class,
				ScaleSettingsActivity.class };
		for (int i = 0; i < tags.length; i++) {
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(text(tags[i]))).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
	}

	@Test
	public void aLoggedOutUserIsSentToLogin() {
		MainTabActivityVolumeButler in = main().get();
		assertEquals(null, started(in));
		assertFalse(in.isFinishing());
		app.setId("");
		MainTabActivityVolumeButler out = Robolectric.buildActivity(MainTabActivityVolumeButler.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started(out));
		assertTrue(out.isFinishing());
	}

	@Test
	public void theTopSwitchOpensTheThermometer() {
		MainTabActivityVolumeButler main = main().get();
		main.findViewById(R.id.ib_top_swich2).performClick();
		assertEquals(MainTabActivityThermometer.class.getName(), started(main));
		assertTrue(main.isFinishing());
		assertTrue(app.getmTopSwich());
	}
}
