/*
 * Receives the player type as its enum value(), for example 1 for WONDER_PLAYER in
 * MediaPlayerProxyTest, along with a state flag.
 */
package com.tencent.mtt.video.internal.media;

/**
 * Handed in by PlayerFactory's caller: hears when a player gives up its place or asks for another
 * player or decoder.
 */
public interface VideoCallback
{
  void onStateChanged(int playerType, boolean state);
}
