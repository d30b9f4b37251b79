/*
 * How an HlsCacheTask reports its end; hls GlobalListener implements it.
 */
package com.tencent.mtt.video.internal.wonder.hls;

public interface TaskCallback {
	void onTaskComplete(HlsCacheTask task);

	void onTaskError(HlsCacheTask task);
}
