/*
 * Robolectric tests of the account settings screen, each started with the test server running and
 * wifi on. member seeds a user who is logged in locally, has one row in each of five tables, and
 * optionally exists on the server. Each test drives the screen's buttons and alert dialogs, then
 * checks the server through HTTP login calls, and the local tables and app state through the
 * inherited data and app fields. The tests cover saving, deleting, backing up, form validation, a
 * server refusal and the ways of leaving the screen.
 */
package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.privelor.homecare.low.activity.LoginActivity;
import com.privelor.homecare.low.activity.ScaleAccountSettingActivity;
import com.privelor.homecare.low.activity.ScaleSettingsActivity;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

public class AccountSettingTest extends AppTest {
	/**
	 * Birth-year checks are relative to the current year, so the seeded age 30 shows as YEAR - 30.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void server() throws Exception {
		startServer();
		wifi(true);
	}

	/**
	 * Only the first line of the response body is returned, which is enough for the one-word
	 * answers compared here.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			return in.readLine();
		}
	}

	private static boolean serverLogin(String id, String pw) throws Exception {
		// True only for an exact SUCCESS answer; used to prove which password the server holds.
		return "SUCCESS".equals(get(String.format(HOMECARE.URL_LOGIN_USER, id, pw)));
	}

	/** A member on the stand-in (password secret1) logged in here, with rows in every table. */
	private void member(String id, boolean onServer) throws Exception {
		if (onServer) {
			// With onServer false the user exists only locally, which the refusal and leaving
			// tests rely on.
			assertEquals("SUCCESS", get(String.format(HOMECARE.URL_INSERT_USER, id, "secret1", id + "@example.com")));
		}
		// Gender code 00 is shown as the woman button; after picking man the save test expects 01.
		loggedIn(id, "00", 30, 160);
		app.setMonth("03");
		app.setDay("15");
		data.insertData(id, "20240101080000", "36.5", "tag");
		data.insertLove(id, "20240102");
		data.insertMenstruation(id, "20240103");
		// One row per table, so rows gives 5 for an untouched member.
		data.insertScale(id, 20240104L, 60.5, 2.5, 20.1, 40.2, 55.3, 5, 1400, 22.2);
	}

	private static ScaleAccountSettingActivity open() {
		// setup runs create, start and resume; idle lets posted work finish so the form is filled.
		ScaleAccountSettingActivity a = Robolectric.buildActivity(ScaleAccountSettingActivity.class).setup().get();
		idle();
		return a;
	}

