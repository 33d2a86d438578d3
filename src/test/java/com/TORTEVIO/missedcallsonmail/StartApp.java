package com.TORTEVIO.missedcallsonmail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platform.sdk.SplashHandleActivity;
import standin.AdServer;
import standin.Backend;

/**
 * The README's start: does the device's part under Robolectric. It starts the stand-ins the app
 * needs (the backend, with its outbox in target/outbox, and the ad server), starts the app from its launcher as a device would, lets the splash move on, brings up the home screen, prints what it
 * shows and saves a picture of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		new Backend(new File("target/outbox"));
		new AdServer(new File("stubs/adserver"));
		Activity splash = Robolectric.buildActivity(SplashHandleActivity.class).setup().get();
		System.out.println("Launcher started: " + splash.getClass().getName());
		Intent next = nextStarted(splash, 60000);
		System.out.println("Splash moved on to: " + next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Home screen shows:");
		print(home.getWindow().getDecorView());
		View root = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the home screen: target/home.png");
	}

	/** Runs the main looper until the activity starts another one, as a device would. */
	static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
		long until = System.currentTimeMillis() + millis;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < until) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof CompoundButton) {
			CompoundButton button = (CompoundButton) view;
			System.out.println("  [" + (button.isChecked() ? "on" : "off") + "] " + button.getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
