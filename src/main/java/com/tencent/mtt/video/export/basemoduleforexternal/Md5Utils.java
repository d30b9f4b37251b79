package com.tencent.mtt.video.export.basemoduleforexternal;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
  /**
   * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
   */
  public static String getMD5(String paramString)
  {
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance("MD5").digest(paramString.getBytes(StandardCharsets.UTF_8));
      return String.format("%032x", new BigInteger(1, arrayOfByte));
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw new IllegalStateException(localNoSuchAlgorithmException);
    }
  }
}
