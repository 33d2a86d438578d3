/*
 * Checks that the first launch's background work requests the configuration with the publisher id
 * and stores it as one row. The next launch must copy the stored values into
 * SplashHandleActivity's statics, ExploringDBForBanners' counter and the Ad label. Awaiting the
 * stored row is what keeps the second launch from starting before the configuration is saved.
 */
package platform.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S1: the launcher's background service fetches and stores the configuration; the next launch applies it. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {

	@Test
	public void firstLaunchStoresTheConfigurationAndTheNextLaunchAppliesIt() throws Exception {
		AdServer server = Ads.server();
		Ads.next(Ads.launch());
		Device.await(() -> Ads.rows(new RunTimeConfParamsTable(Ads.context).fetchAllPathEntries()) == 1);
		assertEquals(1, Ads.count(server.hits(), "r.platform.adsdk.example/www/delivery/79apc.php?id=" + BackgroundService.strPublisherID));
		Cursor row = new RunTimeConfParamsTable(Ads.context).fetchAllPathEntries();
		row.moveToFirst();
		// Columns 1, 2, 3, 7, 16 and 18 are joined with "|" so one compare checks six stored
		// fields. 3000 reappears below as both the splash timeout and the splash counter, 1000 as
		// the skip delay, and the texts as the skip label, first banner type and Ad label.
		assertEquals("3000|1000|Skip|Interstitial|Ad|3", row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3)
				+ "|" + row.getString(7) + "|" + row.getString(16) + "|" + row.getString(18));
		row.close();

		SplashHandleActivity next = Ads.launch();
		assertEquals("Skip", SplashHandleActivity.strButtonSkipText);
		assertEquals(3000, SplashHandleActivity.iKeepingSplashVisibleTimeOut);
		assertEquals(1000, SplashHandleActivity.iDisplaySkipButtonOnVideoAfterPeriod);
		// The stored type "Interstitial" comes first, with "Image" after it.
		assertArrayEquals(new String[] { "Interstitial", "Image" }, SplashHandleActivity.strBannerTypeStartArr);
		assertEquals(3000, ExploringDBForBanners.iCounterForSplashHit);
		assertEquals("Ad", next.tvAd.getText().toString());
		server.stop();
	}
}
