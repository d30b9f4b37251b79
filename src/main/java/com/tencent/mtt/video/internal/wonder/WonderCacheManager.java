/*
 * Makes WonderCacheTasks for byte ranges, without keeping the owner argument, and gives the host's
 * cache folder.
 */
package com.tencent.mtt.video.internal.wonder;

import com.tencent.mtt.video.browser.export.wc.IWonderCacheTaskOwner;
import com.tencent.mtt.video.internal.engine.VideoManager;

public class WonderCacheManager {
	/**
	 * A new task for the url's bytes from start to end, -1 for the end of the resource.
	 */
	public WonderCacheTask createTask(String url, IWonderCacheTaskOwner owner, long start, long end) {
		return new WonderCacheTask(url, start, end);
	}

	public String getCacheDir() {
		// Goes through VideoManager, so a VideoHost must be set first.
		return VideoManager.getInstance().getVideoHost().getVideoCacheDir();
	}
}
