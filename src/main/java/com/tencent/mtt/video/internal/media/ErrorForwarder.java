/*
 * Turns errors from a wrapped player into decode-type or player switches for its MediaPlayerProxy.
 * It passes an error on to the proxy's own error listener only when no switch was started.
 * Switching is tried only while the proxy's state flags are zero and the failing player is a
 * WONDER_PLAYER.
 */
package com.tencent.mtt.video.internal.media;

import android.os.Build;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager;

class ErrorForwarder
  implements WonderMediaPlayer.ErrorListener
{
  final MediaPlayerProxy mOwner;
  
  ErrorForwarder(MediaPlayerProxy paramMediaPlayerProxy)
  {
    this.mOwner = paramMediaPlayerProxy;
  }
  
  @Override
  public boolean onError(WonderMediaPlayer paramWonderMediaPlayer, int what, int extra)
  {
    boolean switchStarted = false;
    if ((0 == this.mOwner.mStateFlags) && (paramWonderMediaPlayer.getPlayerType() == IMediaPlayer.PlayerType.WONDER_PLAYER))
    {
      if (what == -10203) {
        switchStarted = this.mOwner.tryDecodeType(paramWonderMediaPlayer, QBZipPluginSessionManager.DecodeType.SOFTWARE, what, -1);
      } else if (extra > 0) {
        switchStarted = this.mOwner.tryDecodeType(paramWonderMediaPlayer, QBZipPluginSessionManager.DecodeType.SOFTWARE, what, extra - 1);
      }
      // This runs after the branch above, so its result can overwrite switchStarted. A HARDWARE
      // proxy failing with extra 3 and any other code first asks for SOFTWARE with extra 2, then
      // for SOFTWARE again with extra -1.
      if ((this.mOwner.mDecodeType != QBZipPluginSessionManager.DecodeType.HARDWARE) && (this.mOwner.mDecodeType != QBZipPluginSessionManager.DecodeType.MEDIACODEC))
      {
        if (this.mOwner.mDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC)
        {
          switchStarted = this.mOwner.tryDecodeType(paramWonderMediaPlayer, QBZipPluginSessionManager.DecodeType.HARDWARE, what, -1);
        }
        else if ((!"GT-I9300".equals(Build.MODEL)) && (!"Galaxy Nexus".equals(Build.MODEL)))
        {
          switch (what)
          {
            case -10202:
            case -10201:
            case -10012:
              switchStarted = this.mOwner.tryFallbackSwitch(what);
              break;
            default:
              break;
          }
        }
      }
      else if (what != -10206)
      {
        switchStarted = this.mOwner.tryDecodeType(paramWonderMediaPlayer, QBZipPluginSessionManager.DecodeType.SOFTWARE, what, -1);
      }
    }
    // The error reaches the user listener against the proxy's wrapped player, and true is returned
    // either way.
    if ((this.mOwner.mErrorListener != null) && (!switchStarted)) {
      this.mOwner.mErrorListener.onError(this.mOwner.mPlayer, what, extra);
    }
    return true;
  }
}
