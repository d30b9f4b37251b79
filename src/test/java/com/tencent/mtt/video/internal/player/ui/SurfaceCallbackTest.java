/*
 * Tests the SurfaceHolder callback that VideoPlayer's SurfaceView registers. setUp builds a system
 * player through PlayerFactory over Robolectric's ShadowMediaPlayer, prepares it, shows its view
 * in an activity, then takes the callback and its controller from the fake holder. The tests drive
 * surfaceCreated, surfaceChanged and surfaceDestroyed by hand. They check that a start() made
 * earlier waits for the surface, that the size reaches the controller's host, that destruction
 * releases the player, and that floating mode puts the view on top.
 */
package com.tencent.mtt.video.internal.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer.PlayerType;
import com.tencent.mtt.video.internal.media.PlayerFactory;
import com.tencent.mtt.video.internal.media.WonderMediaPlayer;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager.DecodeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SurfaceCallbackTest {
	private static final String URL = "http://127.0.0.1/video.mp4";

	/**
	 * The create listener fills this with every framework MediaPlayer the shadow builds, in order;
	 * index 0 is the one inside the wrapper.
	 */
	private final List<MediaPlayer> mediaPlayers = new ArrayList<>();
	private VideoPlayer player;
	private VideoSurfaceController controller;
	private ShadowSurfaceView.FakeSurfaceHolder holder;
	private SurfaceHolder.Callback callback;

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(mediaPlayer));
		// Registers the source with the shadow as 5000 ms long with no preparation delay, so
		// prepareAsync can finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
		WonderMediaPlayer mediaPlayer = PlayerFactory.createPlayer(activity, DecodeType.HARDWARE, PlayerType.SYSTEM_PLAYER, 0, 0, null, null);
		mediaPlayer.setDataSource(activity, Uri.parse(URL), null);
		mediaPlayer.prepareAsync();
		// Runs the callbacks that the shadow posted to the main looper, so the player is prepared
		// before VideoPlayer wraps it.
		shadowOf(Looper.getMainLooper()).idle();

		player = new VideoPlayer(activity, mediaPlayer);
		activity.setContentView(player.getView());
		SurfaceView view = (SurfaceView) player.getView();
		holder = shadowOf(view).getFakeSurfaceHolder();
		// Takes the first registered callback; the cast below expects it to be the player's
		// SurfaceCallback.
		callback = holder.getCallbacks().iterator().next();
		controller = ((SurfaceCallback) callback).controller;
	}

	@Test
	public void createdSurfaceBecomesTheDisplayAndStartsPendingPlayback() {
		player.start();
		// Without a surface, start() only leaves playback pending; it begins in surfaceCreated.
		assertFalse(player.isPlaying());
		callback.surfaceCreated(holder);
		assertTrue(controller.host.surfaceReady);
		assertTrue(player.isSurfaceAttached());
		// Reads the framework MediaPlayer's private holder field to prove that the display was set
		// to this holder.
		assertSame(holder, ReflectionHelpers.getField(mediaPlayers.get(0), "mSurfaceHolder"));
		assertTrue(player.isPlaying());
		assertFalse(controller.surfaceView.isZOrderedOnTop());

		// Format 0, width 320, height 240; only the width is checked.
		callback.surfaceChanged(holder, 0, 320, 240);
		assertEquals(320, controller.host.width);
	}

	@Test
	public void destroyedSurfaceReleasesThePlayer() {
		callback.surfaceCreated(holder);
		callback.surfaceDestroyed(holder);
		assertFalse(controller.host.surfaceReady);
		assertTrue(player.isReleased());
		// END in the shadow means release() reached the framework player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());
		assertEquals(1, controller.pendingMode);
		assertEquals(1, controller.pendingFlag);
	}

	@Test
	public void floatingScreenModePutsTheSurfaceOnTop() {
		// The mode is set before the surface exists, so the z-order is decided when the surface is
		// created.
		player.setScreenMode(VideoPlayer.SCREEN_MODE_FLOATING);
		callback.surfaceCreated(holder);
		assertTrue(controller.surfaceView.isZOrderedOnTop());
	}
}
