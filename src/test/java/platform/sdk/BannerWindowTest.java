/*
 * Checks that once the banner window has passed, every cached banner is fetched again and its
 * counter restarts. banners() renders each cached row as "old:" or "new:", depending on whether
 * its column 0 id is above 4, followed by column 1. The test waits for four old rows at 5,
 * backdates the stored creation time and waits for four new rows at 5. It then counts the
 * inventory requests.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S2: when the banner window passes, every cached banner's counter and the totals start again. */
@RunWith(RobolectricTestRunner.class)
public class BannerWindowTest {

	private static String banners() {
		Cursor c = new ImagePathUrlTable(Ads.context).open().fetchAllPathEntries();
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(Integer.parseInt(c.getString(0)) > 4 ? "new:" : "old:").append(c.getString(1)).append(' ');
		}
		c.close();
		return rows.toString();
	}

	@Test
	public void passedBannerWindowResetsEveryBanner() throws Exception {
		AdServer server = Ads.server();
		Ads.firstLaunchFillsTheCache();
		Device.await(() -> banners().equals("old:5 old:5 old:5 old:5 "));

		// Subtracting 25 * 60 * 60 * 1000 = 90,000,000 ms puts the stored creation time 25 hours
		// back.
		long dayAndAnHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
		new TimeTable(Ads.context).open().updateCreatedTimeForBanners(1, "" + dayAndAnHourAgo);
		Device.await(() -> banners().equals("new:5 new:5 new:5 new:5 "));
		String inventory = "r.platform.adsdk.example/www/delivery/79spcjs.php";
		// hits() covers every request since the server started, so the ten counted include the
		// first fill's inventory requests as well as the refill's.
		assertEquals(10, Ads.count(server.hits(), inventory));
		server.stop();
	}
}
