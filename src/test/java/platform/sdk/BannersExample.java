package platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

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

		HandleLayout[] layouts = Ads.screenWithBanners();
		HandleLayout header = layouts[0];
		HandleLayout footer = layouts[1];
		Device.await(() -> header.getChildCount() == 1 && footer.getChildCount() == 1);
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
