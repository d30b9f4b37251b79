/*
 * One-method interface, so a lambda can serve, as MediaPlayerProxyTest passes to
 * MediaPlayerProxy.setGlobalListener.
 */
package com.tencent.mtt.video.internal.media;

/**
 * Hears that a reset player has been released.
 */
public interface GlobalListener
{
  void onGlobalEvent();
}
