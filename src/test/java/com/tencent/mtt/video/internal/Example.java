/*
 * Runs the embedding browser's steps under Robolectric. It sets a VideoHost, scripts the fake
 * decoders for one URL, starts the session for plug-in type 1 and gets a wonder player from
 * PlayerFactory. It then shows that player in a VideoPlayer, prepares and plays it, grabs a frame
 * and resets. Time passes only when the main looper is idled, so every player callback fires
 * inside idleFor.
 */
package com.tencent.mtt.video.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer.PlayerType;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.PlayerConfig;
import com.tencent.mtt.video.internal.media.PlayerFactory;
import com.tencent.mtt.video.internal.media.VideoCallback;
import com.tencent.mtt.video.internal.media.VideoFrameUtils;
import com.tencent.mtt.video.internal.media.WonderMediaPlayer;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager.DecodeType;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The embedding browser's part, under Robolectric: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private static final String URL = "http://127.0.0.1/movie.mp4";

	@Test
	public void play() throws Exception {
		// the browser's video host, with its cache folder
		File cacheDir = Files.createTempDirectory("video-cache").toFile();
		// VideoHost has one method, so a lambda that returns the temp folder serves; the
		// crash-record and cache code read this folder.
		VideoManager.getInstance().setVideoHost(() -> cacheDir.getPath());

		// what the device's decoders answer for this movie: 60 s, a 320x240 frame at 1 s
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 500));
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GREEN);
		ShadowMediaMetadataRetriever.addFrame(URL, 1000000L, frame);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Plug-in type 1 is the player plug-in; its session is started before PlayerFactory is
		// asked for a wonder player.
		PlayerConfig.getInstance(activity).prepareSoSessionIfNeed(1, null, false, false);
		// UNKNOW leaves the decoder to the factory, which MediaPlayerProxyTest shows choosing
		// software while another player holds hardware.
		WonderMediaPlayer mediaPlayer = PlayerFactory.createPlayer(activity, DecodeType.UNKNOW, PlayerType.WONDER_PLAYER, 0, 0, null,
				(VideoCallback) (playerType, state) -> System.out.println("state changed: player " + playerType + ", " + state));
		System.out.println("player: " + mediaPlayer.getPlayerType());

		VideoPlayer player = new VideoPlayer(activity, mediaPlayer);
		activity.setContentView(player.getView());
		// Robolectric creates no real surface, so each callback registered on the fake holder, the
		// controller's SurfaceCallback among them, is told by hand that the surface exists.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.getView()).getFakeSurfaceHolder();
		holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));

		mediaPlayer.setOnPreparedListener(mp -> System.out.println("prepared, duration " + mp.getDuration() + " ms"));
		mediaPlayer.setDataSource(activity, Uri.parse(URL), null);
		mediaPlayer.prepareAsync();
		// 500 ms is the preparation delay given to MediaInfo, so the prepared listener fires
		// during this idle and prints the 60000 ms duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Plays at once if the SurfaceCallback marked the host's surface ready; otherwise it
		// leaves a pending start.
		player.start();
		// Three seconds of looper time advance the fake player's position while it plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("playing: " + player.isPlaying() + ", position " + mediaPlayer.getCurrentPosition() + " ms");

		// Asks for the same URL and the same 1000000 µs time as the frame added above.
		Bitmap bitmap = VideoFrameUtils.getFrameBitmap(activity, URL, 1000000, null);
		System.out.println("frame at 1 s: " + bitmap.getWidth() + "x" + bitmap.getHeight());
		// Reset rather than release; MediaPlayerProxyTest shows reset releasing the wrapped player
		// on another thread and then telling a GlobalListener.
		mediaPlayer.reset();
	}
}
