/*
 * Pairs a WonderMediaPlayer with a VideoSurfaceController that creates and owns the SurfaceView.
 * Playback waits for the surface. start() plays at once when the controller's host reports the
 * surface ready; otherwise it records a pending start, which the controller applies later.
 * onSurfaceReady attaches the view's holder as the player's display, and release() frees the
 * player and marks this wrapper released.
 */
package com.tencent.mtt.video.internal.player;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.video.internal.media.WonderMediaPlayer;
import com.tencent.mtt.video.internal.player.ui.VideoSurfaceController;

/**
 * A player from PlayerFactory shown in its own SurfaceView.
 */
public class VideoPlayer
{
  /**
   * The screen mode of a floating video.
   */
  public static final int SCREEN_MODE_FLOATING = 103;

  private final WonderMediaPlayer mMediaPlayer;
  private final VideoSurfaceController mController;
  private int mScreenMode;
  private int mSurfaceWidth;
  private int mSurfaceHeight;
  private boolean mSurfaceAttached;
  private boolean mReleased;

  public VideoPlayer(Context paramContext, WonderMediaPlayer paramWonderMediaPlayer)
  {
    this.mMediaPlayer = paramWonderMediaPlayer;
    // The controller keeps this wrapper and registers its surface callback in its own constructor,
    // so the view is wired before this returns.
    this.mController = new VideoSurfaceController(paramContext, this);
  }

  /**
   * The view to put into a layout.
   */
  public View getView()
  {
    return this.mController.surfaceView;
  }

  public void setScreenMode(int screenMode)
  {
    this.mScreenMode = screenMode;
  }

  public int getScreenMode()
  {
    return this.mScreenMode;
  }

  /**
   * Starts playback, or once the surface is there.
   */
  public void start()
  {
    if (this.mController.host.surfaceReady) {
      this.mMediaPlayer.start();
    } else {
      // applyPendingState clears this and calls start() again once the surface is back; by then
      // surfaceReady lets it play.
      this.mController.pendingState = VideoSurfaceController.STATE_PLAYING;
    }
  }

  public void pause()
  {
    this.mMediaPlayer.pause();
  }

  public boolean isPlaying()
  {
    return this.mMediaPlayer.isPlaying();
  }

  public boolean isSurfaceAttached()
  {
    return this.mSurfaceAttached;
  }

  public void onSurfaceReady()
  {
    this.mMediaPlayer.setDisplay(this.mController.surfaceView.getHolder());
    this.mSurfaceAttached = true;
  }

  public void onSurfaceSize(int width, int height)
  {
    this.mSurfaceWidth = width;
    this.mSurfaceHeight = height;
  }

  public boolean isReleased()
  {
    return this.mReleased;
  }

  public void release()
  {
    this.mMediaPlayer.release();
    this.mSurfaceAttached = false;
    this.mReleased = true;
  }
}