	private static void type(ScaleAccountSettingActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Checks the latest dialog's text and presses its Ok. */
	private static void ok(String expected) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expected, dialogText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private int rows(String id) {
		// Sums the five tables: 0 means the account was wiped here, 5 means nothing was removed.
		return data.selectFindUser(id).getCount() + data.getTempData(id).getCount() + data.getLoveData(id).getCount()
				+ data.getMenstruation(id).getCount() + data.selectScale(id).getCount();
	}

	@Test
	public void theSettingsRowOpensTheProfileAndSaveStoresTheChangeOnTheServerAndHere() throws Exception {
		member("acctsave", true);
		ScaleSettingsActivity settings = Robolectric.buildActivity(ScaleSettingsActivity.class).setup().get();
		settings.findViewById(R.id.ll_scale_account_setting).performClick();
		// Under Robolectric the click only records the intent, so the test builds the next
		// activity from it.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ScaleAccountSettingActivity.class.getName(), next.getComponent().getClassName());
		ScaleAccountSettingActivity a = Robolectric.buildActivity(ScaleAccountSettingActivity.class, next).setup().get();
		idle();

		EditText id = a.findViewById(R.id.ed_update_register_id);
		assertEquals("acctsave", id.getText().toString());
		assertFalse(id.isEnabled());
		assertEquals(R.id.rb_update_woman, ((RadioGroup) a.findViewById(R.id.rg_update_scale_gender)).getCheckedRadioButtonId());
		Spinner year = a.findViewById(R.id.sp_update_register_year), month = a.findViewById(R.id.sp_update_register_month),
				day = a.findViewById(R.id.sp_update_register_day), height = a.findViewById(R.id.sp_update_register_height);
		assertEquals(String.valueOf(YEAR - 30), year.getSelectedItem());
		assertEquals("3", month.getSelectedItem());
		// The day spinner holds Integer items, while the other spinners hold Strings.
		assertEquals(15, day.getSelectedItem());
		assertEquals("160", height.getSelectedItem());
		assertEquals("acctsave@example.com", ((EditText) a.findViewById(R.id.ed_update_register_email)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.ed_update_register_pw)).getText().toString());

		a.findViewById(R.id.rb_update_man).performClick();
		year.setSelection(25); // born YEAR - 35
		month.setSelection(1); // February: the 15th stays
		height.setSelection(55); // 175
		idle();
		type(a, R.id.ed_update_register_pw, "newpass7");
		type(a, R.id.ed_update_register_pw_chk, "newpass7");
		type(a, R.id.ed_update_register_email, "acctsave@example.org");
		a.findViewById(R.id.btn_update_save).performClick();
		// Saving goes over the network, so the test waits for the success dialog instead of idling
		// once.
		await(() -> text(R.string.save_success).equals(dialogText()));

		assertTrue(serverLogin("acctsave", "newpass7"));
		// Rejecting the old password proves that the server replaced it rather than adding a
		// login.
		assertFalse(serverLogin("acctsave", "secret1"));
		Cursor c = data.selectFindUser("acctsave");
		assertTrue(c.moveToFirst());
		// Columns are password, age, gender, height, email, month and day; spinner position 1 is
		// saved as the zero-padded month 02.
		assertEquals("newpass7|35|01|175|acctsave@example.org|02|15", c.getString(1) + "|" + c.getInt(2) + "|"
				+ c.getString(3) + "|" + c.getInt(4) + "|" + c.getString(5) + "|" + c.getString(6) + "|" + c.getString(7));
		assertEquals("newpass7|35|01|175|acctsave@example.org|02|15", app.getPassword() + "|" + app.getAge() + "|"
				+ app.getGener() + "|" + app.getHeight() + "|" + app.getEmail() + "|" + app.getMonth() + "|" + app.getDay());
	}

	@Test
	public void deleteAfterItsConfirmRemovesTheAccountEverywhereAndOpensLogin() throws Exception {
		member("acctdel", true);
		ScaleAccountSettingActivity a = open();
		a.findViewById(R.id.btn_update_delete).performClick();
		// Deletion runs only after the confirm dialog's Ok is pressed.
		ok(text(R.string.scale_remove_id_content));
		await(a::isFinishing);

		assertEquals(0, rows("acctdel"));
		// The logged-in id is cleared to an empty string.
		assertEquals("", app.getId());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(serverLogin("acctdel", "secret1"));
	}

