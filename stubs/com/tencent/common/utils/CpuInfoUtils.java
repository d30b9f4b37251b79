package com.tencent.common.utils;

import android.os.Build;

/**
 * Stand-in for the maker's CPU check: the native player is built for ARM.
 */
public class CpuInfoUtils
{
  public static boolean isSupportedCPU()
  {
    for (String abi : Build.SUPPORTED_ABIS) {
      if (abi.startsWith("arm")) {
        return true;
      }
    }
    return false;
  }
}
