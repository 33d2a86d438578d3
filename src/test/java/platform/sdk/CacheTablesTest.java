/*
 * Exercises the banner cache tables through several separate instances, and the memory check that
 * frees room for a new banner. The first test resets, closes and deletes tables through fresh
 * objects. It then checks that the totals table still takes an update after being cleared and
 * given a new row. The second test seeds one 100-byte creative across three tables, caps memory at
 * 150 and asks room for 100 more.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2's cache tables and memory rule, as the banner worker's several instances share them. */
@RunWith(RobolectricTestRunner.class)
public class CacheTablesTest {

	@Test
	public void resetsAndDeletesWorkFromAFreshInstanceAndTheCountRowComesBack() {
		// Each line builds a new instance, so Reset, closeDB and deleteTable run on objects that
		// never called open themselves.
		new CreativeTable(Ads.context).open();
		new CreativeTable(Ads.context).Reset();
		new TimeTable(Ads.context).open();
		TimeTable.closeDB();
		new TimeTable(Ads.context).deleteTable();
		new TimeTable(Ads.context).Reset();

		TotalBannersTable totals = new TotalBannersTable(Ads.context).open();
		totals.createPathEntry("1", "1", "1", "1");
		// updateNumberOfBanners must still report success after the table is cleared and a fresh
		// row is created.
		totals.deleteTable();
		totals.createPathEntry("0", "0", "0", "0");
		assertTrue(totals.updateNumberOfBanners(3, "1"));
	}

	@Test
	public void aFileFreedForANewBannerLeavesTheCreativeCache() throws Exception {
		// Set before the memory check, which is given no context of its own.
		HandleLayout.contextAppContext = Ads.context;
		File served = new File(Ads.context.getFilesDir(), "served.png");
		Files.write(served.toPath(), new byte[100]);
		MemoryCommunication memory = new MemoryCommunication();
		memory.imgPathUrlTable = new ImagePathUrlTable(Ads.context).open();
		memory.creativeCachedTable = new CreativeTable(Ads.context).open();
		memory.timeTable = new TimeTable(Ads.context).open();
		memory.imgPathUrlTable.createPathEntry("0", "http://ads.example/served.png", served.getPath(), "0", "100", "50",
				"", "", "web", "1", "11", "", "", "", "", "", "", "", "md5");
		memory.creativeCachedTable.createPathEntry("http://ads.example/served.png", served.getPath(), "100", "0");
		memory.timeTable.createPathEntry("0", "0", "100", "0");
		// With 100 bytes cached and 100 more asked for, 100 + 100 = 200 exceeds the 150 cap. The
		// served file is therefore expected to be deleted and its creative row removed, after
		// which 0 + 100 fits and boolShouldStoreBanner is expected true.
		MemoryCommunication.lMaxMemoryTobeUsed = 150;

		memory.checkMemoryLeft(100);
		assertFalse(served.exists());
		assertEquals(0, Ads.rows(memory.creativeCachedTable.fetchAllPathEntries()));
		assertTrue(memory.boolShouldStoreBanner);
	}
}
