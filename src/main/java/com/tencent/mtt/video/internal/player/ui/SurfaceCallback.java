/*
 * Forwards SurfaceHolder lifecycle events to the player held by the host's owner. Size changes
 * record the width and notify the player; creation marks the surface ready and restores pending
 * state; destruction clears readiness and releases the player while the surface view is still
 * attached.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.view.SurfaceHolder;

import com.tencent.mtt.video.internal.player.VideoPlayer;

class SurfaceCallback implements SurfaceHolder.Callback
{
  final VideoSurfaceController.SurfaceHost host;
  final VideoSurfaceController controller;
  
  SurfaceCallback(VideoSurfaceController.SurfaceHost surfaceHost, VideoSurfaceController controller)
  {
    this.host = surfaceHost;
    this.controller = controller;
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    this.host.width = width;
    // With no player set, only the width is recorded.
    if (this.host.owner.mediaPlayer != null) {
      this.host.owner.mediaPlayer.onSurfaceSize(width, height);
    }
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    this.host.surfaceReady = true;
    // Player work on creation runs only while the surface view has a parent.
    if (this.host.owner.surfaceView.getParent() != null)
    {
      // A player already playing on an attached surface is paused before the pending state is
      // reapplied.
      if ((this.host.owner.mediaPlayer.isPlaying()) && (this.host.owner.mediaPlayer.isSurfaceAttached())) {
        this.host.owner.pausePlayback();
      }
      this.host.owner.applyPendingState(this.host.owner.pendingState);
      this.host.owner.mediaPlayer.onSurfaceReady();
    }
    // This runs even when the view is detached, passing true only for the floating screen mode.
    this.host.owner.updateSurfaceMode(this.host.owner.mediaPlayer.getScreenMode() == VideoPlayer.SCREEN_MODE_FLOATING);
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.host.surfaceReady = false;
    if (this.host.owner.surfaceView.getParent() != null)
    {
      this.host.owner.pendingMode = 1;
      this.host.owner.pendingFlag = 1;
      // The surface is gone while the view is still attached: release the player.
      if (!this.host.owner.mediaPlayer.isReleased()) {
        this.host.owner.mediaPlayer.release();
      }
    }
  }
}
