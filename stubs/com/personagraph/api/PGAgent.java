/*
 * Stand-in for the outside analytics agent (not served by any registry): it records each
 * session's start and end for the context that asked, and sends nothing.
 */
package com.personagraph.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PGAgent {
	/** "start ClassName" and "end ClassName", in the order they were called. */
	public static final List<String> sessions = new ArrayList<String>();

	public static void startSession(Context context) {
		record("start", context);
	}

	public static void endSession(Context context) {
		record("end", context);
	}

	private static synchronized void record(String event, Context context) {
		sessions.add(event + " " + context.getClass().getSimpleName());
		Log.i("PGAgent", event + " session " + context.getClass().getName());
	}
}
