package com.tencent.mtt.video.browser.export.wc;

/**
 * Whoever a cache task works for.
 */
public interface IWonderCacheTaskOwner
{
}
