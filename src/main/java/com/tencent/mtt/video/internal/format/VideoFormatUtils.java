/*
 * Inspects local HLS playlists: getFormatType reads only the first bytes and compares them with
 * the playlist header, while getDuration reads the whole file and sums the segment durations. Both
 * accept a plain path or a file: URI.
 */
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
  public static int getFormatType(String path)
  {
    // Seven bytes, the header's length; a shorter file makes readFully throw EOFException, an
    // IOException, so it counts as not HLS.
    byte[] header = new byte[HLS_HEADER.length()];
    try (DataInputStream in = new DataInputStream(new FileInputStream(toFile(path))))
    {
      in.readFully(header);
      return HLS_HEADER.equals(new String(header, StandardCharsets.UTF_8)) ? 1 : 0;
    }
    catch (IOException e)
    {
      return 0;
    }
  }

  /**
   * The playlist's #EXTINF durations added up, in milliseconds; 0 when it can't be read.
   */
  public static long getDuration(String path)
  {
    String text;
    try
    {
      text = new String(Files.readAllBytes(toFile(path).toPath()), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      return 0L;
    }
    double seconds = 0.0D;
    for (String line : text.split("\\r?\\n"))
    {
      // #EXTINF:<seconds>,<title>
      if (line.startsWith("#EXTINF:")) {
        // For "#EXTINF:9.5,Intro" the text before the first comma, 9.5, is added; a second line
        // "#EXTINF:10," brings the total to 19.5 s.
        seconds += Double.parseDouble(line.substring("#EXTINF:".length()).split(",", 2)[0].trim());
      }
    }
    // 19.5 s becomes 19500 ms, rounded to the nearest millisecond.
    return Math.round(seconds * 1000.0D);
  }

  private static File toFile(String path)
  {
    return new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
  }
}
