package com.tencent.common.utils.bitmap;

/**
 * Stand-in for the maker's image parameters: the requested size.
 */
public class QImageParams
{
  public int mWidth;
  public int mHeight;
}
