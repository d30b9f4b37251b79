/*
 * Adapts android.media.MediaPlayer to WonderMediaPlayer by forwarding each call to one MediaPlayer
 * created with the adapter. Most listeners are wrapped in a lambda that replaces the MediaPlayer
 * argument with this adapter. The info listener and the video start showing listener are instead
 * stored, and both are fed from the single MediaPlayer info listener set in the constructor.
 * Features MediaPlayer lacks, such as extra data, stream switching, dependency info and surface
 * updates, are no-ops or give fixed answers. A separate PlayerListener hears the activation
 * changes pushed in through onActiveChanged.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * The WonderMediaPlayer over android.media.MediaPlayer. Each listener hears this player, not the
 * MediaPlayer.
 */
public class SystemMediaPlayer implements WonderMediaPlayer
{
  /**
   * Created with the adapter and never replaced; once release() has run, MediaPlayer accepts no
   * further calls.
   */
  private final MediaPlayer mMediaPlayer = new MediaPlayer();
  /**
   * Read on every MediaPlayer info event, so setting this or the showing listener later takes
   * effect without registering again with MediaPlayer.
   */
  private WonderMediaPlayer.InfoListener mInfoListener;
  private WonderMediaPlayer.VideoStartShowingListener mVideoStartShowingListener;
  private WonderMediaPlayer.PlayerListener mPlayerListener;

  public SystemMediaPlayer()
  {
    // One MediaPlayer info listener serves both the info and the video start showing listeners.
    this.mMediaPlayer.setOnInfoListener(this::onInfo);
  }

  /**
   * The rendering-start event reaches the showing listener before the info listener, so
   * MediaPlayerProxyTest expects "showing" ahead of the info entry.
   */
  private boolean onInfo(MediaPlayer paramMediaPlayer, int what, int extra)
  {
    if ((what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) && (this.mVideoStartShowingListener != null)) {
      this.mVideoStartShowingListener.onVideoStartShowing(this);
    }
    // Returns whether the info listener handled the event; with no listener set, false reports it
    // as unhandled to MediaPlayer.
    return (this.mInfoListener != null) && (this.mInfoListener.onInfo(this, what, extra));
  }

  @Override
  public String getData(int mode)
  {
    // MediaPlayer has no such data.
    return null;
  }

  @Override
  public int getCurrentPosition()
  {
    return this.mMediaPlayer.getCurrentPosition();
  }

  @Override
  public int getDuration()
  {
    return this.mMediaPlayer.getDuration();
  }

  @Override
  public boolean isPlaying()
  {
    return this.mMediaPlayer.isPlaying();
  }

  @Override
  public int getVideoHeight()
  {
    return this.mMediaPlayer.getVideoHeight();
  }

  @Override
  public int getVideoWidth()
  {
    return this.mMediaPlayer.getVideoWidth();
  }

  @Override
  public void setDataSource(Context paramContext, Uri paramUri, Map<String, String> paramMap)
    throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
  {
    // MediaPlayer's exceptions pass through unchanged.
    this.mMediaPlayer.setDataSource(paramContext, paramUri, paramMap);
  }

  @Override
  public void setDisplay(SurfaceHolder paramSurfaceHolder)
  {
    this.mMediaPlayer.setDisplay(paramSurfaceHolder);
  }

  @Override
  public void setOnBufferingUpdateListener(WonderMediaPlayer.BufferingUpdateListener paramBufferingUpdateListener)
  {
    // Each wrapper captures this adapter so that callers see the WonderMediaPlayer, not the inner
    // MediaPlayer; a null listener clears MediaPlayer's own listener instead of wrapping null.
    this.mMediaPlayer.setOnBufferingUpdateListener(paramBufferingUpdateListener == null ? null : (mp, percent) -> paramBufferingUpdateListener.onBufferingUpdate(this, percent));
  }

  @Override
  public void setOnCompletionListener(WonderMediaPlayer.CompletionListener paramCompletionListener)
  {
    this.mMediaPlayer.setOnCompletionListener(paramCompletionListener == null ? null : mp -> paramCompletionListener.onCompletion(this));
  }

  @Override
  public void setOnDepInfoListener(WonderMediaPlayer.DepInfoListener paramDepInfoListener)
  {
    // MediaPlayer reports no dependency information.
  }

  @Override
  public void setOnErrorListener(WonderMediaPlayer.ErrorListener paramErrorListener)
  {
    // The wrapper returns the WonderMediaPlayer listener's answer; if it returns false,
    // MediaPlayer goes on to call the completion listener after the error.
    this.mMediaPlayer.setOnErrorListener(paramErrorListener == null ? null : (mp, what, extra) -> paramErrorListener.onError(this, what, extra));
  }

