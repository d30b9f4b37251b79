/*
 * Wraps one WonderMediaPlayer, which the constructor makes either the native WonderPlayer or a
 * SystemMediaPlayer, passes playback calls to it and remembers the listeners set on it. A static
 * active-player slot, guarded by sInstanceLock, is taken by system proxies and hardware-class
 * Wonder proxies; while it is taken, chooseDecodeType answers SOFTWARE. Errors go through
 * ErrorForwarder, which calls tryDecodeType or tryFallbackSwitch to ask the update-surface
 * listener for a switch. mStateFlags records display clearing, reset and release. reset hands the
 * wrapped player to ResetThread, which calls releasePlayer and then notifyGlobalListener.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.video.internal.engine.EngineController;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.tbs.common.plugin.QBZipPluginSessionManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class MediaPlayerProxy implements WonderMediaPlayer
{
  /**
   * This single listener is told through notifyGlobalListener after each background release. It is
   * read and written under sListenerLock.
   */
  private static GlobalListener sGlobalListener;
  private static Object sInstanceLock;
  /**
   * reset sets this to whether any proxy held the active slot, and releasePlayer clears it.
   */
  private static boolean sFallbackActive;
  /**
   * The proxy holding hardware or system decoding. chooseDecodeType returns SOFTWARE while this is
   * non-null.
   */
  private static MediaPlayerProxy sActivePlayer;
  private static Object sListenerLock;
  private Uri uri;
  private Map<String, String> headers;
  private WonderMediaPlayer.PreparedListener preparedListener;
  private WonderMediaPlayer.CompletionListener completionListener;
  private WonderMediaPlayer.SeekCompleteListener seekCompleteListener;
  private WonderMediaPlayer.VideoSizeChangedListener videoSizeListener;
  private WonderMediaPlayer.PlayerListener playerListener;
  private WonderMediaPlayer.InfoListener infoListener;
  private WonderMediaPlayer.UpdateSurfaceListener updateSurfaceListener;
  private WonderMediaPlayer.TimedTextListener timedTextListener;
  private WonderMediaPlayer.DepInfoListener depInfoListener;
  
  /**
   * Every failure here surfaces as a RuntimeException: a callback that is not a VideoCallback
   * (ClassCastException), a failed library load, or a null wrapped player.
   */
  public MediaPlayerProxy(Context paramContext, QBZipPluginSessionManager.DecodeType paramDecodeType, IMediaPlayer.PlayerType paramPlayerType, String paramString, Object callback)
  {
    mVideoCallback = (VideoCallback) callback;
    if (mContext != paramContext) {
      mContext = paramContext;
    }
    // UNKNOW means pick one: the configured type when no proxy holds the active slot, otherwise
    // SOFTWARE.
    if (paramDecodeType != QBZipPluginSessionManager.DecodeType.UNKNOW) {
      mDecodeType = paramDecodeType;
    } else {
      mDecodeType = chooseDecodeType(mContext);
    }
    // A WONDER_PLAYER request on an unsupported CPU takes the system-player branch below instead.
    if ((paramPlayerType == IMediaPlayer.PlayerType.WONDER_PLAYER) && (CpuInfoUtils.isSupportedCPU())) {
      if (!PlayerConfig.getInstance(mContext).loadLibs(1, 7)) {
        throw new RuntimeException("failed to sw loadlibs: ");
      }
      EngineController.getInstance().setDecodeType(mDecodeType.value());
      QBZipPluginSessionManager.DecodeType localDecodeType = mDecodeType;
      // HWNALU replaces HARDWARE only in what is handed to the native player; mDecodeType stays
      // HARDWARE.
      if ((mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) && (PlayerConfig.getInstance(mContext).isHwNalu(1))) {
        localDecodeType = QBZipPluginSessionManager.DecodeType.HWNALU;
      }
      // Fall back to software decoding when today's native crash record has reached the configured
      // crash count; a record from another day or an unreadable one is removed.
      if ((mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) && (EngineController.getInstance().isNativeCrashCheckEnabled()))
      {
        String cacheDir = VideoManager.getInstance().getVideoHost().getVideoCacheDir();
        if (!TextUtils.isEmpty(cacheDir))
        {
          File crashFile = new File(cacheDir + "/nativeCrash.txt");
          double crashDay = 0.0D;
          double today = 1.0D;
          int storedCount = -1;
          if (crashFile.exists())
          {
            int crashCount = 0;
            RandomAccessFile localRandomAccessFile = null;
            try
            {
              // A crash count of zero or less skips the read. crashDay and today then stay 0 and 1,
              // so the record is deleted below.
              if ((crashCount = EngineController.getInstance().getCrashCount()) > 0)
              {
                // The record is the text "crashCount:", a 4-byte int, the text "\ncrashTime:",
                // then an 8-byte millisecond time. Each read therefore first skips its label's
                // length.
                localRandomAccessFile = new RandomAccessFile(crashFile, "rw");
                localRandomAccessFile.skipBytes("crashCount:".length());
                storedCount = localRandomAccessFile.readInt();
                localRandomAccessFile.skipBytes("\ncrashTime:".length());
                long crashTime = localRandomAccessFile.readLong();
                long now = System.currentTimeMillis();
                // Integer division gives a day index since the epoch. A crashTime of 172,800,001
                // ms is day 2, and so is any now from 172,800,000 to 259,199,999 ms.
                crashDay = Math.floor(crashTime / 86400000L);
                today = Math.floor(now / 86400000L);
              }
            }
            catch (Exception localException)
            {
              // handled in the finally block, which discards the record
            }
            finally
            {
              FileUtils.closeQuietly(localRandomAccessFile);
              if (crashDay == today)
              {
                // Example: with getCrashCount returning 3 and a stored count of 3 from today, this
                // proxy decodes in software, while a stored count of 2 keeps HARDWARE.
                if (storedCount >= crashCount)
                {
                  mDecodeType = QBZipPluginSessionManager.DecodeType.SOFTWARE;
                  localDecodeType = QBZipPluginSessionManager.DecodeType.SOFTWARE;
                }
              }
              else
              {
                crashFile.delete();
                EngineController.getInstance().clearCrashRecord();
              }
            }
          }
        }
      }
      // Hardware-class decoders claim the active slot. A crash fallback to SOFTWARE above skips
      // this.
      if ((mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) || (mDecodeType == QBZipPluginSessionManager.DecodeType.MEDIACODEC) || (mDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC)) {
        setActivePlayer(this);
      }
      QBZipPluginSessionManager.DecodeType localVideoDecodeType = localDecodeType;
      if (localDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC) {
        localVideoDecodeType = QBZipPluginSessionManager.DecodeType.MEDIACODEC;
      }
      // The first argument is always SOFTWARE's value. The second carries the video decode type,
      // with HWANDMC passed as MEDIACODEC.
      this.mPlayer = WonderPlayer.newInstance(QBZipPluginSessionManager.DecodeType.SOFTWARE.value(), localVideoDecodeType.value());
    }
    else
    {
      // The system branch takes the slot from whichever proxy held it. It first calls that proxy's
      // callback: WONDER_PLAYER and false for a Wonder proxy with zero flags, SYSTEM_PLAYER and
      // true for a system proxy.
      MediaPlayerProxy localMediaPlayerProxy = getActivePlayer();
      if (localMediaPlayerProxy != null)
      {
        if (localMediaPlayerProxy.getPlayerType() == IMediaPlayer.PlayerType.WONDER_PLAYER)
        {
          if (0 == localMediaPlayerProxy.mStateFlags) {
            localMediaPlayerProxy.notifyState(IMediaPlayer.PlayerType.WONDER_PLAYER.value(), false);
          }
        }
        else {
          localMediaPlayerProxy.notifyState(IMediaPlayer.PlayerType.SYSTEM_PLAYER.value(), true);
        }
      }
      setActivePlayer(this);
      // System proxies are always recorded as HARDWARE, so setDisplay and ErrorForwarder treat
      // them as hardware-class.
      mDecodeType = QBZipPluginSessionManager.DecodeType.HARDWARE;
      try
      {
        this.mPlayer = new SystemMediaPlayer();
        EngineController.getInstance().setDecodeType(QBZipPluginSessionManager.DecodeType.UNKNOW.value());
      }
      catch (Error localError)
      {
        this.mPlayer = null;
      }
    }
    if (this.mPlayer == null)
    {
      throw new RuntimeException("failed to create player: type=" + paramPlayerType + ",DecodeTye=" + mDecodeType);
    }
  }
  
  private static void setActivePlayer(MediaPlayerProxy paramMediaPlayerProxy)
  {
    synchronized (sInstanceLock)
    {
      sActivePlayer = paramMediaPlayerProxy;
    }
  }
  
  private static MediaPlayerProxy getActivePlayer()
  {
    synchronized (sInstanceLock)
    {
      return sActivePlayer;
    }
  }
  
  /**
   * This clears the slot only if the caller still holds it, so an older proxy cannot evict one
   * that took the slot later.
   */
  private static void clearActivePlayer(MediaPlayerProxy paramMediaPlayerProxy)
  {
    synchronized (sInstanceLock)
    {
      if (sActivePlayer == paramMediaPlayerProxy) {
        sActivePlayer = null;
      }
    }
  }
  
  private void notifyState(int playerType, boolean state)
  {
    if (mVideoCallback != null) {
      mVideoCallback.onStateChanged(playerType, state);
    }
  }
  
  /**
   * The configured type is read only while the slot is free; otherwise the answer is SOFTWARE.
   */
  public static QBZipPluginSessionManager.DecodeType chooseDecodeType(Context paramContext)
  {
    if (getActivePlayer() == null) {
      return PlayerConfig.getInstance(paramContext).getDecodeType(1);
    }
    return QBZipPluginSessionManager.DecodeType.SOFTWARE;
  }
  
  @Override
  public void setDisplay(SurfaceHolder paramSurfaceHolder)
  {
    // Attaching a surface to a hardware-class proxy retakes the slot and zeroes all state flags,
    // which lets release and error switching run again. Software proxies keep their flags.
    if ((paramSurfaceHolder != null) && ((mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) || (mDecodeType == QBZipPluginSessionManager.DecodeType.MEDIACODEC) || (mDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC)))
    {
      setActivePlayer(this);
      this.mStateFlags = 0;
    }
    else if ((paramSurfaceHolder == null) && ((mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) || (mDecodeType == QBZipPluginSessionManager.DecodeType.MEDIACODEC) || (mDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC)))
    {
      clearActivePlayer(this);
    }
    // A null holder sets 0x1, so ErrorForwarder stops trying switches until a hardware-class proxy
    // gets a surface again.
    if (paramSurfaceHolder == null)
    {
      this.mStateFlags |= 0x1;
    }
    this.mDisplay = paramSurfaceHolder;
    this.mPlayer.setDisplay(paramSurfaceHolder);
  }
  
  @Override
  public void setSurface(Surface paramSurface)
  {
    this.mPlayer.setSurface(paramSurface);
  }
  
  @Override
  public void prepareAsync()
    throws IllegalStateException
  {
    this.mPlayer.prepareAsync();
  }
  
  @Override
  public void start()
    throws IllegalStateException
  {
    // This marks the start of the current playing interval. A second start without a pause
    // restarts the interval from that call.
    this.mStartTime = SystemClock.elapsedRealtime();
    this.mPlayer.start();
  }
  
  @Override
  public void stop()
    throws IllegalStateException
  {
    this.mPlayer.stop();
  }
  
  @Override
  public void pause()
    throws IllegalStateException
  {
    // Folds the running interval into mPlayedTime: a start at 10,000 ms and a pause at 25,000 ms
    // adds 15,000. Because -1 marks no interval, a repeated pause adds nothing.
    if (this.mStartTime > 0L) {
      this.mPlayedTime += SystemClock.elapsedRealtime() - this.mStartTime;
    }
    this.mStartTime = -1L;
    this.mPlayer.pause();
  }
  
  @Override
  public void set_pause_when_back()
    throws IllegalStateException
  {
    this.mPlayer.set_pause_when_back();
  }
  
  @Override
  public boolean isLiveStreaming()
  {
    return this.mPlayer.isLiveStreaming();
  }
  
  @Override
  public void release()
  {
    // A value below 4 means the 0x4 bit is unset. Repeated calls skip the wrapped release until
    // setDisplay zeroes the flags again. After reset, ResetThread releases the wrapped player.
    if (this.mStateFlags < 4)
    {
      if (this.mStartTime > 0L)
      {
        this.mPlayedTime += SystemClock.elapsedRealtime() - this.mStartTime;
        this.mStartTime = -1L;
      }
      // If reset already set 0x2, ResetThread does the wrapped release instead.
      if (this.mStateFlags < 2) {
        this.mPlayer.release();
      }
    }
    this.mStateFlags |= 0x4;
  }
  
  /**
   * The total excludes any interval still running since the last start.
   */
  public long getPlayedTime()
  {
    return this.mPlayedTime;
  }
  
  @Override
  public void reset()
  {
    // Only a reset made before any reset or release starts a ResetThread, and later calls only
    // detach listeners until setDisplay zeroes the flags.
    if (this.mStateFlags < 2)
    {
      // Records whether any proxy held the slot at reset time. A system proxy gives up the slot
      // here; a Wonder proxy keeps it until releasePlayer runs on the thread.
      setFallbackActive(getActivePlayer() != null);
      if (this.mPlayer.getPlayerType() == IMediaPlayer.PlayerType.SYSTEM_PLAYER) {
        clearActivePlayer(this);
      }
      new ResetThread(this, "video_reset").start();
    }
    // These calls run on every reset, whether or not a thread was started.
    // setOnErrorListener(null) also removes the forwarder from the wrapped player.
    setOnCompletionListener(null);
    setOnPreparedListener(null);
    setOnErrorListener(null);
    setOnInfoListener(null);
    setOnSeekCompleteListener(null);
    setOnBufferingUpdateListener(null);
    setOnDepInfoListener(null);
    setOnTimedTextListener(null);
    setOnVideoStartShowingListener(null);
    setOnVideoSizeChangedListener(null);
    this.mStateFlags |= 0x2;
  }
  
  public static void setGlobalListener(GlobalListener paramGlobalListener)
  {
    synchronized (sListenerLock)
    {
      sGlobalListener = paramGlobalListener;
    }
  }
  
  public static void clearGlobalListener(GlobalListener paramGlobalListener)
  {
    synchronized (sListenerLock)
    {
      if (paramGlobalListener == sGlobalListener) {
        sGlobalListener = null;
      }
    }
  }
  
  /**
   * Called from ResetThread. The listener runs while sListenerLock is held, so set and clear calls
   * from other threads wait for it to return.
   */
  static void notifyGlobalListener()
  {
    synchronized (sListenerLock)
    {
      if (sGlobalListener != null) {
        sGlobalListener.onGlobalEvent();
      }
    }
  }
  
  private static void setFallbackActive(boolean active)
  {
    sFallbackActive = active;
  }
  
  public static boolean isFallbackActive()
  {
    return sFallbackActive;
  }
  
  /**
   * Runs on ResetThread. It resets the player before releasing it, then clears the fallback flag,
   * and clears the slot only if this proxy still holds it.
   */
  void releasePlayer(WonderMediaPlayer paramWonderMediaPlayer)
  {
    paramWonderMediaPlayer.reset();
    paramWonderMediaPlayer.release();
    setFallbackActive(false);
    clearActivePlayer(this);
  }
  
  @Override
  public String getData(int mode)
  {
    return this.mPlayer.getData(mode);
  }
  
  @Override
  protected void finalize() {}
  
  @Override
  public void setOnPreparedListener(WonderMediaPlayer.PreparedListener paramPreparedListener)
  {
    this.mPlayer.setOnPreparedListener(paramPreparedListener);
    this.preparedListener = paramPreparedListener;
  }
  
  @Override
  public void setOnCompletionListener(WonderMediaPlayer.CompletionListener paramCompletionListener)
  {
    this.mPlayer.setOnCompletionListener(paramCompletionListener);
    this.completionListener = paramCompletionListener;
  }
  
  @Override
  public void setOnBufferingUpdateListener(WonderMediaPlayer.BufferingUpdateListener paramBufferingUpdateListener)
  {
    this.mPlayer.setOnBufferingUpdateListener(paramBufferingUpdateListener);
  }
  
  @Override
  public void setOnSeekCompleteListener(WonderMediaPlayer.SeekCompleteListener paramSeekCompleteListener)
  {
    this.mPlayer.setOnSeekCompleteListener(paramSeekCompleteListener);
    this.seekCompleteListener = paramSeekCompleteListener;
  }
  
  @Override
  public void setOnVideoSizeChangedListener(WonderMediaPlayer.VideoSizeChangedListener paramVideoSizeChangedListener)
  {
    this.mPlayer.setOnVideoSizeChangedListener(paramVideoSizeChangedListener);
    this.videoSizeListener = paramVideoSizeChangedListener;
  }
  
  @Override
  public void setOnErrorListener(WonderMediaPlayer.ErrorListener paramErrorListener)
  {
    // The wrapped player only sees the forwarder, which reads mErrorListener when an error
    // arrives. A null listener removes the forwarder as well.
    this.mErrorListener = paramErrorListener;
    if (paramErrorListener != null) {
      this.mPlayer.setOnErrorListener(this.mErrorForwarder);
    } else {
      this.mPlayer.setOnErrorListener(null);
    }
  }
  
  /**
   * Asks the update-surface listener to move to the system player with HARDWARE decoding. This
   * happens only when the wrapped player is a Wonder player on a supported CPU, and the result
   * does not depend on whether an update-surface listener is set.
   */
  boolean tryFallbackSwitch(int what)
  {
    boolean switchStarted;
    if ((this.mPlayer.getPlayerType() != IMediaPlayer.PlayerType.WONDER_PLAYER) || (!CpuInfoUtils.isSupportedCPU())) {
      switchStarted = false;
    } else {
      switchStarted = true;
    }
    if (switchStarted)
    {
      if (this.mVideoCallback != null) {
        this.mVideoCallback.onStateChanged(IMediaPlayer.PlayerType.WONDER_PLAYER.value(), true);
      }
      // UNKNOW is the same engine decode type the constructor sets for system players.
      EngineController.getInstance().setDecodeType(QBZipPluginSessionManager.DecodeType.UNKNOW.value());
      notifyPlayerSwitch(IMediaPlayer.PlayerType.SYSTEM_PLAYER, QBZipPluginSessionManager.DecodeType.HARDWARE, what, -1);
    }
    return switchStarted;
  }
  
  private void notifyPlayerSwitch(IMediaPlayer.PlayerType paramPlayerType, QBZipPluginSessionManager.DecodeType paramDecodeType, int what, int extra)
  {
    if (this.updateSurfaceListener != null) {
      this.updateSurfaceListener.onUpdateSurface(paramPlayerType, paramDecodeType.value(), what, extra);
    }
  }
  
  /**
   * Asks for the native player again with paramDecodeType, passing what and extra to the
   * update-surface listener. It requires mDecodeType to be SOFTWARE, HARDWARE, MEDIACODEC or
   * HWANDMC, loaded libraries and a supported CPU, and it leaves mDecodeType unchanged.
   */
  boolean tryDecodeType(WonderMediaPlayer paramWonderMediaPlayer, QBZipPluginSessionManager.DecodeType paramDecodeType, int what, int extra)
  {
    boolean switchStarted;
    if (((mDecodeType == QBZipPluginSessionManager.DecodeType.SOFTWARE) || (mDecodeType == QBZipPluginSessionManager.DecodeType.HARDWARE) || (mDecodeType == QBZipPluginSessionManager.DecodeType.MEDIACODEC) || (mDecodeType == QBZipPluginSessionManager.DecodeType.HWANDMC)) && (PlayerConfig.getInstance(mContext).loadLibs(1, 7))) {
      switchStarted = CpuInfoUtils.isSupportedCPU();
    } else {
      switchStarted = false;
    }
    if (switchStarted)
    {
      if (this.mVideoCallback != null) {
        this.mVideoCallback.onStateChanged(IMediaPlayer.PlayerType.WONDER_PLAYER.value(), true);
      }
      EngineController.getInstance().setDecodeType(paramDecodeType.value());
      notifyPlayerSwitch(IMediaPlayer.PlayerType.WONDER_PLAYER, paramDecodeType, what, extra);
    }
    return switchStarted;
  }
  
  @Override
  public void setOnVideoStartShowingListener(WonderMediaPlayer.VideoStartShowingListener paramVideoStartShowingListener)
  {
    this.mPlayer.setOnVideoStartShowingListener(paramVideoStartShowingListener);
  }
  
  @Override
  public void setPlayerListener(WonderMediaPlayer.PlayerListener paramPlayerListener)
  {
    this.mPlayer.setPlayerListener(paramPlayerListener);
    this.playerListener = paramPlayerListener;
  }
  
  @Override
  public void setOnInfoListener(WonderMediaPlayer.InfoListener paramInfoListener)
  {
    this.mPlayer.setOnInfoListener(paramInfoListener);
    this.infoListener = paramInfoListener;
  }
  
  /**
   * This listener is only stored: the wrapped player never receives it, and notifyPlayerSwitch is
   * its only reader.
   */
  @Override
  public void setOnUpdateSurfaceListener(WonderMediaPlayer.UpdateSurfaceListener paramUpdateSurfaceListener)
  {
    this.updateSurfaceListener = paramUpdateSurfaceListener;
  }
  
  @Override
  public IMediaPlayer.PlayerType getPlayerType()
  {
    return this.mPlayer.getPlayerType();
  }
  
  @Override
  public void setDataSource(Context paramContext, Uri paramUri, Map<String, String> paramMap)
    throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
  {
    // This context replaces the one from the constructor, and tryDecodeType uses it to reach
    // PlayerConfig.
    this.mContext = paramContext;
    this.uri = paramUri;
    this.headers = paramMap;
    this.mPlayer.setDataSource(paramContext, paramUri, paramMap);
  }
  
  @Override
  public int getCurrentPosition()
  {
    return this.mPlayer.getCurrentPosition();
  }
  
  @Override
  public int getDuration()
  {
    return this.mPlayer.getDuration();
  }
  
  @Override
  public int getVideoHeight()
  {
    return this.mPlayer.getVideoHeight();
  }
  
  @Override
  public int getVideoWidth()
  {
    return this.mPlayer.getVideoWidth();
  }
  
  @Override
  public boolean isPlaying()
  {
    return this.mPlayer.isPlaying();
  }
  
  @Override
  public void seekTo(int timeMsec)
  {
    this.mPlayer.seekTo(timeMsec);
  }
  
  private Context mContext = null;
  private String mTag = "";
  /**
   * Milliseconds of playback, summed at pause and release.
   */
  private long mPlayedTime = 0L;
  /**
   * The elapsedRealtime value at the last start, or -1 while no interval is running.
   */
  private long mStartTime = -1L;
  WonderMediaPlayer mPlayer = null;
  private SurfaceHolder mDisplay = null;
  /**
   * This default is overwritten on every path through the constructor.
   */
  QBZipPluginSessionManager.DecodeType mDecodeType = QBZipPluginSessionManager.DecodeType.SOFTWARE;
  // bit 0x1: display cleared, 0x2: reset, 0x4: released
  int mStateFlags = 0;
  private VideoCallback mVideoCallback = null;
  WonderMediaPlayer.ErrorListener mErrorListener = null;
  /**
   * Field initializers run before the constructor body, so the forwarder exists before any
   * listener is set.
   */
  private WonderMediaPlayer.ErrorListener mErrorForwarder = new ErrorForwarder(this);
  
  public WonderMediaPlayer getPlayer()
  {
    return this.mPlayer;
  }
  
  public QBZipPluginSessionManager.DecodeType getDecodeType()
  {
    return this.mDecodeType;
  }
  
  @Override
  public void setOnTimedTextListener(WonderMediaPlayer.TimedTextListener paramTimedTextListener)
  {
    this.timedTextListener = paramTimedTextListener;
    this.mPlayer.setOnTimedTextListener(paramTimedTextListener);
  }
  
  @Override
  public boolean setSwitchStream(int streamType, int switchType)
  {
    return this.mPlayer.setSwitchStream(streamType, switchType);
  }
  
  @Override
  public void setOnDepInfoListener(WonderMediaPlayer.DepInfoListener paramDepInfoListener)
  {
    this.depInfoListener = paramDepInfoListener;
    this.mPlayer.setOnDepInfoListener(paramDepInfoListener);
  }
  
  @Override
  public void onActiveChanged(boolean isActive)
  {
    if (this.mPlayer != null) {
      this.mPlayer.onActiveChanged(isActive);
    }
  }
  
  /**
   * The locks are created at class initialization, before any static helper can synchronize on
   * them.
   */
  static
  {
    sInstanceLock = new Object();
    sFallbackActive = false;
    sActivePlayer = null;
    sListenerLock = new Object();
  }
}
