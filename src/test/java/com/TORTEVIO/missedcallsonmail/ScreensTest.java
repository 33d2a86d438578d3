/*
 * Opens the missed-calls list, settings, SMS settings and home screens with data written straight
 * into DBClass, and checks what each shows, stores and starts. clickItem makes dialog choices: it
 * clicks an entry of the latest AlertDialog and idles the main looper so the handler's work runs.
 * One test raises the static DBClass.DATABASE_VERSION to drive an upgrade and restores it in
 * finally, so later tests are not affected.
 */
package com.TORTEVIO.missedcallsonmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.personagraph.api.PGAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's screens as a user opens them: A6 to A9. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void clickItem(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lastTenMissedCallsNewestFirstWithinAnAnalyticsSession() {
		DBClass db = new DBClass(context).open();
		// Numbers are '98765432' followed by i, so call 12 is 9876543212; only call 12 has no
		// name.
		for (int i = 1; i <= 12; i++) {
			db.insert_missed_call_list_table(i == 12 ? null : "Caller " + i, "98765432" + i, "Dec 16, 2026 " + i);
		}
		db.close();
		// Drops sessions recorded by earlier tests, so the list below holds only this screen's.
		PGAgent.sessions.clear();

		ActivityController<MissedCallsList> controller = Robolectric.buildActivity(MissedCallsList.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_missedcall_list_x);
		// Ten of the twelve calls are shown, newest first: row 0 is call 12, with 'No Name' for
		// its null name, and row 9 is call 3, so calls 1 and 2 are left out.
		assertEquals(10, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("No Name", text(newest.findViewById(R.id.tv_name_missed_x)));
		assertEquals("9876543212", text(newest.findViewById(R.id.tv_number_missed_x)));
		assertEquals("Dec 16, 2026 12", text(newest.findViewById(R.id.tv_date_missed_x)));
		assertEquals("Caller 3", text(list.getAdapter().getView(9, null, list).findViewById(R.id.tv_name_missed_x)));

		// Pausing and stopping closes the analytics session opened on start, giving exactly one
		// start entry and one end entry.
		controller.pause().stop();
		assertEquals("[start MissedCallsList, end MissedCallsList]", PGAgent.sessions.toString());
	}

	@Test
	public void aNewerDatabaseVersionStartsTheTablesAfresh() {
		DBClass db = new DBClass(context).open();
		// A stored frequency row, then a higher version, so the next open upgrades and leaves the
		// table empty.
		db.insert_Frequency_tableinfo("3");
		db.close();
		DBClass.DATABASE_VERSION = 2;
		try {
			db = new DBClass(context).open();
			Cursor freq = db.fetch_Freqency_Table();
			assertEquals(0, freq.getCount());
			freq.close();
			db.close();
		} finally {
			DBClass.DATABASE_VERSION = 1;
		}
	}

	@Test
	public void settingsSeedPickAndStoreTheFrequencyAndOpenTheOtherScreens() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		Button frequency = (Button) setting.findViewById(R.id.btn_frequency_x);
		// A fresh settings screen shows frequency 1 and a Login button, since no profile is
		// stored.
		assertEquals("1", text(frequency));
		assertEquals("Login", text(setting.findViewById(R.id.btn_login_x)));

		frequency.performClick();
		// Item 4 is the fifth choice; it is stored as '5' and replaces the existing row instead of
		// adding one, as the count of 1 shows.
		clickItem(4);
		assertEquals("5", text(frequency));
		DBClass db = new DBClass(context).open();
		Cursor freq = db.fetch_Freqency_Table();
		assertEquals(1, freq.getCount());
		freq.moveToFirst();
		assertEquals("5", freq.getString(0));
		freq.close();
		// With a stored profile, a new settings screen labels the button Profile.
		db.insert_Table_info("Ann", "ann@mail.example", "9876543210", "India");
		db.close();

		setting.findViewById(R.id.btn_sendsms_x).performClick();
		assertEquals(SendSms.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.btn_login_x).performClick();
		assertEquals(LoginSignup.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Profile", text(Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.btn_login_x)));
	}

	@Test
	public void smsSettingsTemplateSaveAndAutoReplySwitch() {
		SendSms sms = Robolectric.buildActivity(SendSms.class).setup().get();
		EditText message = (EditText) sms.findViewById(R.id.edt_sendsms_x);
		sms.findViewById(R.id.btn_save_sms_x).performClick();
		// An empty message is refused with a toast.
		assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());

		((MySwitch) sms.findViewById(R.id.pickup4)).performClick();
		// The switch marks auto-reply active and saves it in preferences; leaving before saving
		// warns with a toast.
		assertEquals("activate", SendSms.toggle_check);
		assertTrue(context.getSharedPreferences(SendSms.PREFS_SMS, 0).getBoolean(SendSms.Smsenabled, false));
		sms.onBackPressed();
		assertEquals("Save Message", ShadowToast.getTextOfLatestToast());

		// Template 2 fills in 'I'm Busy ', trailing space kept; a successful save closes the
		// screen.
		sms.findViewById(R.id.btn_templates_x).performClick();
		clickItem(2);
		assertEquals("I'm Busy ", message.getText().toString());
		sms.findViewById(R.id.btn_save_sms_x).performClick();
		assertTrue(sms.isFinishing());

		// A new screen reloads the saved text and switch state; saving new text replaces the
		// stored message, so one row remains.
		SendSms again = Robolectric.buildActivity(SendSms.class).setup().get();
		assertEquals("I'm Busy ", text(again.findViewById(R.id.edt_sendsms_x)));
		assertTrue(((MySwitch) again.findViewById(R.id.pickup4)).isChecked());
		((EditText) again.findViewById(R.id.edt_sendsms_x)).setText("In a meeting");
		again.findViewById(R.id.btn_save_sms_x).performClick();
		DBClass db = new DBClass(context).open();
		Cursor saved = db.fetch_message_tableinfo();
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("In a meeting", saved.getString(0));
		saved.close();
		db.close();
	}

	@Test
	public void homeShareRateAndFeedbackStartTheirIntents() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		home.findViewById(R.id.tv_share_x).performClick();
		// Item 0 shares by mail through a chooser wrapping an ACTION_SEND intent.
		clickItem(0);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Missed Call On Your Mail", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		home.findViewById(R.id.tv_share_x).performClick();
		// Item 1 starts an SMS intent whose body ends with the app link.
		clickItem(1);
		Intent message = shadowOf(home).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", message.getType());
		assertTrue(message.getStringExtra("sms_body").endsWith(home.app_url));

		home.findViewById(R.id.tv_rate_x).performClick();
		assertEquals(home.app_url, shadowOf(home).getNextStartedActivity().getData().toString());

		// Feedback also goes through a chooser; the wrapped intent is addressed to a fixed support
		// address.
		home.findViewById(R.id.tv_feedback_x).performClick();
		Intent feedback = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
