/*
 * Joined to a shared HlsCacheTask through hls GlobalListener.cachePlaylist and taken off through
 * removeSubscriber.
 */
package com.tencent.mtt.video.internal.wonder.hls;

import com.tencent.mtt.video.browser.export.wc.IWonderCacheTaskOwner;

/**
 * One who waits for a playlist; the caller hands it in.
 */
public interface CacheSubscriber {
	IWonderCacheTaskOwner getTaskOwner();

	/**
	 * The URL answered with something that is not a playlist.
	 */
	void onDetectTypeError();
}
