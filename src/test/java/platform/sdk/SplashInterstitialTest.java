/*
 * Runs three launches after one cache fill to check the interstitial splash. The first launch
 * shows the cached image, reveals the skip button after a delay, logs the impression to the ad
 * server and twice to the publisher log, and moves on to MainActivity. The second taps the page,
 * which starts MainActivity, then a browser on the click URL, and tracks the click. The third sets
 * strFirstActivityPath so a tap moves on to Setting instead.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.TORTEVIO.missedcallsonmail.MainActivity;
import com.TORTEVIO.missedcallsonmail.Setting;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S3: with the cache filled, the next launch shows the interstitial, logs it, and moves on. */
@RunWith(RobolectricTestRunner.class)
public class SplashInterstitialTest {

	@Test
	public void cachedInterstitialIsShownLoggedClickableAndMovesOn() throws Exception {
		AdServer server = Ads.server();
		Ads.firstLaunchFillsTheCache();

		SplashHandleActivity splash = Ads.launch();
		Device.await(() -> splash.v instanceof WebView);
		String page = shadowOf((WebView) splash.v).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src = \"file://" + new File(Ads.context.getFilesDir(), "interstitial.png") + "\""));
		// Checked before the wait, since the button starts invisible and only the awaited change
		// shows it.
		assertEquals(View.INVISIBLE, splash.btnSkipSplashStart.getVisibility());
		Device.await(() -> splash.btnSkipSplashStart.getVisibility() == View.VISIBLE);
		assertEquals("Skip", splash.btnSkipSplashStart.getText().toString());
		Device.await(() -> Ads.count(server.hits(), "ads.adplatform.example/www/delivery/lg.php?bannerid=2&zoneid=12&cb=") == 1);
		assertTrue(server.hits().stream().anyMatch(h -> h.matches(".*lg.php\\?bannerid=2&zoneid=12&cb=-?\\d+&bl=pre")));
		// Exactly two publisher-log hits with bl=pre are expected by now, counted over every
		// request since the server started.
		assertEquals(2, Ads.count(server.hits(), "m.platform.adsdk.example/www/delivery/79lgo.php?id=" + SingleT.strPublisherId + "&bl=pre"));
		assertEquals(MainActivity.class.getName(), Ads.next(splash).getComponent().getClassName());

		SplashHandleActivity tapped = Ads.launch();
		Device.await(() -> tapped.v instanceof WebView);
		tapped.v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// One tap starts two activities. The next app screen is taken from the queue first and the
		// browser intent second.
		assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
		Intent browser = shadowOf(tapped).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().matches(
				"http://ads.adplatform.example/www/delivery/ck.php\\?bannerid=2_interstitial&zoneid=12__bl=pre__cb=-?\\d+"));
		Device.await(() -> Ads.count(server.hits(), "ads.adplatform.example/www/delivery/ct.php?bannerid=2") == 1);

		// strFirstActivityPath is static, so it holds for every later launch in the same process.
		SplashHandleActivity.strFirstActivityPath = Setting.class.getName();
		SplashHandleActivity explicit = Ads.launch();
		Device.await(() -> explicit.v instanceof WebView);
		explicit.v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(Setting.class.getName(), shadowOf(explicit).getNextStartedActivity().getComponent().getClassName());
		server.stop();
	}
}
