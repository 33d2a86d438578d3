package platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/** The ad SDK's tests' device part: launches from the launcher and waits as a device runs. */
class Ads {
	static final Context context = RuntimeEnvironment.getApplication();

	static AdServer server() throws Exception {
		return new AdServer(new File("stubs/adserver"));
	}

	/** Runs the main looper until the condition holds (or fails after 30 s). */
	static void await(BooleanSupplier condition) throws InterruptedException {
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

	static SplashHandleActivity launch() {
		return Robolectric.buildActivity(SplashHandleActivity.class).setup().get();
	}

	/** The next activity the given one starts, waiting for it. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static int rows(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** A first launch: it moves on to the app, and its background service fills the cache. */
	static void firstLaunchFillsTheCache() throws Exception {
		next(launch());
		await(() -> rows(new RunTimeConfParamsTable(context).fetchAllPathEntries()) == 1
				&& rows(new ImagePathUrlTable(context).open().fetchAllPathEntries()) == 4);
	}

	static long count(java.util.List<String> hits, String prefix) {
		return hits.stream().filter(h -> h.startsWith(prefix)).count();
	}
}
