/*
 * Releases a proxy's wrapped player off the calling thread: it resets and releases the player,
 * then notifies the global listener.
 */
package com.tencent.mtt.video.internal.media;

class ResetThread
  extends Thread
{
  final MediaPlayerProxy mOwner;
  
  ResetThread(MediaPlayerProxy paramMediaPlayerProxy, String name)
  {
    super(name);
    this.mOwner = paramMediaPlayerProxy;
  }
  
  @Override
  public void run()
  {
    this.mOwner.releasePlayer(this.mOwner.mPlayer);
    MediaPlayerProxy.notifyGlobalListener();
  }
}
