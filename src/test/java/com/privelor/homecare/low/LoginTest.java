package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privelor.homecare.low.activity.LoginActivity;
import com.privelor.homecare.low.activity.MainTabActivityThermometer;
import com.privelor.homecare.low.activity.MainTabActivityVolumeButler;
import com.privelor.homecare.low.activity.RegisterActivity;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LoginTest extends AppTest {
	@Before
	public void server() throws Exception {
		startServer();
		wifi(true);
	}

	/** A member on the server stand-in, joined as RegisterActivity joins. */
	private static void join(String id, String pw, String email) throws Exception {
		URL url = new URL(String.format(HOMECARE.URL_INSERT_USER, URLEncoder.encode(id, "UTF-8"),
				URLEncoder.encode(pw, "UTF-8"), URLEncoder.encode(email, "UTF-8")));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			assertEquals("SUCCESS", r.readLine());
		}
	}

	private static LoginActivity screen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Does not idle or wait; callers wait for the outcome themselves.
	 */
	private static void login(LoginActivity a, String id, String pw) {
		((EditText) a.findViewById(R.id.ed_id)).setText(id);
		((EditText) a.findViewById(R.id.ed_password)).setText(pw);
		a.findViewById(R.id.btn_login).performClick();
	}

	/** Waits for the app's message dialog, reads it and closes it. */
	private static String message() throws Exception {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_text) != null;
		});
		String text = dialogText();
		ShadowDialog.getLatestDialog().dismiss();
		return text;
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMemberLogsInToEachDefaultScreenWithTheProfileInAppData() throws Exception {
		join("logintest1", "secret1", "logintest1@example.com");
		data.insertUser("logintest1", "secret1", 34, "00", 162, "logintest1@example.com", "03", "15");
		// The user name is null before login, so the value checked later was set by the login
		// itself.
		assertNull(app.getUserName());

		app.setDefaultApp(true);
		LoginActivity first = screen();
		((CheckBox) first.findViewById(R.id.cb_remember_me)).setChecked(true);
		login(first, "logintest1", "secret1");
		ShadowActivity sa = shadowOf(first);
		// peek does not consume the intent, so the getNextStartedActivity below still returns it.
		await(() -> sa.peekNextStartedActivity() != null);
		assertEquals(MainTabActivityVolumeButler.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals("logintest1", app.getId());
		assertEquals("secret1", app.getPassword());
		assertEquals("readings are stored under the account", "logintest1", app.getUserName());
		assertEquals(34, app.getAge());
		assertEquals("00", app.getGener());
		assertEquals(162, app.getHeight());
		assertEquals("logintest1@example.com", app.getEmail());
		assertEquals("03", app.getMonth());
		assertEquals("15", app.getDay());
		assertTrue(app.isRememberMe());

		// remembered: the next login screen comes filled in
		app.setDefaultApp(false);
		LoginActivity second = screen();
		assertEquals("logintest1", field(second, R.id.ed_id));
		assertEquals("secret1", field(second, R.id.ed_password));
		second.findViewById(R.id.btn_login).performClick();
		ShadowActivity sb = shadowOf(second);
		await(() -> sb.peekNextStartedActivity() != null);
		assertEquals(MainTabActivityThermometer.class.getName(), sb.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordShowsIdPwCheckAndStaysLoggedOut() throws Exception {
		join("logintest2", "secret2", "logintest2@example.com");
		data.insertUser("logintest2", "secret2", 40, "01", 180, "logintest2@example.com", "01", "02");
		LoginActivity a = screen();
		login(a, "logintest2", "wrong22");
		assertEquals(text(R.string.id_pw_check), message());
		// A refused login leaves the id as an empty string and the user name null.
		assertEquals("", app.getId());
		assertNull(app.getUserName());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theForgottenPasswordMailGoesToAKnownEmailOnly() throws Exception {
		join("logintest3", "secret3", "logintest3@example.com");
		LoginActivity a = screen();
		String[][] cases = { { "logintest3@example.com", text(R.string.email_succes) },
				{ "nobody3@example.com", text(R.string.email_check) }, { "", text(R.string.email_input) } };
		for (String[] c : cases) {
			a.findViewById(R.id.tv_mail_link).performClick();
			Dialog mail = ShadowDialog.getLatestDialog();
			((EditText) mail.findViewById(R.id.et_send_email)).setText(c[0]);
			mail.findViewById(R.id.btn_mail_ok).performClick();
			// c[0] is used as the assertion message, so a failure names the case. message() closes
			// only the message dialog, which leaves the mail dialog to be checked below.
			assertEquals(c[0], c[1], message());
			assertEquals("an empty email keeps the mail dialog open", c[0].isEmpty(), mail.isShowing());
			mail.findViewById(R.id.btn_mail_no).performClick();
			assertFalse(mail.isShowing());
		}
	}

	@Test
	public void loginRefusesMissingInputNoWifiAndAnIdWithoutLocalProfile() throws Exception {
		join("logintest4", "secret4", "logintest4@example.com");
		LoginActivity a = screen();
		login(a, "", "secret4");
		assertEquals(text(R.string.login_check_id), message());
		login(a, "logintest4", "");
		assertEquals(text(R.string.login_check_pw), message());
		wifi(false);
		login(a, "logintest4", "secret4");
		assertEquals(text(R.string.wifi_check), message());
		wifi(true);
		login(a, "logintest4", "secret4");
		assertEquals("known to the server, not to this tablet", text(R.string.restore_content), message());
		assertEquals("", app.getId());
		assertNull(shadowOf(a).getNextStartedActivity());

		// register comes back with the new account filled in
		a.findViewById(R.id.btn_register).performClick();
		// The register screen is started for a result, and receiveResult then plays back what it
		// would return: the new id and password as extras.
		ShadowActivity.IntentForResult register = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(register.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "newuser5").putExtra("pw", "newpw55"));
		assertEquals("newuser5", field(a, R.id.ed_id));
		assertEquals("newpw55", field(a, R.id.ed_password));

		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
