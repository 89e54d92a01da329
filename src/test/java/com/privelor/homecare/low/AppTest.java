package com.privelor.homecare.low;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.MainTabActivityVolumeButler;
import com.privelor.homecare.low.activity.ScaleInformationActivity;
import com.privelor.homecare.low.activity.ScaleStatisticsActivity;
import com.privelor.homecare.low.controller.DataController;
import com.privelor.homecare.low.data.HomeCareApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.HomeCareServer;

/** What the tests share: a fresh start of the app's statics, the device, wifi and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static HomeCareServer server;

	protected HomeCareApplication app;
	protected DataController data;
	private Locale locale;

	@Before
	public void freshStart() throws Exception {
		locale = Locale.getDefault();
		// Each listed field is static and is read with get(null). The DataController singleton is
		// closed and cleared so getDataController below builds a new one. The screens' static
		// context and tab hosts from an earlier test are dropped.
		for (Object[] f : new Object[][] { { DataController.class, "instance" },
				{ ScaleStatisticsActivity.class, "mContext" }, { MainTabActivityThermometer.class, "tabHost" },
				{ MainTabActivityVolumeButler.class, "tabHost" }, { ScaleInformationActivity.class, "tabHost" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			if (field.get(null) instanceof DataController) {
				((DataController) field.get(null)).close();
			}
			field.set(null, null);
		}
		// TitleActivity takes this model as DEVICE_MODEL_SP8. A test that wants an unsupported
		// device sets another model before it builds the screen.
		ShadowBuild.setModel("AURA SP8");
		app = (HomeCareApplication) RuntimeEnvironment.getApplication();
		data = DataController.getDataController(app);
	}

	/** A test may set another default locale: the next one starts with the run's own. */
	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** The server stand-in, started once for the whole run. */
	protected static synchronized void startServer() throws Exception {
		if (server == null) {
			server = new HomeCareServer();
			server.start();
		}
	}

	protected void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Logs in the way LoginActivity leaves the app: the account and its profile in appData. */
	protected void loggedIn(String id, String gender, int age, int height) {
		// insertUser takes the password, age, gender, height, email, month and day in that order.
		// Month and day go into the database only, not into app.
		data.insertUser(id, "secret1", age, gender, height, id + "@example.com", "03", "15");
		app.setId(id);
		app.setPassword("secret1");
		app.setUserName(id);
		app.setGener(gender);
		app.setAge(age);
		app.setHeight(height);
		app.setEmail(id + "@example.com");
	}

	/** Builds a tab's activity as the TabActivity host would, under its main screen. */
	protected <T extends Activity> ActivityController<T> tab(Activity main, TabHost tabHost, String tag, Class<T> cls) {
		// The intent comes from the tab's own spec, so its extras match what the host passes. The
		// parent is set before setup so the activity sees it from onCreate on.
		ActivityController<T> c = Robolectric.buildActivity(cls,
				shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
		shadowOf(c.get()).setParent(main);
		return c.setup();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's own threads, running the main looper, until the condition holds (20 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle, so main-looper work posted by background
		// threads has run. A condition that turns true on the last pass still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The text of the latest dialog's tv_dialog_text (the app's message dialogs), or its message. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null) {
			return null;
		}
		// A dialog without this view falls back to an AlertDialog's message; any other dialog
		// gives null.
		TextView tv = d.findViewById(R.id.tv_dialog_text);
		if (tv != null) {
			return tv.getText().toString();
		}
		return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	protected String text(int resId) {
		return app.getString(resId);
	}
}
