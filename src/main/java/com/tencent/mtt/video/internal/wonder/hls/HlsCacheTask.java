/*
 * Downloads one HLS playlist through a WonderCacheTask and stores it in the cache only if it is
 * complete. startTask builds the download and registers this object as its listener. onReceiveData
 * checks the first chunk for the "#EXTM3U" header and then appends every chunk to an in-memory
 * buffer. onDownloadFinished writes that buffer to disk when the text ends with "#EXT-X-ENDLIST".
 * The outcome reaches TaskCallback through state: 1 written, 0 not a playlist, -1 incomplete or
 * failed. Subscribers are listed for owner lookup and error fan-out.
 */
package com.tencent.mtt.video.internal.wonder.hls;

import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.video.browser.export.wc.IWonderCacheTaskOwner;
import com.tencent.mtt.video.export.basemoduleforexternal.Md5Utils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.wonder.WonderCacheTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HlsCacheTask implements WonderCacheTask.WonderCacheListener {
	private WonderCacheTask task;
	private long totalLength;
	/**
	 * Starts at 10 KB and grows as chunks are appended; the whole playlist is held in memory until
	 * the download finishes.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream(10 * 1024);
	private boolean playlistStarted = false;
	private ArrayList<CacheSubscriber> subscribers = new ArrayList<CacheSubscriber>();
	private String url;
	private String realUrl;
	private String cacheKey;
	private boolean keepAlive;
	private String referer;
	/**
	 * Starts at -1, the same value fail() sets.
	 */
	private int state = -1;
	private TaskCallback callback;

	public HlsCacheTask(String url, String cacheKey, boolean keepAlive, String referer, TaskCallback callback) {
		super();
		this.cacheKey = cacheKey;
		this.keepAlive = keepAlive;
		this.referer = referer;
		this.url = url;
		this.callback = callback;
	}

	void startTask() {
		task = VideoManager.getInstance().getWonderCacheManager().createTask(url, null, 0, -1);
		task.setCacheKey(cacheKey);
		task.setKeepAlive(keepAlive);
		// A Referer header is sent only when one was given and it is not empty.
		if (!TextUtils.isEmpty(referer)) {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", referer);
			task.setHeaders(headers);
		}
		task.setListener(this);
		task.start();
	}

	@Override
	public int onReceiveDataNoop(WonderCacheTask task, byte[] data, int off, int size, long id3Position)
			throws IOException {
		// Returns -1 for every call and does nothing with the data.
		return -1;
	}

	@Override
	public void onError(WonderCacheTask task, int error_code, String error_desc) {
		// Errors that arrive after the task was stopped are not reported.
		if (task.getState() != WonderCacheTask.TaskState.STOPPED) {
			callback.onTaskError(this);
		}
	}

	private boolean isCancelled() {
		return GlobalListener.getInstance().isCancelled(this);
	}

	void stopTask() {
		if (task != null) {
			task.stop();
			// Clearing the field makes a second stopTask do nothing and makes getTask return null
			// afterwards.
			task = null;
		}
	}

	public ByteArrayOutputStream getBuffer() {
		return buffer;
	}

	@Override
	public void onDownloadFinished(WonderCacheTask task) {
		if (task.getState() != WonderCacheTask.TaskState.STOPPED && !isCancelled()) {
			// If the header was never seen, a finished download produces no callback here.
			if (playlistStarted) {
				try {
					byte[] bytes = buffer.toByteArray();
					String content = new String(bytes, "utf-8");
					// only a complete playlist is written to the cache
					if (content.trim().endsWith("#EXT-X-ENDLIST")) {
						complete(bytes);
					} else {
						fail();
					}
				} catch (Exception e) {
					// Also reached when writePlaylist throws, so a disk failure reports state -1.
					fail();
				}
			}
		}

	}

	private void fail() {
		setState(-1);
		callback.onTaskComplete(this);
	}

	private void complete(byte[] bytes) throws IOException {
		writePlaylist(url, bytes);
		setState(1);
		callback.onTaskComplete(this);
	}

	private void setState(int state) {
		this.state = state;
	}

	void writePlaylist(String url, byte[] bytes) throws IOException {
		FileOutputStream fo = null;
		try {
			// The directory is the cache dir plus "/." and the MD5 of the url, and the file inside
			// it is that MD5 plus ".m3u8".
			File folder = new File(VideoManager.getInstance().getWonderCacheManager().getCacheDir() + "/."
					+ Md5Utils.getMD5(url));
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// written to a temporary file first, then renamed to its final name
			File list = new File(folder, "temp.m3u8");
			fo = new FileOutputStream(list);
			fo.write(bytes);
			fo.flush();
			// The stream is closed before the rename, so the file under its final name has already
			// been flushed.
			fo.close();
			list.renameTo(new File(folder, Md5Utils.getMD5(url) + ".m3u8"));
		} finally {
			FileUtils.closeQuietly(fo);
		}
	}

	@Override
	public void onResponse(WonderCacheTask task, long total) {
		this.totalLength = total;
		// The real URL is taken once the response arrives and may differ from url.
		this.realUrl = task.getRealUrl();
	}

	public long getTotalLength() {
		return totalLength;
	}

	public int getState() {
		return state;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public CharSequence getReferer() {
		return referer;
	}

	public String getUrl() {
		return url;
	}

	public WonderCacheTask getTask() {
		return task;
	}

	@Override
	public int onReceiveData(WonderCacheTask task, byte[] data, int off, int size, long id3Position) throws IOException {
		if (task.getState() == WonderCacheTask.TaskState.STOPPED) {
			return -1;
		}

		if (isCancelled()) {
			return -1;
		}

		// Once the header has been seen, each chunk is appended, and returning its size accepts
		// it.
		if (playlistStarted) {
			buffer.write(data, off, size);
			return size;
		}

		try {
			// the first data must start with the m3u8 header
			String content_start = new String(data, off, 7, "utf-8");
			if (content_start.startsWith("#EXTM3U")) {
				playlistStarted = true;
				buffer.write(data, off, size);
				return size;
			} else {
				// Content that is not a playlist sets state 0. The complete callback is skipped if
				// the task was cancelled meanwhile.
				setState(0);
				if (!isCancelled()) {
					callback.onTaskComplete(this);
				}
				return -1;
			}
		} catch (Exception e) {
			// A decoding or range error stops the download and reports an error instead of a
			// completion.
			task.stop();
			callback.onTaskError(this);
			return -1;
		}
	}

	void addSubscriber(CacheSubscriber subscriber) {
		// Null and duplicate subscribers are ignored, so each one appears at most once.
		if (subscriber == null || subscribers.contains(subscriber)) {
			return;
		}
		subscribers.add(subscriber);
	}

	ArrayList<IWonderCacheTaskOwner> getTaskOwners() {
		ArrayList<IWonderCacheTaskOwner> l = new ArrayList<IWonderCacheTaskOwner>();
		for (CacheSubscriber s : subscribers) {
			l.add(s.getTaskOwner());
		}
		return l;
	}

	void notifyDetectTypeError() {
		for (CacheSubscriber s : subscribers) {
			s.onDetectTypeError();
		}
	}

	boolean removeSubscriber(CacheSubscriber subscriber) {
		if (subscriber == null) {
			return false;
		}

		subscribers.remove(subscriber);
		// Returns true when no subscribers remain, even when the given one was never in the list.
		// A null argument returns false and changes nothing.
		return subscribers.isEmpty();
	}

	public ArrayList<CacheSubscriber> getSubscribers() {
		// Returns the live list itself, so changes made by the caller affect this task.
		return subscribers;
	}

}
