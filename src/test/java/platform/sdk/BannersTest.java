/*
 * Checks that a screen with a header and a footer HandleLayout shows the cached banners and
 * reports each impression with its placement. It also checks that a tap opens the click URL and is
 * tracked, and that removing both layouts empties SingleT's shared lists. After removal, a
 * HandleLayout built in code registers itself in those lists again through init.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S4: a caller's header and footer HandleLayouts show the cached banners, log and track them. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {

	@Test
	public void headerShowsTheImageFooterTheTextAdAndTapsAreTracked() throws Exception {
		AdServer server = Ads.server();
		Ads.firstLaunchFillsTheCache();
		HandleLayout[] layouts = Ads.screenWithBanners();
		HandleLayout header = layouts[0];
		HandleLayout footer = layouts[1];
		Device.await(() -> header.getChildCount() == 1 && footer.getChildCount() == 1);
		String image = shadowOf((WebView) header.getChildAt(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(image, image.contains("src = \"file://" + new File(Ads.context.getFilesDir(), "image.png") + "\""));
		String text = shadowOf((WebView) footer.getChildAt(0)).getLastLoadData().data;
		assertTrue(text, text.contains(">Fresh coffee at Example Cafe</body>"));
		// cb is matched as an optionally negative number so any value passes, while bl must tell
		// the top placement from the bottom one.
		Device.await(() -> server.hits().stream().anyMatch(h -> h.matches(".*lg.php\\?bannerid=1&zoneid=11&cb=-?\\d+&bl=top"))
				&& server.hits().stream().anyMatch(h -> h.matches(".*lg.php\\?bannerid=3&zoneid=13&cb=-?\\d+&bl=bottom")));

		// An ACTION_UP at (5, 5) is the tap. The activity it starts carries the click URL, which
		// the regex expects to run on after the zone id as "__bl=Top__cb=".
		header.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent browser = shadowOf((android.app.Activity) header.getContext()).getNextStartedActivity();
		assertTrue(browser.getDataString(), browser.getDataString().matches(
				"http://ads.adplatform.example/www/delivery/ck.php\\?bannerid=1_image&zoneid=11__bl=Top__cb=-?\\d+"));
		Device.await(() -> Ads.count(server.hits(), "ads.adplatform.example/www/delivery/ct.php?bannerid=1") == 1);

		SingleT.removeObjects(header, footer);
		assertEquals(0, SingleT.vHandleLayouts.size());
		// Each of SingleT's parallel lists prints "[]" when empty, so this one string checks four
		// lists at once.
		assertEquals("[] [] [] []", SingleT.vViews + " " + SingleT.vTypes + " " + SingleT.vClickURL + " " + SingleT.vLogURL);
		assertEquals("[] []", SingleT.vHeaderZoneIds + " " + SingleT.vFooterZoneIds);

		HandleLayout inCode = new HandleLayout(header.getContext());
		// Called on a layout made after removeObjects. The next asserts expect it back in
		// vHandleLayouts, with one header zone id and exactly [text] as footer zone ids.
		inCode.init("text", "footer", "HF");
		assertTrue(SingleT.vHandleLayouts.contains(inCode));
		assertEquals("1 [text]", SingleT.vHeaderZoneIds.size() + " " + SingleT.vFooterZoneIds);
		server.stop();
	}
}
