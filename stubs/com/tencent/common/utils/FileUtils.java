package com.tencent.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the maker's file utilities.
 */
public class FileUtils
{
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // nothing to do
      }
    }
  }

  /**
   * An absolute path or a file: URL.
   */
  public static boolean isLocalFile(String url)
  {
    return url != null && (url.startsWith("/") || url.startsWith("file:"));
  }
}
