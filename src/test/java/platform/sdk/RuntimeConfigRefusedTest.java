/*
 * Serves a configuration whose <pId> holds no <sn> and launches once. It then checks that the
 * configuration was requested just once and stored in no row of the configuration table.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S1's error path: a configuration without <sn><pId> is refused, stored nowhere and not fetched again. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigRefusedTest {

	@Test
	public void configurationWithoutSnAndPIdIsRefused() throws Exception {
		AdServer server = Ads.server();
		server.put("/www/delivery/79apc.php", "<config><pId><ab>3</ab></pId></config>".getBytes("UTF-8"));
		Ads.next(Ads.launch());
		// Waiting for the first request and then three more seconds gives any repeat fetch time to
		// appear in the hits before the count is checked again.
		Device.await(() -> Ads.count(server.hits(), "r.platform.adsdk.example/www/delivery/79apc.php") == 1);
		Thread.sleep(3000);
		assertEquals(1, Ads.count(server.hits(), "r.platform.adsdk.example/www/delivery/79apc.php"));
		assertEquals(0, Ads.rows(new RunTimeConfParamsTable(Ads.context).fetchAllPathEntries()));
		server.stop();
	}
}