	@Test
	public void backupAfterItsConfirmLeavesABackupOnTheServerThatRestoresTheRows() throws Exception {
		member("acctbak", true);
		ScaleAccountSettingActivity a = open();
		a.findViewById(R.id.btn_update_backup).performClick();
		ok(text(R.string.backup_content));
		await(() -> text(R.string.backup_succes).equals(dialogText()));
		// The temporary backup.db in the app's database folder is removed after the upload.
		assertFalse(a.getDatabasePath("backup.db").exists());

		File restored = File.createTempFile("restored", ".db");
		// Fetches the backup from port 9654: writes id, password and e-mail with writeUTF, then
		// reads every remaining byte as the database file.
		try (Socket s = new Socket(HOMECARE.URL_DATA, 9654)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF("acctbak");
			out.writeUTF("secret1");
			out.writeUTF("acctbak@example.com");
			Files.write(restored.toPath(), new DataInputStream(s.getInputStream()).readAllBytes());
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(restored.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			// Pairs of table name and its expected row, so the loop steps by two.
			String[] expected = { "User", "acctbak|secret1|30|00|160|acctbak@example.com|03|15",
					"Data", "acctbak|20240101080000|36.5|tag", "Love", "acctbak|20240102",
					"Menstruation", "acctbak|20240103", "Scale", "acctbak|20240104|60.5|2.5|20.1|40.2|55.3|5|1400|22.2" };
			for (int i = 0; i < expected.length; i += 2) {
				Cursor c = db.rawQuery("select * from " + expected[i], null);
				// Exactly one row per table, with the table name as the failure message.
				assertEquals(expected[i], 1, c.getCount());
				c.moveToFirst();
				StringBuilder row = new StringBuilder(c.getString(0));
				for (int col = 1; col < c.getColumnCount(); col++) {
					row.append('|').append(c.getString(col));
				}
				assertEquals(expected[i + 1], row.toString());
			}
		} finally {
			db.close();
			restored.delete();
		}
	}

	@Test
	public void theFormRulesAndWifiStopTheSaveAndAnEmptyPasswordKeepsTheCurrentOne() throws Exception {
		member("acctrule", true);
		ScaleAccountSettingActivity a = open();
		String[][] cases = { // password, check, email, message
				{ "newpass7", "newpass8", "acctrule@example.org", text(R.string.register_pass_not_same) },
				{ "abc", "abc", "acctrule@example.org", text(R.string.register_pass_length) },
				{ "", "", "a@b.c", text(R.string.register_mail_length) },
				{ "", "", "acctrule.example.org", "Invalid Email format." },
				{ "", "", "acctrule@example.org", text(R.string.wifi_check) } };
		for (String[] c : cases) {
			// Compares by reference, so wifi is off only for the last case, a form that is
			// otherwise valid.
			wifi(c != cases[cases.length - 1]);
			type(a, R.id.ed_update_register_pw, c[0]);
			type(a, R.id.ed_update_register_pw_chk, c[1]);
			type(a, R.id.ed_update_register_email, c[2]);
			a.findViewById(R.id.btn_update_save).performClick();
			idle();
			ok(c[3]);
		}
		// None of the rejected saves reached the server, which still takes the new e-mail as
		// unused.
		assertEquals("the stand-in kept the old e-mail", "SUCCESS",
				get(String.format(HOMECARE.URL_INSERT_EMAIL, "acctrule@example.org")));
		Cursor row = data.selectFindUser("acctrule");
		row.moveToFirst();
		assertEquals("acctrule@example.com", row.getString(5));

		wifi(true);
		// The fields still hold the last case, an empty password and the new e-mail, now saved
		// with wifi on.
		a.findViewById(R.id.btn_update_save).performClick();
		await(() -> text(R.string.save_success).equals(dialogText()));
		// The empty password left the server password unchanged.
		assertTrue(serverLogin("acctrule", "secret1"));
		row = data.selectFindUser("acctrule");
		row.moveToFirst();
		assertEquals("secret1|acctrule@example.org", row.getString(1) + "|" + row.getString(5));
	}

	@Test
	public void aMemberTheServerRefusesKeepsEverythingHere() throws Exception {
		member("acctnone", false);
		ScaleAccountSettingActivity a = open();
		type(a, R.id.ed_update_register_email, "acctnone@example.org");
		a.findViewById(R.id.btn_update_save).performClick();
		await(() -> text(R.string.save_fail).equals(dialogText()));
		// The failure dialog has to be dismissed before delete can open its own confirm.
		ok(text(R.string.save_fail));

		a.findViewById(R.id.btn_update_delete).performClick();
		ok(text(R.string.scale_remove_id_content));
		// Delete is refused with an error, and the activity stays open.
		await(() -> text(R.string.infomation_error).equals(dialogText()));
		assertFalse(a.isFinishing());
		// All five seeded rows survive both the refused save and the refused delete.
		assertEquals(5, rows("acctnone"));
		assertEquals("acctnone", app.getId());
		Cursor row = data.selectFindUser("acctnone");
		row.moveToFirst();
		assertEquals("acctnone@example.com", row.getString(5));
	}

	@Test
	public void cancelTheBackButtonAndBackFinish() throws Exception {
		member("acctback", false);
		// 0 stands for the hardware back key instead of a view id.
		int[] ways = { R.id.btn_update_cancel, R.id.ib_scale_setting_back, 0 };
		for (int way : ways) {
			// A fresh activity for each way, since the previous one is finishing.
			ScaleAccountSettingActivity a = open();
			if (way == 0) {
				a.onBackPressed();
			} else {
				a.findViewById(way).performClick();
			}
			assertTrue(a.isFinishing());
		}
	}
}
