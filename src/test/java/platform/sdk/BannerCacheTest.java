/*
 * Launches the app with a fixed device id against the AdServer and checks the ad inventory fetches
 * and the creative cache that follow. The test waits until the first TotalBannersTable row reads 5
 * in each of four columns. It then checks that the server got five inventory requests carrying the
 * screen size, package name and MD5 of the device id, that each creative was downloaded once into
 * the files directory, and what ImagePathUrlTable holds for each of the four banners.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S2: the inventory is fetched with the screen size and telemetry, and each creative is cached once. */
@RunWith(RobolectricTestRunner.class)
public class BannerCacheTest {

	private static String totals() {
		Cursor c = new TotalBannersTable(Ads.context).open().fetchAllPathEntries();
		// Joins columns 1 to 4 of the first row, so four counts of 5 read '5555'; an empty table
		// gives ''.
		String totals = c.moveToFirst() ? c.getString(1) + c.getString(2) + c.getString(3) + c.getString(4) : "";
		c.close();
		return totals;
	}

	@Test
	public void inventoryCreativesAreDownloadedOnceAndCountedAtEachFetch() throws Exception {
		// A fixed device id, so the uid in the request can be matched against its MD5.
		shadowOf(Ads.context.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		AdServer server = Ads.server();
		Ads.next(Ads.launch());
		Device.await(() -> totals().equals("5555"));

		List<String> hits = server.hits();
		String inventory = "r.platform.adsdk.example/www/delivery/79spcjs.php?id=" + BackgroundService.strPublisherID;
		// Five inventory fetches but a single download of each creative, so later fetches reuse
		// the cached files.
		assertEquals(5, Ads.count(hits, inventory));
		Display display = ((WindowManager) Ads.context.getSystemService(WindowManager.class)).getDefaultDisplay();
		String first = hits.stream().filter(h -> h.startsWith(inventory)).findFirst().get();
		assertTrue(first, first.contains("&screenWidth=" + display.getWidth() + "&screenHeight=" + display.getHeight() + "&on=android&ov="));
		assertTrue(first, first.contains("&pn=com.TORTEVIO.missedcallsonmail&uidht=md5&uidt=android_id&uid="
				+ Parameter.md5("358240051111110") + "&v="));
		for (String creative : new String[] { "image.png", "interstitial.png", "video.mp4" }) {
			assertEquals(creative, 1, Ads.count(hits, "r.platform.adsdk.example/creatives/" + creative));
			assertTrue(creative, new File(Ads.context.getFilesDir(), creative).isFile());
		}

		Cursor c = new ImagePathUrlTable(Ads.context).open().fetchAllPathEntries();
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// Each row as columns 1, 9 and 6, the text after 'bannerid=' in column 7, and column 3
			// with the files directory removed; the text banner holds its HTML there instead of a
			// file name.
			rows.append(c.getString(1)).append(' ').append(c.getString(9)).append(' ').append(c.getString(6)).append(' ')
					.append(c.getString(7).replaceAll(".*bannerid=", "")).append(' ').append(c.getString(3).replace(Ads.context.getFilesDir() + "/", "")).append('\n');
		}
		c.close();
		assertEquals("5 web 50 1_image&zoneid=11 image.png\n"
				+ "5 web 320 2_interstitial&zoneid=12 interstitial.png\n"
				+ "5 txt 0 3_text&zoneid=13 <html><body>Fresh coffee at Example Cafe</body></html>\n"
				+ "5 video 480 4_video&zoneid=14 video.mp4\n", rows.toString());
		// Reached only when every assertion passed.
		server.stop();
	}
}
