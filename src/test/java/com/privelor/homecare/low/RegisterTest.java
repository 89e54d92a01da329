package com.privelor.homecare.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.privelor.homecare.low.activity.RegisterActivity;
import com.privelor.homecare.low.controller.BackUpDataController;
import com.privelor.homecare.low.controller.MakeBackupDB;
import com.privelor.homecare.low.data.HOMECARE;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

public class RegisterTest extends AppTest {
	@Before
	public void server() throws Exception {
		startServer();
		wifi(true);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** RegisterActivity with its form filled: woman, born 20 years before the first year offered, 165 cm. */
	private static RegisterActivity form(String id, String pw, String pwChk, String email) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.ed_register_id, id);
		type(a, R.id.ed_register_pw, pw);
		type(a, R.id.ed_register_pw_chk, pwChk);
		type(a, R.id.ed_register_email1, email);
		((RadioButton) a.findViewById(R.id.rb_woman)).setChecked(true);
		((Spinner) a.findViewById(R.id.sp_register_year)).setSelection(20);
		((Spinner) a.findViewById(R.id.sp_register_month)).setSelection(2);
		idle();
		((Spinner) a.findViewById(R.id.sp_register_day)).setSelection(14);
		((Spinner) a.findViewById(R.id.sp_register_height)).setSelection(45);
		idle();
		return a;
	}

	private static void say(String expected) throws Exception {
		await(() -> expected.equals(dialogText()));
	}

	/** What the stand-in sends back on the download port for these details. */
	private static byte[] download(String id, String pw, String email) throws Exception {
		try (Socket s = new Socket(HOMECARE.URL_DATA, 9654)) {
			DataOutputStream dos = new DataOutputStream(s.getOutputStream());
			dos.writeUTF(id);
			dos.writeUTF(pw);
			dos.writeUTF(email);
			dos.flush();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			s.getInputStream().transferTo(out);
			return out.toByteArray();
		}
	}

	/** Sends a database file of the app's as this member's backup, the way databaseFileUpThread does. */
	private void upload(String id, String email, String file) throws Exception {
		try (Socket s = new Socket(HOMECARE.URL_DATA, 9653)) {
			DataOutputStream dos = new DataOutputStream(s.getOutputStream());
			dos.writeUTF(id);
			dos.writeUTF("secret1");
			dos.writeUTF(email);
			dos.writeUTF("20240301");
			dos.write(Files.readAllBytes(app.getDatabasePath(file).toPath()));
			s.shutdownOutput();
			s.getInputStream().read(); // the stand-in has kept it once it closes
		}
	}

	private RegisterActivity register(String id, String email) throws Exception {
		RegisterActivity a = form(id, "secret1", "secret1", email);
		a.findViewById(R.id.btn_ok).performClick();
		await(a::isFinishing);
		return a;
	}

	@Test
	public void aValidFormJoinsSavesTheUserUploadsItsBackupAndReturnsIdAndPassword() throws Exception {
		RegisterActivity a = register("regjoin01", "regjoin01@example.com");

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("regjoin01", result.getStringExtra("id"));
		assertEquals("secret1", result.getStringExtra("pw"));
		Cursor user = data.selectFindUser("regjoin01");
		assertTrue(user.moveToFirst());
		assertEquals("secret1", user.getString(1));
		assertEquals(30, user.getInt(2));
		assertEquals("00", user.getString(3));
		assertEquals(165, user.getInt(4));
		assertEquals("regjoin01@example.com", user.getString(5));
		assertEquals("03", user.getString(6));
		assertEquals("15", user.getString(7));
		Cursor users = data.selectUser();
		assertTrue(users.moveToFirst());
		assertEquals("regjoin01", users.getString(0));
		await(() -> download("regjoin01", "secret1", "regjoin01@example.com").length > 0);
	}

	@Test
	public void anIdTakenOnTheServerIsRefused() throws Exception {
		new URL(String.format(HOMECARE.URL_INSERT_USER, "regtaken01", "other12", "regtaken01@example.com"))
				.openStream().close();
		RegisterActivity a = form("regtaken01", "secret1", "secret1", "regtaken02@example.com");
		a.findViewById(R.id.btn_ok).performClick();
		say("Duplicated ID.");
		assertFalse(a.isFinishing());
		assertEquals(0, data.selectFindUser("regtaken01").getCount());
	}

	@Test
	public void formErrorsAndNoWifiAreShownWithoutJoining() throws Exception {
		String[][] cases = { { "", "secret1", "secret1", text(R.string.register_id_null) },
				{ "regform01", "secret1", "secret2", text(R.string.register_pass_not_same) },
				{ "regform01", "secret1", "secret1", text(R.string.wifi_check) } };
		for (String[] c : cases) {
			wifi(!c[3].equals(text(R.string.wifi_check)));
			RegisterActivity a = form(c[0], c[1], c[2], "regform01@example.com");
			a.findViewById(R.id.btn_ok).performClick();
			say(c[3]);
			assertFalse(a.isFinishing());
		}
		assertEquals(0, data.selectFindUser("regform01").getCount());
		assertEquals(0, download("regform01", "secret1", "regform01@example.com").length);
	}

	/** Clicks "store" and sends these details from the restore dialog. */
	private static RegisterActivity restore(String id, String pw, String email) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.btn_store).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_backup_send_id)).setText(id);
		((EditText) d.findViewById(R.id.et_backup_send_pw)).setText(pw);
		((EditText) d.findViewById(R.id.et_backup_send_email)).setText(email);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	@Test
	public void aMembersBackupIsDownloadedAndItsRowsRestored() throws Exception {
		String id = "regback01", email = "regback01@example.com";
		RegisterActivity registered = register(id, email);
		data.insertData(id, "2024-03-01 07:10:00", "36.6", "morning");
		data.insertLove(id, "2024-03-02");
		data.insertMenstruation(id, "2024-03-05");
		data.insertScale(id, 20240301071000L, 61.5, 2.5, 24.1, 44.0, 55.2, 6, 1350, 22.6);
		new MakeBackupDB(app, new ProgressDialog(registered));
		upload(id, email, "backup.db");
		data.deleteUser(id);
		data.deleteData(id);
		data.deleteLove(id);
		data.deleteMenstruation(id);
		data.deleteScaleUserData(id);

		restore(id, "secret1", email);
		say(text(R.string.restore_succes));

		Cursor user = data.selectFindUser(id);
		assertTrue(user.moveToFirst());
		assertEquals(email, user.getString(5));
		Cursor temp = data.getTempData(id);
		assertTrue(temp.moveToFirst());
		assertEquals("36.6", temp.getString(2));
		assertEquals("morning", temp.getString(3));
		assertEquals(1, data.getLoveData(id, "2024-03-02", 1).getCount());
		assertEquals(1, data.getMenstruation(id, "2024-03").getCount());
		Cursor scale = data.selectScale(id);
		assertTrue(scale.moveToFirst());
		assertEquals(20240301071000L, scale.getLong(1));
		assertEquals(61.5, scale.getDouble(2), 0);
		assertEquals(1350, scale.getInt(8));
	}

	@Test
	public void aDownloadThatIsNotADatabaseFailsAndKeepsTheLocalRows() throws Exception {
		String id = "regjunk01", email = "regjunk01@example.com";
		register(id, email);
		data.insertData(id, "2024-03-01 07:10:00", "36.6", "morning");
		Files.write(app.getDatabasePath("junk.db").toPath(), "server error".getBytes());
		upload(id, email, "junk.db");

		restore(id, "secret1", email);
		say(text(R.string.restore_fail));
		assertEquals(1, data.selectFindUser(id).getCount());
		assertEquals(1, data.getTempData(id).getCount());
	}

	@Test
	public void wrongDetailsOrABackupWithoutItsUserRestoreNothing() throws Exception {
		String id = "regwrong01", email = "regwrong01@example.com";
		register(id, email);
		data.deleteUser(id);
		restore(id, "secret9", email);
		say(text(R.string.restore_fail));
		assertEquals(0, data.selectFindUser(id).getCount());

		new BackUpDataController(app, "nouser.db", null, 1);
		upload(id, email, "nouser.db");
		restore(id, "secret1", email);
		say(text(R.string.restore_fail));
		assertEquals(0, data.selectFindUser(id).getCount());
	}
}
