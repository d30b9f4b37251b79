/*
 * Singleton with one flag, true from the start and with no setter, telling whether So download is
 * enabled.
 */
package com.tencent.mtt.video.internal.engine;

public class VideoEngineSettings
{
  private static final VideoEngineSettings sInstance = new VideoEngineSettings();
  private boolean mSoDownloadEnabled = true;

  public static VideoEngineSettings getInstance()
  {
    return sInstance;
  }

  public boolean isSoDownloadEnabled()
  {
    return this.mSoDownloadEnabled;
  }
}
