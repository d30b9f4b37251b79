/*
 * Tests VideoFrameUtils under Robolectric: frames and duration metadata are registered on
 * ShadowMediaMetadataRetriever for one loopback URL, then read back through getFrameBitmap and
 * getVideoDuration. The PlayerConfig singleton is state shared across tests. The first frame
 * request, made before any plug-in session, returns null but leaves the plug-in ready, and the
 * later requests rely on that.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.tencent.common.utils.bitmap.QImageParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The plug-in stays prepared for the rest of the run, so the test that finds it missing runs
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoFrameUtilsTest {
	private static final String URL = "http://127.0.0.1/video.mp4";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aFrameWaitsForThePluginThenHasTheVideosPixels() throws Exception {
		Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// A single blue pixel in the bottom-right corner of a red frame lets the checks tell
		// orientation and scaling apart from a plain fill.
		frame.setPixel(3, 1, Color.BLUE);
		// The frame is registered under the same time value the calls below pass, so only that
		// time yields it.
		ShadowMediaMetadataRetriever.addFrame(URL, 2000000L, frame);

		assertFalse(PlayerConfig.getInstance(context).isSoReady(1, 7));
		// With the plug-in not yet ready this call gives no frame, but the next assertion shows it
		// leaves the plug-in ready.
		assertNull(VideoFrameUtils.getFrameBitmap(context, URL, 2000000, null));
		assertTrue(PlayerConfig.getInstance(context).isSoReady(1, 7));

		Bitmap bitmap = VideoFrameUtils.getFrameBitmap(context, URL, 2000000, null);
		assertEquals(4, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(Color.RED, bitmap.getPixel(0, 0));
		assertEquals(Color.BLUE, bitmap.getPixel(3, 1));

		// another requested size scales the video's frame
		QImageParams params = new QImageParams();
		params.mWidth = 8;
		params.mHeight = 8;
		// The 4x2 frame is stretched to 8x8, twice as wide and four times as high, so the corner
		// pixels must land in the corners: (0,0) stays red and (3,1) becomes (7,7).
		Bitmap scaled = VideoFrameUtils.getFrameBitmap(context, URL, 2000000, params);
		assertEquals(8, scaled.getWidth());
		assertEquals(8, scaled.getHeight());
		assertEquals(Color.RED, scaled.getPixel(0, 0));
		assertEquals(Color.BLUE, scaled.getPixel(7, 7));
	}

	@Test
	public void durationOfALocalPlaylist() throws Exception {
		// Each duration test prepares the plug-in session itself instead of relying on the frame
		// test having run first.
		PlayerConfig.getInstance(context).prepareSoSessionIfNeed(1, null, false, false);
		File playlist = tmp.newFile("list.m3u8");
		// The expected duration is the sum of the EXTINF entries: 4.5 s + 5.25 s = 9.75 s, which
		// is 9750 ms.
		Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:4.5,\na.ts\n#EXTINF:5.25,\nb.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(9750L, VideoFrameUtils.getVideoDuration(context, playlist.getPath()));
	}

	@Test
	public void durationOfAnotherUrlThroughThePlayer() {
		PlayerConfig.getInstance(context).prepareSoSessionIfNeed(1, null, false, false);
		// The shadow returns the duration metadata as a millisecond string, and getVideoDuration
		// is expected to give it back as a long.
		ShadowMediaMetadataRetriever.addMetadata(URL, MediaMetadataRetriever.METADATA_KEY_DURATION, "7300");
		assertEquals(7300L, VideoFrameUtils.getVideoDuration(context, URL));
		// A null URL gives 0 instead of an exception.
		assertEquals(0L, VideoFrameUtils.getVideoDuration(context, null));
	}
}
