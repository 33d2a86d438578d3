package platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * The README's header and footer banner example (the app itself places none): a caller's screen
 * holding a header and a footer HandleLayout, with the cache filled by a first launch against the
 * ad server stand-in. Prints what each layout shows and what the stand-in recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersExample {

	@Test
	public void run() throws Exception {
		AdServer server = Ads.server();
		Ads.firstLaunchFillsTheCache();

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		HandleLayout header = new HandleLayout(screen, null);
		HandleLayout footer = new HandleLayout(screen, null);
		LinearLayout content = new LinearLayout(screen);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(header);
		TextView body = new TextView(screen);
		body.setText("The caller's own content");
		content.addView(body);
		content.addView(footer);
		screen.setContentView(content);
		header.init("image", "header", "HF");
		footer.init("text", "footer", "HF");
		Ads.await(() -> header.getChildCount() == 1 && footer.getChildCount() == 1);
		Thread.sleep(1000);

		System.out.println("Header shows: " + shadowOf((WebView) header.getChildAt(0)).getLastLoadDataWithBaseURL().data);
		System.out.println("Footer shows: " + shadowOf((WebView) footer.getChildAt(0)).getLastLoadData().data);
		System.out.println("The ad server stand-in recorded:");
		for (String hit : server.hits()) {
			System.out.println("  " + hit);
		}
		SingleT.removeObjects(header, footer);
		System.out.println("After SingleT.removeObjects: layouts " + SingleT.vHandleLayouts.size() + ", views " + SingleT.vViews.size());
		server.stop();
	}
}
