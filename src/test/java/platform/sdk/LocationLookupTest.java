/*
 * Checks that two location lookups, each from a new Parameter, leave exactly one listener
 * registered with the location manager. The count is read through Robolectric's shadow of the
 * system service.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2's telemetry: each location lookup for the inventory query replaces the previous listener. */
@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {

	@Test
	public void eachLocationLookupLeavesOneListenerRegistered() {
		new Parameter().getLocationFromCell(Ads.context);
		new Parameter().getLocationFromCell(Ads.context);
		assertEquals(1, shadowOf(Ads.context.getSystemService(LocationManager.class)).getRequestLocationUpdateListeners().size());
	}
}
