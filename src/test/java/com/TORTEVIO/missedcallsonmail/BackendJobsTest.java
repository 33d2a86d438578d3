/*
 * Drives sign-up, email verification, the home screen's mailing switch and missed-call mailing end
 * to end under Robolectric, against a Backend that keeps each mail it sends as a file in its
 * outbox folder. The before and after hooks give each test a fresh Backend in a new temporary
 * folder, so every test starts with an empty outbox. Helpers build and submit the sign-up form,
 * read the last stored profile or the missed-call rows from DBClass, and read mails in file-name
 * order. mailingOn chains registration, verification, a stored frequency and the call log into a
 * running MCMailService, which the mailing tests then feed with calls.
 */
package com.TORTEVIO.missedcallsonmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Sign-up, verification, the switch and missed-call mailing through the backend stand-in: A2 to A5. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

	/**
	 * JUnit creates this folder before each test and deletes it after; startBackend puts the
	 * outbox inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The same application context the built activities use, so the database and preferences the
	 * screens write are the ones these helpers read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		// Created before each test, so every screen built in the test talks to a live Backend with
		// an empty outbox.
		backend = new Backend(folder.newFolder("outbox"));
	}

	@After
	public void stopBackend() {
		// Runs even when a test fails, so no Backend outlives its test.
		backend.stop();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Message of the latest AlertDialog, or null when none has been shown; String.valueOf turns
	 * the CharSequence into a String that assertEquals can compare.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Reads every outbox file as UTF-8 text; the tests index mails by this name order, for example
	 * mails()[0] for the verification mail.
	 */
	private String[] mails() throws Exception {
		String[] names = backend.outbox().list();
		// File.list promises no order, so sorting keeps the indexes stable.
		Arrays.sort(names);
		String[] mails = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			mails[i] = new String(Files.readAllBytes(new File(backend.outbox(), names[i]).toPath()), "UTF-8");
		}
		return mails;
	}

	private LoginSignup submit(String name, String email, String mobile, String country) {
		// setup runs the whole create, start and resume lifecycle, so each call gets a new screen.
		LoginSignup screen = Robolectric.buildActivity(LoginSignup.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_name_x)).setText(name);
		((EditText) screen.findViewById(R.id.edt_email_x)).setText(email);
		((EditText) screen.findViewById(R.id.edt_mobile_no_x)).setText(mobile);
		((EditText) screen.findViewById(R.id.edt_country_x)).setText(country);
		// The click runs the form's checks and, when they pass, the sign-up; callers wait for any
		// asynchronous reply with Device.await.
		screen.findViewById(R.id.btn_submit_x).performClick();
		return screen;
	}

	private String storedProfile() {
		DBClass db = new DBClass(context).open();
		Cursor c = db.fetech_Table();
		String profile = c.moveToLast() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) : null;
		c.close();
		db.close();
		return profile;
	}

	/** Registers through the backend as sign-up does, stores the profile, and optionally verifies. */
	private void registered(String email, boolean verify) throws Exception {
		service.signup(email, "Ann Lee", "9876543210", "India");
		// Stores the same profile locally, so home and the switch find one.
		DBClass db = new DBClass(context).open();
		db.insert_Table_info("Ann Lee", email, "9876543210", "India");
		db.close();
		if (verify) {
			Matcher link = Pattern.compile("http://\\S+").matcher(mails()[0]);
			assertTrue(link.find());
			assertEquals("Your email " + email + " is verified.", Device.open(link.group()));
		}
	}

	@Test
	public void signupRegistersStoresTheProfileAndAsksToVerify() throws Exception {
		// The email is new to the backend, so this submit registers it and asks for verification.
		submit("Ann Lee", "ann-lee@mail.example", "9876543210", "India");
		Device.await(() -> "Verify your email to activate the application".equals(dialogMessage()));
		assertEquals("Valid But Email Not Verfied", backend.check("ann-lee@mail.example"));
		assertEquals("Ann Lee|ann-lee@mail.example|9876543210|India", storedProfile());
		assertTrue(mails()[0].startsWith("To: ann-lee@mail.example\nSubject: Verify your email"));

		// Dropping the local database leaves the app with no profile while the backend still knows
		// the email; the second submit then gets the verified-and-validated answer and stores the
		// profile again.
		context.deleteDatabase("dbname");
		submit("Ann Lee", "ann-lee@mail.example", "9876543210", "India");
		Device.await(() -> "Your email is verified and validated.".equals(dialogMessage()));
		assertEquals("Ann Lee|ann-lee@mail.example|9876543210|India", storedProfile());

		// A stored profile opens the screen in profile mode: the heading reads Profile, the email
		// can't be edited and submit is hidden.
		LoginSignup profile = Robolectric.buildActivity(LoginSignup.class).setup().get();
		assertEquals("Profile", text(profile.findViewById(R.id.tv_profile_x)));
		assertFalse(profile.findViewById(R.id.edt_email_x).isEnabled());
		assertEquals(View.GONE, profile.findViewById(R.id.btn_submit_x).getVisibility());
	}

	@Test
	public void eachWrongFieldStopsTheSignup() throws Exception {
		// Each submit has exactly one wrong field, in name, email, mobile and country order, to
		// check that field's own message.
		LoginSignup screen = submit("", "ann@mail.example", "9876543210", "India");
		assertEquals("Enter Name", String.valueOf(((EditText) screen.findViewById(R.id.edt_name_x)).getError()));
		// The bad email is reported by a toast and the field is cleared, rather than through a
		// field error.
		screen = submit("Ann", "ann@mail", "9876543210", "India");
		assertEquals("Invalid email Address", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen.findViewById(R.id.edt_email_x)));
		// Nine digits, one fewer than the valid number.
		screen = submit("Ann", "ann@mail.example", "987654321", "India");
		assertEquals(" Enter Valid Mobile Number ", String.valueOf(((EditText) screen.findViewById(R.id.edt_mobile_no_x)).getError()));
		screen = submit("Ann", "ann@mail.example", "9876543210", "");
		assertEquals("Enter Country", String.valueOf(((EditText) screen.findViewById(R.id.edt_country_x)).getError()));

		// Always true, so this just idles the main looper once; any request a submit queued would
		// run before the checks below.
		Device.await(() -> true);
		// None of the four submits reached the backend or the local profile table.
		assertEquals("No Such Email", backend.check("ann@mail.example"));
		assertNull(storedProfile());
		// The frequency table still holds a first row of '1', though no submit passed.
		DBClass db = new DBClass(context).open();
		Cursor freq = db.fetch_Freqency_Table();
		assertTrue(freq.moveToFirst());
		assertEquals("1", freq.getString(0));
		freq.close();
		db.close();
	}

	@Test
	public void homeShowsTheProfileAndWarnsWhileUnverified() throws Exception {
		registered("ann@mail.example", false);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tvs).getVisibility());
		// The labels carry their own padding, so these comparisons are exact to the space.
		assertEquals("Name         : Ann Lee", text(home.findViewById(R.id.tv_name_main_x)));
		assertEquals("Email         : ann@mail.example", text(home.findViewById(R.id.tv_email_main_x)));
		assertEquals("Phone No : 9876543210", text(home.findViewById(R.id.tv_mobile_main_x)));
		// Here the counter ends in a space; once calls have been mailed it reads without one, as
		// the mailing test shows.
		assertEquals("No Of Missed Calls Sent :  0 ", text(home.findViewById(R.id.tv_no_of_missed_calls_x)));
		assertEquals("Last Email Sent On : No Mail Sent", text(home.findViewById(R.id.tv_lastmail_x)));
		assertTrue(dialogMessage().startsWith("Registration completed successfully but not verified"));
	}

	@Test
	public void switchStartsMailingOnlyForAVerifiedProfileAndIsRestored() throws Exception {
		// Phase one: no profile is stored, so the switch springs back off.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MySwitch toggle = (MySwitch) home.findViewById(R.id.pickup3);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("Not Yet Registered ! Register now it's free", dialogMessage());

		// Phase two: a local profile the backend does not know; a new home is built so it reads
		// the profile.
		DBClass db = new DBClass(context).open();
		db.insert_Table_info("Ann Lee", "ann@mail.example", "9876543210", "India");
		db.close();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		toggle = (MySwitch) home.findViewById(R.id.pickup3);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("No Such  Email Existed", dialogMessage());

		// Phase three: the backend knows the email, but it is unverified.
		service.signup("ann@mail.example", "Ann Lee", "9876543210", "India");
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("Your Email Not Verfied, Please Check Your Email ", dialogMessage());

		Device.open(mails()[0].replaceAll("(?s).*(http://\\S+).*", "$1"));
		// Clears earlier starts, so the next started service read below is the one this click
		// starts.
		shadowOf(home).clearStartedServices();
		toggle.performClick();
		assertTrue(toggle.isChecked());
		assertEquals(MCMailService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		// Only now does the switch stay on, start MCMailService and save the on state.
		assertTrue(context.getSharedPreferences(MainActivity.PREFS_NAME, 0).getBoolean(MainActivity.Callsenabled, false));

		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals(MCMailService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
		// Reading with a default of true proves that false was actually written.
		assertFalse(context.getSharedPreferences(MainActivity.PREFS_NAME, 0).getBoolean(MainActivity.Callsenabled, true));

		// Turned on again; a new home reads the saved state, shows the switch on and starts the
		// service itself.
		toggle.performClick();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((MySwitch) next.findViewById(R.id.pickup3)).isChecked());
		assertEquals(MCMailService.class.getName(), shadowOf(next).getNextStartedService().getComponent().getClassName());

		// With the backend down, turning the switch off and on again fails the check: it stays
		// off, with the unknown-email message.
		backend.stop();
		toggle.performClick();
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("No Such  Email Existed", dialogMessage());
	}

	/** Home, from which mailingOn turned the switch on. */
	private ActivityController<MainActivity> homeScreen;

	/** The switch turned on, as in A4: returns the service as Android creates it from that intent. */
	private MCMailService mailingOn() throws Exception {
		registered("ann@mail.example", true);
		DBClass db = new DBClass(context).open();
		// With frequency 2, the mailing test sees call one held back, calls one and two mailed
		// together, and call three left pending.
		db.insert_Frequency_tableinfo("2");
		db.close();
		// Installed before home starts the service, so the call log exists when the service uses
		// it.
		Device.installCallLog();
		homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = homeScreen.get();
		home.findViewById(R.id.pickup3).performClick();
		// Robolectric records started services but does not run them, so buildService creates this
		// one and runs one onStartCommand with its intent.
		Intent start = shadowOf(home).getNextStartedService();
		return Robolectric.buildService(MCMailService.class, start).create().startCommand(0, 1).get();
	}

	/**
	 * Rows in the missed-call table; the mailing tests read it as the calls still waiting to be
	 * mailed.
	 */
	private int batch() {
		DBClass db = new DBClass(context).open();
		Cursor c = db.fetch_Missedcall_Table();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void missedCallsAreRepliedToByTextAndMailedInBatches() throws Exception {
		mailingOn();
		// Turns auto-reply on and saves its text, so each missed call is answered with it by SMS.
		SendSms sms = Robolectric.buildActivity(SendSms.class).setup().get();
		sms.findViewById(R.id.pickup4).performClick();
		((EditText) sms.findViewById(R.id.edt_sendsms_x)).setText("Driving, will call back");
		sms.findViewById(R.id.btn_save_sms_x).performClick();
		ShadowSmsManager texts = shadowOf(android.telephony.SmsManager.getDefault());

		// Call one is answered by SMS at once, but the outbox still holds only the verification
		// mail, because the batch of two is not yet full.
		Device.missedCall(context, "Cy", "5550001", 1765880000000L);
		assertEquals("5550001", texts.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Driving, will call back", texts.getLastSentTextMessageParams().getText());
		assertEquals(1, mails().length);
		// Call two fills the batch, so it is mailed together with call one.
		Device.missedCall(context, null, "5550002", 1765880060000L);
		assertEquals("5550002", texts.getLastSentTextMessageParams().getDestinationAddress());
		// Call three has an empty number, so no text goes out and the last destination stays
		// 5550002.
		Device.missedCall(context, null, "", 1765880120000L);
		assertEquals("5550002", texts.getLastSentTextMessageParams().getDestinationAddress());

		String[] mails = mails();
		assertEquals(2, mails.length);
		// A limit of 4 splits off three lines and keeps the whole body in mail[3]; the body starts
		// with call one's 'Cy;5550001;' and contains call two's number after '/;'.
		String[] mail = mails[1].split("\n", 4);
		assertEquals("To: ann@mail.example", mail[0]);
		assertEquals("Subject: Missed Call From (5550002)", mail[1]);
		assertTrue(mail[3], mail[3].startsWith("Cy;5550001;") && mail[3].contains("/;5550002;"));
		assertEquals(1, batch());

		DBClass db = new DBClass(context).open();
		Cursor list = db.fetch_ten_records();
		// All three calls are in the list, the one with the empty number included.
		assertEquals(3, list.getCount());
		list.close();
		Cursor total = db.fetch_no_of_calls_Table();
		assertTrue(total.moveToFirst());
		// The sent counter counts the two mailed calls and carries MainActivity.date_current.
		assertEquals("2", total.getString(0));
		assertEquals(MainActivity.date_current, total.getString(1));
		total.close();
		db.close();

		// Restarting home makes it read the counter again: two calls, with no trailing space.
		homeScreen.pause().stop().restart().start().resume();
		assertEquals("No Of Missed Calls Sent :  2", text(homeScreen.get().findViewById(R.id.tv_no_of_missed_calls_x)));
	}

	@Test
	public void offlineTheBatchWaitsForTheNextCall() throws Exception {
		mailingOn();
		Robolectric.buildActivity(SendSms.class).setup().get().findViewById(R.id.pickup4).performClick();
		ShadowSmsManager texts = shadowOf(android.telephony.SmsManager.getDefault());
		// Cleared, so a null below proves that no text went out in this test.
		texts.clearLastSentTextMessageParams();
		// With no active network, neither call gets a text or a mail, and both wait as pending
		// rows.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Device.missedCall(context, "Cy", "5550001", 1765880000000L);
		Device.missedCall(context, "Dee", "5550002", 1765880060000L);
		assertNull(texts.getLastSentTextMessageParams());
		assertEquals(1, mails().length);
		assertEquals(2, batch());
	}
}
