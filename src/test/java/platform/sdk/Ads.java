package platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.LinearLayout;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** The ad SDK's tests' device part: launches from the launcher and waits as a device runs. */
class Ads {
	static final Context context = RuntimeEnvironment.getApplication();

	static AdServer server() throws Exception {
		return new AdServer(new File("stubs/adserver"));
	}

	static SplashHandleActivity launch() {
		return Robolectric.buildActivity(SplashHandleActivity.class).setup().get();
	}

	/** The next activity the given one starts, waiting for it. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		Device.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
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
		Device.await(() -> rows(new RunTimeConfParamsTable(context).fetchAllPathEntries()) == 1
				&& rows(new ImagePathUrlTable(context).open().fetchAllPathEntries()) == 4);
	}

	/** A caller's screen holding a header and a footer HandleLayout, as S4 places them. */
	static HandleLayout[] screenWithBanners() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		HandleLayout header = new HandleLayout(screen, null);
		HandleLayout footer = new HandleLayout(screen, null);
		LinearLayout content = new LinearLayout(screen);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(header);
		content.addView(footer);
		screen.setContentView(content);
		header.init("image", "header", "HF");
		footer.init("text", "footer", "HF");
		return new HandleLayout[] { header, footer };
	}

	static long count(java.util.List<String> hits, String prefix) {
		return hits.stream().filter(h -> h.startsWith(prefix)).count();
	}
}
