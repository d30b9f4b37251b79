/*
 * Downloads one URL, or a byte range of it, over HttpURLConnection on a new thread for each
 * start(), and pushes each buffer it reads to the listener. state is volatile and shared between
 * threads. start() sets STARTED, and stop() sets STOPPED and disconnects the live connection from
 * the caller's thread. The worker thread moves the task to FINISHED or FAILED unless STOPPED got
 * there first. Headers, keep-alive and the listener must be set before start(), because the worker
 * reads them without a lock.
 */
package com.tencent.mtt.video.internal.wonder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP download on its own thread. The listener hears the response, then each chunk until it
 * answers below 0 or the task is stopped, then the end; or an error.
 */
public class WonderCacheTask implements Runnable {
	public enum TaskState {
		CREATED, STARTED, FINISHED, FAILED, STOPPED
	}

	public interface WonderCacheListener {
		void onResponse(WonderCacheTask task, long total);

		/**
		 * Returns how much of the data was taken, below 0 to end the download.
		 */
		int onReceiveData(WonderCacheTask task, byte[] data, int off, int size, long id3Position) throws IOException;

		int onReceiveDataNoop(WonderCacheTask task, byte[] data, int off, int size, long id3Position) throws IOException;

		void onDownloadFinished(WonderCacheTask task);

		void onError(WonderCacheTask task, int error_code, String error_desc);
	}

	private final String url;
	private final long start;
	private final long end;
	private String cacheKey;
	private boolean keepAlive;
	private Map<String, String> headers;
	private WonderCacheListener listener;
	private volatile TaskState state = TaskState.CREATED;
	private volatile HttpURLConnection connection;
	private String realUrl;

	/**
	 * The bytes from start to end, -1 for the end of the resource.
	 */
	WonderCacheTask(String url, long start, long end) {
		this.url = url;
		this.start = start;
		this.end = end;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setListener(WonderCacheListener listener) {
		this.listener = listener;
	}

	public TaskState getState() {
		return state;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void start() {
		state = TaskState.STARTED;
		new Thread(this, "wonder_cache").start();
	}

	public void stop() {
		state = TaskState.STOPPED;
		// The field is read once into a local because the worker sets it; disconnecting can break
		// a blocked read with an IOException, and fail() then keeps STOPPED but still calls
		// onError.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
			// start 0 and end -1 send no Range; start 100 and end -1 send bytes=100-; start 0 and
			// end 499 send bytes=0-499.
			if (start > 0 || end >= 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : ""));
			}
			// HttpURLConnection follows same-protocol redirects by default, so realUrl below may
			// differ from url.
			int code = conn.getResponseCode();
			// Any 4xx or 5xx goes to onError with the HTTP code, and neither onResponse nor
			// onDownloadFinished is called.
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				fail(code, conn.getResponseMessage());
				return;
			}
			realUrl = conn.getURL().toString();
			// getContentLengthLong gives -1 when the server sends no length.
			listener.onResponse(this, conn.getContentLengthLong());
			byte[] data = new byte[8192];
			try (InputStream in = conn.getInputStream()) {
				int size;
				// STOPPED is checked before each read, so a stop between chunks ends the loop
				// without another onReceiveData.
				while (state != TaskState.STOPPED && (size = in.read(data)) >= 0) {
					// The id3 position passed here is always -1; a negative answer ends the loop
					// early, and the task still becomes FINISHED.
					if (listener.onReceiveData(this, data, 0, size, -1) < 0) {
						break;
					}
				}
			}
			if (state != TaskState.STOPPED) {
				state = TaskState.FINISHED;
			}
			// Also called after a stop or an early end, so getState() is what tells a finished
			// download from a stopped one.
			listener.onDownloadFinished(this);
		} catch (IOException e) {
			// -1 marks a network or stream failure rather than an HTTP code.
			fail(-1, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(int code, String desc) {
		// A stopped task stays STOPPED, though its listener still hears the error.
		if (state != TaskState.STOPPED) {
			state = TaskState.FAILED;
		}
		listener.onError(this, code, desc);
	}
}
