/*
 * Maps each playlist URL to one running HlsCacheTask, guarded by this object's lock. The first
 * subscriber creates and starts the task, later ones join it, and the last to leave stops it. The
 * same object is each task's TaskCallback, so on completion or error it drops the map entry, but
 * only while the map still holds that very task.
 */
package com.tencent.mtt.video.internal.wonder.hls;

import com.tencent.mtt.video.export.basemoduleforexternal.Md5Utils;

import java.util.HashMap;

/**
 * Keeps one HlsCacheTask per URL, shared by its subscribers, and hears how each ends.
 */
public class GlobalListener implements TaskCallback {
	private static final GlobalListener instance = new GlobalListener();
	private final HashMap<String, HlsCacheTask> tasks = new HashMap<String, HlsCacheTask>();

	public static GlobalListener getInstance() {
		return instance;
	}

	/**
	 * Caches the url's playlist for the subscriber, who joins the task already running for it.
	 */
	public synchronized void cachePlaylist(String url, boolean keepAlive, String referer, CacheSubscriber subscriber) {
		HlsCacheTask task = tasks.get(url);
		if (task == null) {
			// The task gets the URL's MD5 hex along with the URL, and this object as its callback.
			task = new HlsCacheTask(url, Md5Utils.getMD5(url), keepAlive, referer, this);
			tasks.put(url, task);
			task.startTask();
		}
		// The task's callbacks wait for this lock, so the subscriber is in before they run.
		task.addSubscriber(subscriber);
	}

	/**
	 * Takes the subscriber off; the last one off stops the task.
	 */
	public synchronized void removeSubscriber(String url, CacheSubscriber subscriber) {
		HlsCacheTask task = tasks.get(url);
		if (task != null && task.removeSubscriber(subscriber)) {
			tasks.remove(url);
			task.stopTask();
		}
	}

	synchronized boolean isCancelled(HlsCacheTask task) {
		// Compares by identity: a task that was removed, or replaced by a newer one for the same
		// URL, counts as cancelled.
		return tasks.get(task.getUrl()) != task;
	}

	@Override
	public synchronized void onTaskComplete(HlsCacheTask task) {
		if (task.getState() == 0) {
			task.notifyDetectTypeError();
		}
		drop(task);
	}

	@Override
	public synchronized void onTaskError(HlsCacheTask task) {
		drop(task);
	}

	private void drop(HlsCacheTask task) {
		// Without this check, an old task that ends late could remove a newer task started for the
		// same URL.
		if (!isCancelled(task)) {
			tasks.remove(task.getUrl());
		}
	}
}
