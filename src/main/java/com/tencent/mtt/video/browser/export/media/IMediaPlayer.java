/*
 * Names the three player kinds, and value() is their declaration order: SYSTEM_PLAYER 0,
 * WONDER_PLAYER 1, QVOD_PLAYER 2.
 */
package com.tencent.mtt.video.browser.export.media;

public interface IMediaPlayer
{
  enum PlayerType
  {
    SYSTEM_PLAYER, WONDER_PLAYER, QVOD_PLAYER;

    public int value()
    {
      return ordinal();
    }
  }
}
