/*
 * Checks that when one banner in the served inventory has no log URL, no banner id in its click
 * URL and an empty click-track URL, the cached path rows of the other zones keep their own values.
 * The inventory text is rewritten before it is served and a first launch fills the cache. Each
 * cached row is then rendered as one line and compared with the expected text.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** S2: a zone that lacks a field keeps every zone's fields with its own banner. */
@RunWith(RobolectricTestRunner.class)
public class BannerInventoryTest {

	@Test
	public void aZoneWithoutLogUrlBannerIdOrClickTrackLeavesTheOtherZonesTheirOwn() throws Exception {
		AdServer server = Ads.server();
		String inventory = new String(Files.readAllBytes(new File("stubs/adserver/inventory.xml").toPath()), "UTF-8");
		// put replaces the body served at that path from now on, so the first launch receives the
		// inventory with zone 13's three fields stripped. The first replace removes the logUrl for
		// bannerid=3, the second cuts "bannerid=3_text&" out of the click URL, and the third
		// empties the ct.php url.
		server.put("/www/delivery/79spcjs.php", inventory
				.replace("<logUrl>http://ads.adplatform.example/www/delivery/lg.php?bannerid=3&amp;zoneid=13</logUrl>", "")
				.replace("ck.php?bannerid=3_text&amp;", "ck.php?")
				.replace("<url>http://ads.adplatform.example/www/delivery/ct.php?bannerid=3</url>", "<url></url>").getBytes("UTF-8"));
		Ads.firstLaunchFillsTheCache();

		Cursor c = new ImagePathUrlTable(Ads.context).open().fetchAllPathEntries();
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// Each row is rendered as column 11, column 10 and column 8, with the delivery prefix
			// cut off. The stripped row is expected as "13  ", with both later fields empty, while
			// every other row ends in its own log URL and a "|".
			rows.append(c.getString(11)).append(' ').append(c.getString(10)).append(' ')
					.append(c.getString(8).replace("http://ads.adplatform.example/www/delivery/", "")).append('\n');
		}
		c.close();
		assertEquals("11 1 lg.php?bannerid=1&zoneid=11|\n12 2 lg.php?bannerid=2&zoneid=12|\n13  \n14 4 lg.php?bannerid=4&zoneid=14|\n", rows.toString());
		server.stop();
	}
}
