package com.tencent.tbs.common.plugin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the embedding browser's plug-in manager. Nothing is downloaded here and the
 * stand-in player needs no native code: a session installs its plug-in at once, and loading an
 * installed plug-in succeeds.
 */
public class QBZipPluginSessionManager
{
  public enum DecodeType
  {
    SOFTWARE, HARDWARE, MEDIACODEC, HWANDMC, HWNALU, UNKNOW;

    public int value()
    {
      return ordinal();
    }
  }

  private static final QBZipPluginSessionManager sInstance = new QBZipPluginSessionManager();
  private final Set<Integer> mInstalled = new HashSet<Integer>();

  public static QBZipPluginSessionManager getInstance()
  {
    return sInstance;
  }

  public synchronized boolean isPluginInstalled(int pluginType)
  {
    return mInstalled.contains(pluginType);
  }

  public synchronized void startSession(int pluginType)
  {
    mInstalled.add(pluginType);
  }

  public synchronized boolean loadLibs(int pluginType)
  {
    return isPluginInstalled(pluginType);
  }
}