  @Override
  public void setOnInfoListener(WonderMediaPlayer.InfoListener paramInfoListener)
  {
    // Stored, not handed to MediaPlayer; onInfo reads it on each event.
    this.mInfoListener = paramInfoListener;
  }

  @Override
  public void setOnPreparedListener(WonderMediaPlayer.PreparedListener paramPreparedListener)
  {
    this.mMediaPlayer.setOnPreparedListener(paramPreparedListener == null ? null : mp -> paramPreparedListener.onPrepared(this));
  }

  @Override
  public void setOnSeekCompleteListener(WonderMediaPlayer.SeekCompleteListener paramSeekCompleteListener)
  {
    this.mMediaPlayer.setOnSeekCompleteListener(paramSeekCompleteListener == null ? null : mp -> paramSeekCompleteListener.onSeekComplete(this));
  }

  @Override
  public void setOnTimedTextListener(WonderMediaPlayer.TimedTextListener paramTimedTextListener)
  {
    // Only the TimedText's string is passed on, and a null TimedText gives null text.
    this.mMediaPlayer.setOnTimedTextListener(paramTimedTextListener == null ? null : (mp, text) -> paramTimedTextListener.onTimedText(this, text == null ? null : text.getText()));
  }

  @Override
  public void setOnUpdateSurfaceListener(WonderMediaPlayer.UpdateSurfaceListener paramUpdateSurfaceListener)
  {
    // MediaPlayer never asks for another player or decoder.
  }

  @Override
  public void setOnVideoSizeChangedListener(WonderMediaPlayer.VideoSizeChangedListener paramVideoSizeChangedListener)
  {
    this.mMediaPlayer.setOnVideoSizeChangedListener(paramVideoSizeChangedListener == null ? null : (mp, width, height) -> paramVideoSizeChangedListener.onVideoSizeChanged(this, width, height));
  }

  @Override
  public void setOnVideoStartShowingListener(WonderMediaPlayer.VideoStartShowingListener paramVideoStartShowingListener)
  {
    // Stored; onInfo calls it only on the rendering-start info event.
    this.mVideoStartShowingListener = paramVideoStartShowingListener;
  }

  @Override
  public void setSurface(Surface paramSurface)
  {
    this.mMediaPlayer.setSurface(paramSurface);
  }

  @Override
  public boolean setSwitchStream(int streamType, int switchType)
  {
    // MediaPlayer plays one stream.
    return false;
  }

  @Override
  public void start()
  {
    this.mMediaPlayer.start();
  }

  @Override
  public void prepareAsync()
    throws IllegalStateException
  {
    // A data source must be set first, else MediaPlayer throws IllegalStateException; the prepared
    // listener fires later, on the callback path.
    this.mMediaPlayer.prepareAsync();
  }

  @Override
  public void stop()
  {
    this.mMediaPlayer.stop();
  }

  @Override
  public void pause()
  {
    this.mMediaPlayer.pause();
  }

  @Override
  public void seekTo(int timeMsec)
  {
    this.mMediaPlayer.seekTo(timeMsec);
  }

  @Override
  public void reset()
  {
    // Returns MediaPlayer to its idle state, so a data source must be set again before the next
    // prepare.
    this.mMediaPlayer.reset();
  }

  @Override
  public void release()
  {
    // Frees the native player; no call on this adapter may follow.
    this.mMediaPlayer.release();
  }

  @Override
  public void setPlayerListener(WonderMediaPlayer.PlayerListener paramPlayerListener)
  {
    // Read only by onActiveChanged.
    this.mPlayerListener = paramPlayerListener;
  }

  @Override
  public void onActiveChanged(boolean isActive)
  {
    // With no PlayerListener set, activation changes are dropped.
    if (this.mPlayerListener == null) {
      return;
    }
    if (isActive) {
      this.mPlayerListener.onPlayerActivated(this);
    } else {
      this.mPlayerListener.onPlayerDeactivated(this);
    }
  }

  @Override
  public IMediaPlayer.PlayerType getPlayerType()
  {
    return IMediaPlayer.PlayerType.SYSTEM_PLAYER;
  }

  @Override
  public boolean isLiveStreaming()
  {
    // MediaPlayer gives -1 as the duration of a live stream.
    return this.mMediaPlayer.getDuration() < 0;
  }

  @Override
  public void set_pause_when_back()
  {
    // MediaPlayer keeps no such setting: the caller pauses it when it goes to the back.
  }
}
