package com.TORTEVIO.missedcallsonmail;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The device's part in tests: its main looper, its call log, and a person opening a link. */
public class Device {

	/** Runs the main looper, as a device would, until the condition holds (or fails after 30 s). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long until = System.currentTimeMillis() + 30000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > until) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String open(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static void installCallLog() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/** A call that rang out appears in the device's call log. */
	static void missedCall(Context context, String name, String number, long date) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.CACHED_NAME, name);
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.DATE, date);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's call log: one table that tells its observers of each new call. */
	public static class CallLogProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table calls (_id integer primary key autoincrement, name text, number text, type integer, date integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("calls", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
			getContext().getContentResolver().notifyChange(uri, null);
			return row;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
