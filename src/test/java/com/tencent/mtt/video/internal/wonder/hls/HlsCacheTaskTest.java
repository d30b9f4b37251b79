/*
 * Tests HLS playlist caching through the GlobalListener singleton against a loopback HttpServer.
 * The server offers a complete playlist, one without an end tag, an HTML page, and a playlist
 * whose answer is held back. cachePlaylist puts an HlsCacheTask into the listener's private tasks
 * map under its URL, and the entry disappears once the task is done, which cacheAndWait polls for.
 * Results are read from the task state (1 cached, 0 not a playlist, -1 not cached or cancelled),
 * from the md5-named file under the cache folder that VideoManager's host points at, and from the
 * count of onDetectTypeError calls.
 */
package com.tencent.mtt.video.internal.wonder.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.video.export.basemoduleforexternal.Md5Utils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.wonder.WonderCacheTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HlsCacheTaskTest {
	/**
	 * Ends with EXT-X-ENDLIST, which the tests treat as a complete playlist that may be cached.
	 */
	private static final String PLAYLIST = "#EXTM3U\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File cacheDir;
	private HttpServer server;
	/**
	 * Holds back the answer for /slow.m3u8 until tearDown, so that task stays running while
	 * subscribers come and go.
	 */
	private final CountDownLatch answer = new CountDownLatch(1);
	/**
	 * The singleton outlives each test; URLs still differ between tests because each server gets a
	 * fresh port.
	 */
	private final GlobalListener listener = GlobalListener.getInstance();

	private final CacheSubscriber subscriber = new Subscriber();
	private final AtomicInteger typeErrors = new AtomicInteger();

	private class Subscriber implements CacheSubscriber {
		@Override
		public com.tencent.mtt.video.browser.export.wc.IWonderCacheTaskOwner getTaskOwner() {
			return null;
		}

		@Override
		public void onDetectTypeError() {
			typeErrors.incrementAndGet();
		}
	}

	@Before
	public void setUp() throws Exception {
		cacheDir = tmp.newFolder();
		// Each test caches into its own fresh temporary folder.
		VideoManager.getInstance().setVideoHost(() -> cacheDir.getPath());
		// Port 0 binds a free ephemeral port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool keeps the blocked slow handler from holding up answers to other paths.
		server.setExecutor(Executors.newCachedThreadPool());
		serve("/full.m3u8", PLAYLIST, false);
		serve("/live.m3u8", "#EXTM3U\n#EXTINF:10,\na.ts\n", false);
		serve("/page.html", "<html></html>", false);
		serve("/slow.m3u8", PLAYLIST, true);
		server.start();
	}

	@After
	public void tearDown() {
		// Releases the slow handler before stopping the server, so its thread does not sit out the
		// full 10 s wait.
		answer.countDown();
		server.stop(0);
	}

	private void serve(String path, String body, boolean waitForAnswer) {
		server.createContext(path, exchange -> {
			try {
				if (waitForAnswer) {
					// The wait is bounded at 10 s even if tearDown never counts down.
					answer.await(10, TimeUnit.SECONDS);
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			} catch (Exception e) {
				// On failure the exchange is closed, so the connection is not left open.
				exchange.close();
			}
		});
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private Map<String, HlsCacheTask> tasks() {
		return ReflectionHelpers.getField(listener, "tasks");
	}

	/** Starts caching the url and waits until its task is done with. */
	private HlsCacheTask cacheAndWait(String url) throws InterruptedException {
		HlsCacheTask task;
		synchronized (listener) {
			listener.cachePlaylist(url, true, null, subscriber);
			task = tasks().get(url);
		}
		// 500 rounds of 10 ms poll for about 5 s before the test fails.
		for (int i = 0; i < 500; i++) {
			synchronized (listener) {
				if (!tasks().containsKey(url)) {
					return task;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("task still running");
	}

	private File cachedFile(String url) {
		String md5 = Md5Utils.getMD5(url);
		// The cache path is ".<md5>/<md5>.m3u8" under the cache folder; the failure tests check
		// that the folder part is absent.
		return new File(cacheDir, "." + md5 + "/" + md5 + ".m3u8");
	}

	@Test
	public void completePlaylistIsCached() throws Exception {
		String url = url("/full.m3u8");
		HlsCacheTask task = cacheAndWait(url);
		assertEquals(1, task.getState());
		assertArrayEquals(PLAYLIST.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(cachedFile(url).toPath()));
		assertEquals(url, task.getRealUrl());
	}

	@Test
	public void playlistWithoutEndOrHttpErrorIsNotCached() throws Exception {
		// No context is registered for /missing.m3u8, so the server answers 404.
		for (String url : new String[] { url("/live.m3u8"), url("/missing.m3u8") }) {
			assertEquals(-1, cacheAndWait(url).getState());
			assertFalse(cachedFile(url).getParentFile().exists());
		}
		// Neither a playlist without an end tag nor an HTTP error counts as a type error.
		assertEquals(0, typeErrors.get());
	}

	@Test
	public void answerThatIsNoPlaylistTellsTheSubscribers() throws Exception {
		String url = url("/page.html");
		// An HTML answer ends in state 0 and notifies the subscriber once.
		assertEquals(0, cacheAndWait(url).getState());
		assertEquals(1, typeErrors.get());
		assertFalse(cachedFile(url).getParentFile().exists());
	}

	@Test
	public void subscribersShareOneTaskAndTheLastOneOutStopsIt() {
		String url = url("/slow.m3u8");
		CacheSubscriber second = new Subscriber();
		// No locking is needed here, because the held-back answer keeps the task alive until
		// tearDown.
		listener.cachePlaylist(url, true, null, subscriber);
		HlsCacheTask task = tasks().get(url);
		listener.cachePlaylist(url, true, null, second);
		assertSame(task, tasks().get(url));
		assertEquals(2, task.getSubscribers().size());
		WonderCacheTask download = task.getTask();

		listener.removeSubscriber(url, subscriber);
		assertSame(task, tasks().get(url));
		// One remaining subscriber keeps both the task entry and its download running.
		assertEquals(WonderCacheTask.TaskState.STARTED, download.getState());
		listener.removeSubscriber(url, second);
		assertNull(tasks().get(url));
		assertTrue(listener.isCancelled(task));
		assertEquals(WonderCacheTask.TaskState.STOPPED, download.getState());
		// The cancelled task ends in -1, the same state as a failed one.
		assertEquals(-1, task.getState());
	}
}
