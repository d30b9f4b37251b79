package com.tencent.mtt.video.internal.player.ui;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback
{
  final VideoSurfaceController.SurfaceHost host;
  final VideoSurfaceController player;
  
  SurfaceCallback(VideoSurfaceController.SurfaceHost surfaceHost, VideoSurfaceController controller)
  {
    this.host = surfaceHost;
    this.player = controller;
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    this.host.width = width;
    if (this.host.owner.mediaPlayer != null) {
      this.host.owner.mediaPlayer.onSurfaceSize(width, height);
    }
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    boolean screenMode103 = false;
    this.host.surfaceReady = true;
    if (this.host.owner.surfaceView.getParent() != null)
    {
      // Playback is paused only while it runs on an attached surface, before the pending state is
      // reapplied and the player is told the surface is ready.
      if ((this.host.owner.mediaPlayer.isPlaying()) && (this.host.owner.mediaPlayer.isSurfaceAttached())) {
        this.host.owner.pausePlayback();
      }
      this.host.owner.applyPendingState(this.host.owner.pendingState);
      this.host.owner.mediaPlayer.onSurfaceReady();
    }
    VideoSurfaceController owner = this.host.owner;
    // updateSurfaceMode runs whether or not the view has a parent; it receives true only when the
    // player reports screen mode 103.
    if (this.host.owner.mediaPlayer.getScreenMode() == 103) {
      screenMode103 = true;
    }
    owner.updateSurfaceMode(screenMode103);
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
