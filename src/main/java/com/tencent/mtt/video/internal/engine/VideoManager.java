/*
 * Process-wide singleton: the embedding program sets its VideoHost, and crash-record and cache
 * code later read the cache folder through it.
 */
package com.tencent.mtt.video.internal.engine;

import com.tencent.mtt.video.internal.wonder.WonderCacheManager;

/**
 * Holds what the embedding program hands in, and the one cache manager.
 */
public class VideoManager
{
  private static final VideoManager sInstance = new VideoManager();
  private final WonderCacheManager mWonderCacheManager = new WonderCacheManager();
  /**
   * Null until setVideoHost runs, so it must be set before EngineController.clearCrashRecord or
   * WonderCacheManager.getCacheDir is called.
   */
  private VideoHost mVideoHost;

  public static VideoManager getInstance()
  {
    return sInstance;
  }

  public void setVideoHost(VideoHost paramVideoHost)
  {
    this.mVideoHost = paramVideoHost;
  }

  public VideoHost getVideoHost()
  {
    return this.mVideoHost;
  }

  public WonderCacheManager getWonderCacheManager()
  {
    return this.mWonderCacheManager;
  }

  /**
   * The embedding program's side.
   */
  public interface VideoHost
  {
    String getVideoCacheDir();
  }
}
