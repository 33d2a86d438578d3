/*
 * Serves the configuration with its banner type switched to Video, fills the cache and launches a
 * splash that must play the cached video file. The test drives Robolectric's video shadow: it sets
 * a 10-second duration, fires the prepared callback and seeks step by step, waiting for each
 * progress event before the next seek. Completion must start MainActivity and report both the
 * complete event and a full view.
 */
package platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import com.TORTEVIO.missedcallsonmail.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import com.TORTEVIO.missedcallsonmail.Device;

import standin.AdServer;

/** S3 with the configured type "Video": the video splash plays, reports its progress and moves on. */
@RunWith(RobolectricTestRunner.class)
public class SplashVideoTest {

	@Test
	public void cachedVideoPlaysWithTrackingAndCompletionMovesOn() throws Exception {
		AdServer server = Ads.server();
		String config = new String(Files.readAllBytes(new File("stubs/adserver/config.xml").toPath()), "UTF-8");
		server.put("/www/delivery/79apc.php", config.replace("<ah>Interstitial</ah>", "<ah>Video</ah>").getBytes("UTF-8"));
		Ads.firstLaunchFillsTheCache();

		SplashHandleActivity splash = Ads.launch();
		Device.await(() -> splash.v instanceof VideoView);
		VideoView video = (VideoView) splash.v;
		ShadowVideoView player = shadowOf(video);
		assertEquals("file://" + new File(Ads.context.getFilesDir(), "video.mp4"), player.getVideoPath());
		player.setDuration(10000);
		player.getOnPreparedListener().onPrepared(null);
		String track = "ads.adplatform.example/www/delivery/vd.php?bannerid=4&event=";
		// Against the 10000 ms duration these positions are 15, 30, 60 and 80 percent, each just
		// past the start, a quarter, the half and three quarters.
		int[] positions = { 1500, 3000, 6000, 8000 };
		String[] events = { "start", "firstQuartile", "midpoint", "thirdQuartile" };
		for (int i = 0; i < positions.length; i++) {
			video.seekTo(positions[i]);
			String event = track + events[i];
			// Waiting for each event before the next seek keeps the events in order and checks
			// that each has arrived once by then.
			Device.await(() -> Ads.count(server.hits(), event) == 1);
		}
		Device.await(() -> splash.tvAd.getVisibility() == View.VISIBLE && splash.btnSkipSplashStart.getVisibility() == View.VISIBLE);
		assertEquals("Ad", splash.tvAd.getText().toString());
		Device.await(() -> server.hits().stream().anyMatch(h -> h.matches(".*lg.php\\?bannerid=4&zoneid=14&cb=-?\\d+&bl=pre")));

		// As on a device, the finished video no longer plays when it reports completion; the splash's
		// progress thread (one poll each 50 ms) then stops writing the share played.
		video.stopPlayback();
		// 100 ms spans two of the progress thread's polls, so it sees the stopped video before
		// completion is reported.
		Thread.sleep(100);
		player.getOnCompletionListener().onCompletion(null);
		assertEquals(MainActivity.class.getName(), Ads.next(splash).getComponent().getClassName());
		// The view report must read 100.0 even though playback was stopped before completion was
		// reported.
		Device.await(() -> Ads.count(server.hits(), track + "complete") == 1
				&& Ads.count(server.hits(), "ads.adplatform.example/www/delivery/vt.php?bannerid=4&viewed=100.0") == 1);
		server.stop();
	}
}
