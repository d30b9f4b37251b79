/*
 * Drives MediaPlayerProxy and PlayerFactory against Robolectric's ShadowMediaPlayer. Every
 * MediaPlayer created is recorded through the shadow create listener, so lastShadow() reaches the
 * one behind the newest proxy, and the tests fire its error and info callbacks directly. Each
 * VideoCallback appends "name type state" to events, and the tests compare that list to see which
 * player gave up its place or asked for what. Time passes only when the main looper is idled.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer.PlayerType;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager.DecodeType;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerProxyTest {
	private static final String URL = "http://127.0.0.1/video.mp4";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;
	private File cacheDir;
	/**
	 * Filled in creation order by the create listener, so each create() is followed at once by
	 * lastShadow().
	 */
	private final List<ShadowMediaPlayer> shadows = new ArrayList<>();
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// TemporaryFolder gives each test a fresh folder, so a crash record written in one test
		// never reaches another.
		cacheDir = tmp.newFolder();
		VideoManager.getInstance().setVideoHost(() -> cacheDir.getPath());
		PlayerConfig.getInstance(context).prepareSoSessionIfNeed(1, null, false, false);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadows.add(shadow));
		// 5000 ms long with a 100 ms preparation delay, so idle(100) completes preparation.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
	}

	private MediaPlayerProxy create(DecodeType decodeType, PlayerType playerType, String name) {
		VideoCallback callback = (type, state) -> events.add(name + " " + type + " " + state);
		// The cast lets tests call the proxy's own methods; a null result stays null, which
		// qvodOrFailedCreationGivesNull relies on.
		return (MediaPlayerProxy) PlayerFactory.createPlayer(context, decodeType, playerType, 0, 0, null, callback);
	}

	private ShadowMediaPlayer lastShadow() {
		return shadows.get(shadows.size() - 1);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void createsSystemAndWonderPlayers() {
		// Under Robolectric the factory reports hardware decoding as supported.
		assertTrue(PlayerFactory.isHardwareSupported());
		MediaPlayerProxy system = create(DecodeType.HARDWARE, PlayerType.SYSTEM_PLAYER, "s");
		assertEquals(PlayerType.SYSTEM_PLAYER, system.getPlayerType());
		MediaPlayerProxy wonder = create(DecodeType.SOFTWARE, PlayerType.WONDER_PLAYER, "w");
		assertEquals(PlayerType.WONDER_PLAYER, wonder.getPlayerType());
		// An explicit SOFTWARE request is kept as asked.
		assertEquals(DecodeType.SOFTWARE, wonder.getDecodeType());
	}

	@Test
	public void qvodOrFailedCreationGivesNull() {
		// No player is created for QVOD_PLAYER.
		assertNull(create(DecodeType.HARDWARE, PlayerType.QVOD_PLAYER, "q"));
		// the hardware crash check needs the host's cache dir
		VideoManager.getInstance().setVideoHost(null);
		assertNull(create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "w"));
	}

	@Test
	public void playsThroughTheProxy() throws IOException {
		MediaPlayerProxy player = create(DecodeType.SOFTWARE, PlayerType.WONDER_PLAYER, "w");
		player.setOnPreparedListener(mp -> events.add("prepared"));
		player.setOnSeekCompleteListener(mp -> events.add("seeked"));
		player.setOnCompletionListener(mp -> events.add("completed"));
		player.setOnVideoStartShowingListener(mp -> events.add("showing"));
		player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
		player.setDataSource(context, Uri.parse(URL), null);
		player.prepareAsync();
		idle(100);
		// Only "prepared": nothing else fires before start, and 100 ms of idle matches the
		// preparation delay.
		assertEquals(List.of("prepared"), events);
		assertEquals(5000, player.getDuration());

		player.start();
		// The rendering-start info reaches the showing listener first and the info listener
		// second, which gives their order below.
		lastShadow().invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		idle(1000);
		assertTrue(player.isPlaying());
		// 1000 ms of looper time after start gives position 1000.
		assertEquals(1000, player.getCurrentPosition());
		player.pause();
		// Played time counts only stretches of playing: 0 to 1000 before the pause.
		assertEquals(1000, player.getPlayedTime());
		player.seekTo(3000);
		idle(0);
		player.start();
		// Playing from 3000 for 2000 ms reaches the 5000 ms end, so the completion listener fires.
		idle(2000);
		assertEquals(List.of("prepared", "showing", "info " + MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "seeked", "completed"), events);
		assertEquals(5000, player.getCurrentPosition());
		// release ends the stretch that the second start began
		player.release();
		// 1000 from the first stretch plus 2000 from the second, 3000 to 5000, gives 3000; the
		// jump made by the seek is not counted.
		assertEquals(3000, player.getPlayedTime());
		// END is the shadow's state once its MediaPlayer is released.
		assertEquals(ShadowMediaPlayer.State.END, lastShadow().getState());
	}

	@Test
	public void resetClearsListenersThenReleasesOnceAndNotifies() throws Exception {
		MediaPlayerProxy player = create(DecodeType.HARDWARE, PlayerType.SYSTEM_PLAYER, "s");
		AtomicInteger releases = new AtomicInteger();
		// mPlayer is reachable from this package, so it is replaced with a SystemMediaPlayer that
		// counts its release calls.
		player.mPlayer = new SystemMediaPlayer() {
			@Override
			public void release() {
				releases.incrementAndGet();
				super.release();
			}
		};
		// Taken after the swap, so it belongs to the new SystemMediaPlayer's MediaPlayer, not the
		// one the factory made.
		ShadowMediaPlayer shadow = lastShadow();
		player.setOnCompletionListener(mp -> events.add("completed"));
		CountDownLatch notified = new CountDownLatch(1);
		List<ShadowMediaPlayer.State> statesHeard = new ArrayList<>();
		// Records the shadow's state when notified, showing that the release came before the
		// listener ran.
		GlobalListener listener = () -> {
			statesHeard.add(shadow.getState());
			notified.countDown();
		};
		MediaPlayerProxy.setGlobalListener(listener);
		player.reset();
		// the usual teardown; ResetThread alone releases the wrapped player
		player.release();
		assertNull(shadow.getOnCompletionListener());
		// The release and the notification happen off the test thread, so the test waits up to 5
		// s.
		assertTrue(notified.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(ShadowMediaPlayer.State.END), statesHeard);
		// One release, although reset and release were both called.
		assertEquals(1, releases.get());
		assertFalse(MediaPlayerProxy.isFallbackActive());
		// The global listener is static, so it is removed to keep other tests from hearing it.
		MediaPlayerProxy.clearGlobalListener(listener);
	}

	@Test
	public void oneHardwareDecoderAtATime() {
		// The first hardware request takes the single hardware slot.
		MediaPlayerProxy first = create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "first");
		// While the slot is held, the decoder chosen for the next player is software.
		assertEquals(DecodeType.SOFTWARE, MediaPlayerProxy.chooseDecodeType(context));
		MediaPlayerProxy second = create(DecodeType.UNKNOW, PlayerType.WONDER_PLAYER, "second");
		assertEquals(DecodeType.SOFTWARE, second.getDecodeType());

		// Asking for a system player makes first give up its place: its callback hears type 1 and
		// false, and nothing was heard when second was created.
		create(DecodeType.UNKNOW, PlayerType.SYSTEM_PLAYER, "system");
		assertEquals(List.of("first " + PlayerType.WONDER_PLAYER.value() + " false"), events);
		// A second system player makes the first system player's callback hear type 0 and true.
		MediaPlayerProxy other = create(DecodeType.UNKNOW, PlayerType.SYSTEM_PLAYER, "other");
		assertEquals("system " + PlayerType.SYSTEM_PLAYER.value() + " true", events.get(1));

		// only the holder gives up the slot; a free slot gives the configured decoder again
		first.setDisplay(null);
		// first no longer holds the slot, so clearing its display leaves the choice at software.
		assertEquals(DecodeType.SOFTWARE, MediaPlayerProxy.chooseDecodeType(context));
		other.setDisplay(null);
		// Clearing the display of other, the last player created, frees the slot, and the choice
		// returns to HARDWARE, PlayerConfig's decode type.
		assertEquals(DecodeType.HARDWARE, MediaPlayerProxy.chooseDecodeType(context));
	}

	/**
	 * Writes the record layout the proxy reads: the text crashCount:, a 4-byte big-endian int, the
	 * text "\ncrashTime:", then an 8-byte big-endian long of epoch milliseconds.
	 */
	private void writeCrashRecord(int count, long time) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(cacheDir, "nativeCrash.txt")))) {
			out.writeBytes("crashCount:");
			out.writeInt(count);
			out.writeBytes("\ncrashTime:");
			out.writeLong(time);
		}
	}

	@Test
	public void nativeCrashRecordOfTodayForcesSoftware() throws IOException {
		File record = new File(cacheDir, "nativeCrash.txt");
		// Three crashes today reach EngineController's threshold of 3, so hardware is refused and
		// the record is kept.
		writeCrashRecord(3, System.currentTimeMillis());
		assertEquals(DecodeType.SOFTWARE, create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "w").getDecodeType());
		assertTrue(record.exists());

		// Two crashes today are below the threshold, so hardware is allowed and the record stays.
		writeCrashRecord(2, System.currentTimeMillis());
		assertEquals(DecodeType.HARDWARE, create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "w").getDecodeType());
		assertTrue(record.exists());

		// Three crashes from two days ago are out of date, so hardware is allowed and the record
		// is deleted.
		writeCrashRecord(3, System.currentTimeMillis() - 2 * 86400000L);
		assertEquals(DecodeType.HARDWARE, create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "w").getDecodeType());
		assertFalse(record.exists());

		// An empty record cannot be read; it is deleted and hardware is allowed.
		new FileOutputStream(record).close();
		assertEquals(DecodeType.HARDWARE, create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "w").getDecodeType());
		assertFalse(record.exists());
	}

	@Test
	public void errorsAskForAnotherDecoderOrPlayerElseReachTheCaller() {
		List<String> switches = new ArrayList<>();
		List<String> errors = new ArrayList<>();

		MediaPlayerProxy software = create(DecodeType.SOFTWARE, PlayerType.WONDER_PLAYER, "software");
		ShadowMediaPlayer softwareShadow = lastShadow();
		MediaPlayerProxy hardware = create(DecodeType.HARDWARE, PlayerType.WONDER_PLAYER, "hardware");
		ShadowMediaPlayer hardwareShadow = lastShadow();
		MediaPlayerProxy system = create(DecodeType.HARDWARE, PlayerType.SYSTEM_PLAYER, "system");
		ShadowMediaPlayer systemShadow = lastShadow();
		for (MediaPlayerProxy proxy : List.of(software, hardware, system)) {
			proxy.setOnUpdateSurfaceListener((type, decodeType, what, extra) -> switches.add(type + " " + decodeType + " " + what));
			// The error listener always answers true.
			proxy.setOnErrorListener((mp, what, extra) -> errors.add(mp.getPlayerType() + " " + what) || true);
		}
		// Drops the slot events that the three creations caused, so only events caused by errors
		// are compared.
		events.clear();

		// Error -10201 from the software wonder player asks for the system player with hardware
		// decoding, and its VideoCallback hears type 1 and true; the error listener is not told.
		softwareShadow.invokeErrorListener(-10201, 0);
		assertEquals(List.of("SYSTEM_PLAYER " + DecodeType.HARDWARE.value() + " -10201"), switches);
		assertEquals(List.of("software " + PlayerType.WONDER_PLAYER.value() + " true"), events);

		// Error 1 from the hardware wonder player asks for the same player type with software
		// decoding instead.
		hardwareShadow.invokeErrorListener(1, 0);
		assertEquals("WONDER_PLAYER " + DecodeType.SOFTWARE.value() + " 1", switches.get(1));
		assertEquals(List.of(), errors);

		// Error -10206 from the hardware wonder player and error 1 from the system player cause no
		// switch; both reach the error listener, which receives the proxy as the player.
		hardwareShadow.invokeErrorListener(-10206, 0);
		systemShadow.invokeErrorListener(1, 0);
		assertEquals(2, switches.size());
		assertEquals(List.of("WONDER_PLAYER -10206", "SYSTEM_PLAYER 1"), errors);
	}
}
