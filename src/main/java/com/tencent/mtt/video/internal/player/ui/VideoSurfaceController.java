/*
 * Creates the SurfaceView and registers a SurfaceCallback that holds both the SurfaceHost and this
 * controller. It offers that callback small actions on the player: pause, apply a pending state,
 * and raise the surface. SurfaceHost carries the ready flag that VideoPlayer.start checks.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.view.SurfaceView;

import com.tencent.mtt.video.internal.player.VideoPlayer;

/**
 * Owns the player's SurfaceView and keeps the player in step with its surface through a
 * SurfaceCallback.
 */
public class VideoSurfaceController
{
  /**
   * The pending state that starts playback once the surface is back.
   */
  public static final int STATE_PLAYING = 1;

  final VideoPlayer mediaPlayer;
  public final SurfaceView surfaceView;
  public final SurfaceHost host = new SurfaceHost();
  public int pendingState;
  int pendingMode;
  int pendingFlag;

  public VideoSurfaceController(Context paramContext, VideoPlayer paramVideoPlayer)
  {
    this.mediaPlayer = paramVideoPlayer;
    this.surfaceView = new SurfaceView(paramContext);
    this.surfaceView.getHolder().addCallback(new SurfaceCallback(this.host, this));
  }

  void pausePlayback()
  {
    this.mediaPlayer.pause();
  }

  void applyPendingState(int state)
  {
    // Cleared before starting so that a pending state is used only once; only STATE_PLAYING does
    // anything.
    this.pendingState = 0;
    if (state == STATE_PLAYING) {
      this.mediaPlayer.start();
    }
  }

  /**
   * A floating video's surface is put above its window.
   */
  void updateSurfaceMode(boolean onTop)
  {
    this.surfaceView.setZOrderOnTop(onTop);
  }

  public class SurfaceHost
  {
    /**
     * Lets code that holds only the SurfaceHost reach its controller.
     */
    final VideoSurfaceController owner = VideoSurfaceController.this;
    int width;
    public boolean surfaceReady;
  }
}
