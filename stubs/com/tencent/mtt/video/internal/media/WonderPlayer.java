package com.tencent.mtt.video.internal.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the native Wonder player library: it plays through Android's MediaPlayer and reads
 * frames and durations through Android's MediaMetadataRetriever.
 */
public class WonderPlayer extends SystemMediaPlayer
{
  public static WonderMediaPlayer newInstance(int swDecodeType, int decodeType)
  {
    return new WonderPlayer();
  }

  /**
   * The frame at usTime microseconds as RGB_565 bytes, its width and height put in size; for
   * usTime -100 the duration in ms is put in size[0] instead. Null where there is no frame.
   */
  public static byte[] getFrameAtTime(Object owner, String url, long usTime, int[] size) throws IOException
  {
    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
      retriever.setDataSource(url, new HashMap<String, String>());
      if (usTime == -100) {
        size[0] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return null;
      }
      Bitmap frame = retriever.getFrameAtTime(usTime);
      if (frame == null) {
        return null;
      }
      Bitmap rgb565 = frame.copy(Bitmap.Config.RGB_565, false);
      ByteBuffer buffer = ByteBuffer.allocate(rgb565.getByteCount());
      rgb565.copyPixelsToBuffer(buffer);
      size[0] = rgb565.getWidth();
      size[1] = rgb565.getHeight();
      return buffer.array();
    }
  }

  @Override
  public IMediaPlayer.PlayerType getPlayerType()
  {
    return IMediaPlayer.PlayerType.WONDER_PLAYER;
  }
}
