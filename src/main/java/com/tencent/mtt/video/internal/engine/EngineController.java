/*
 * Singleton holding the decode type, the native crash check switch and a crash threshold that
 * starts at 3, and deleting the crash record kept in the host's cache folder.
 */
package com.tencent.mtt.video.internal.engine;

import java.io.File;

/**
 * The engine's decoder choice and its native crash settings.
 */
public class EngineController
{
  private static final EngineController sInstance = new EngineController();
  private int mDecodeType;
  private boolean mNativeCrashCheckEnabled = true;
  private int mCrashCount = 3;

  public static EngineController getInstance()
  {
    return sInstance;
  }

  public void setDecodeType(int decodeType)
  {
    this.mDecodeType = decodeType;
  }

  public boolean isNativeCrashCheckEnabled()
  {
    return this.mNativeCrashCheckEnabled;
  }

  /**
   * How many native crashes in one day force software decoding.
   */
  public int getCrashCount()
  {
    return this.mCrashCount;
  }

  public void clearCrashRecord()
  {
    // A VideoHost must be set on VideoManager first, else getVideoHost() returns null and this
    // throws NullPointerException; a missing file is simply not deleted.
    new File(VideoManager.getInstance().getVideoHost().getVideoCacheDir(), "nativeCrash.txt").delete();
  }
}
