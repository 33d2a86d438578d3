/*
 * Launches the app from SplashHandleActivity with no stored profile and waits up to 20 seconds for
 * the splash to start MainActivity; home, built from that intent, then hides the profile block and
 * shows zero calls and no mail.
 */
package com.TORTEVIO.missedcallsonmail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.sdk.SplashHandleActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherMovesOnToHomeWhichHidesDetailsWithoutProfile() throws Exception {
		SplashHandleActivity splash = Robolectric.buildActivity(SplashHandleActivity.class).setup().get();
		Intent next = StartApp.nextStarted(splash, 20000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Passing the splash's own intent starts home as a device would.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ll_tvs).getVisibility());
		// Without a profile the counter shows only ' 0', not the labelled text used once a profile
		// exists.
		assertEquals(" 0", ((TextView) home.findViewById(R.id.tv_no_of_missed_calls_x)).getText().toString());
		assertEquals("No Mails Sent", ((TextView) home.findViewById(R.id.tv_lastmail_x)).getText().toString());
	}
}
