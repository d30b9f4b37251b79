package com.tencent.mtt.video.internal.format;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads local HLS playlists, such as those that HlsCacheTask caches.
 */
public class VideoFormatUtils
{
  private static final String HLS_HEADER = "#EXTM3U";

  /**
   * 1 for a local HLS playlist, 0 otherwise. Only the header is read.
   */
  public static int getFormatType(String paramString)
  {
    byte[] arrayOfByte = new byte[HLS_HEADER.length()];
    try (DataInputStream localDataInputStream = new DataInputStream(new FileInputStream(toFile(paramString))))
    {
      localDataInputStream.readFully(arrayOfByte);
      return HLS_HEADER.equals(new String(arrayOfByte, StandardCharsets.UTF_8)) ? 1 : 0;
    }
    catch (IOException localIOException)
    {
      return 0;
    }
  }

  /**
   * The playlist's #EXTINF durations added up, in milliseconds; 0 when it can't be read.
   */
  public static long getDuration(String paramString)
  {
    String str;
    try
    {
      str = new String(Files.readAllBytes(toFile(paramString).toPath()), StandardCharsets.UTF_8);
    }
    catch (IOException localIOException)
    {
      return 0L;
    }
    double d = 0.0D;
    for (String line : str.split("\\r?\\n"))
    {
      // #EXTINF:<seconds>,<title>
      if (line.startsWith("#EXTINF:")) {
        d += Double.parseDouble(line.substring("#EXTINF:".length()).split(",", 2)[0].trim());
      }
    }
    return Math.round(d * 1000.0D);
  }

  private static File toFile(String paramString)
  {
    return new File(paramString.startsWith("file:") ? Uri.parse(paramString).getPath() : paramString);
  }
}
