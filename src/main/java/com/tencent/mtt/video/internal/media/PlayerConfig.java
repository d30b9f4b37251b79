/*
 * Singleton facade over QBZipPluginSessionManager that checks whether a plug-in type is installed,
 * starts its session or loads its libraries, and reports fixed decoder settings.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;

import com.tencent.tbs.common.plugin.QBZipPluginSessionManager;

/**
 * The player plug-in (type 1) and its decoder settings.
 */
public class PlayerConfig
{
  private static final PlayerConfig sInstance = new PlayerConfig();
  private boolean mHwNalu = false;
  private QBZipPluginSessionManager.DecodeType mDecodeType = QBZipPluginSessionManager.DecodeType.HARDWARE;

  /**
   * The context is ignored; every call returns the same instance.
   */
  public static PlayerConfig getInstance(Context paramContext)
  {
    return sInstance;
  }

  /**
   * paramLibs is not used; readiness means only that the plug-in is installed.
   */
  public boolean isSoReady(int paramPluginType, int paramLibs)
  {
    return QBZipPluginSessionManager.getInstance().isPluginInstalled(paramPluginType);
  }

  /**
   * Starts the plug-in's session unless it is installed already.
   */
  public void prepareSoSessionIfNeed(int paramPluginType, Object paramCallback, boolean paramBoolean1, boolean paramBoolean2)
  {
    // The callback and both flags are not used; an installed plug-in gets no new session.
    if (!QBZipPluginSessionManager.getInstance().isPluginInstalled(paramPluginType)) {
      QBZipPluginSessionManager.getInstance().startSession(paramPluginType);
    }
  }

  public boolean loadLibs(int paramPluginType, int paramLibs)
  {
    return QBZipPluginSessionManager.getInstance().loadLibs(paramPluginType);
  }

  public boolean isHwNalu(int paramPluginType)
  {
    return this.mHwNalu;
  }

  /**
   * HARDWARE for every plug-in type, and isHwNalu is false for every type, because no code here
   * changes either field.
   */
  public QBZipPluginSessionManager.DecodeType getDecodeType(int paramPluginType)
  {
    return this.mDecodeType;
  }
}
