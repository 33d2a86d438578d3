package com.TORTEVIO.missedcallsonmail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
		Intent next = null;
		long until = System.currentTimeMillis() + 20000;
		while (next == null && System.currentTimeMillis() < until) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ll_tvs).getVisibility());
		assertEquals(" 0", ((TextView) home.findViewById(R.id.tv_no_of_missed_calls_x)).getText().toString());
		assertEquals("No Mails Sent", ((TextView) home.findViewById(R.id.tv_lastmail_x)).getText().toString());
	}
}
