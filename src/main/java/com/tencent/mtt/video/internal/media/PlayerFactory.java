/*
 * Creates MediaPlayerProxy instances for the system or native player type and turns construction
 * failures into a null result. isHardwareSupported reports the same CPU check the proxy uses to
 * decide whether the native player can be built.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;

import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager;

public class PlayerFactory
{
  public static boolean isHardwareSupported()
  {
    return CpuInfoUtils.isSupportedCPU();
  }
  
  /**
   * Both supported types call the same constructor, which picks the wrapped player from
   * paramPlayerType. Any RuntimeException it throws yields null.
   */
  public static WonderMediaPlayer createPlayer(Context paramContext, QBZipPluginSessionManager.DecodeType paramDecodeType, IMediaPlayer.PlayerType paramPlayerType, int paramInt1, int paramInt2, String paramString, Object callback)
  {
    MediaPlayerProxy localMediaPlayerProxy = null;
    try
    {
      if (paramPlayerType == IMediaPlayer.PlayerType.SYSTEM_PLAYER)
      {
        localMediaPlayerProxy = new MediaPlayerProxy(paramContext, paramDecodeType, paramPlayerType, paramString, callback);
      }
      else if (paramPlayerType == IMediaPlayer.PlayerType.WONDER_PLAYER)
      {
        localMediaPlayerProxy = new MediaPlayerProxy(paramContext, paramDecodeType, paramPlayerType, paramString, callback);
      }
      else
      {
        // no player is created for QVOD_PLAYER or any other type
        localMediaPlayerProxy = null;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      // a failed creation is reported as a null player
    }
    return localMediaPlayerProxy;
  }
}
