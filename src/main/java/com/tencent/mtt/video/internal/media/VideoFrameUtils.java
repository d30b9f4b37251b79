/*
 * Loads the player's native library on demand and calls WonderPlayer.getFrameAtTime to grab one
 * decoded frame as a bitmap or to read a video's duration. A static flag records a successful
 * load, so later calls skip the readiness check. Until the library is ready, each call asks
 * PlayerConfig again and may start a download session, and the methods return null or 0 in the
 * meantime.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.bitmap.QImageParams;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoFrameUtils {
    /**
     * Becomes true only once isSoReady(1, 7) reports the library ready; nothing here sets it back
     * to false.
     */
    private static boolean loaded = false;

    /**
     * loading 播放器 so 库
     */
    private static boolean ensureLoaded(Context context) {
        if (!loaded) {
            PlayerConfig pc = PlayerConfig.getInstance(context);
            // When the library is not ready and downloads are enabled, a session is prepared and
            // this call still returns false, so callers retry later.
            if (pc.isSoReady(1, 7)) {
                loaded = true;
            }else if(com.tencent.mtt.video.internal.engine.VideoEngineSettings.getInstance().isSoDownloadEnabled()){
                pc.prepareSoSessionIfNeed(1, null, false, false);
                loaded = false;
            }
        }
        return loaded;
    }

    /**
     * 获取视频帧（RGB565格式）
     */
    public static Bitmap getFrameBitmap(Context context, String rawUrl, int usecond, QImageParams params) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        Bitmap bitmap = null;
        if (loaded || ensureLoaded(context)) {
            int[] vw_vh = new int[2];
            // vw_vh is filled with the video's width and height; bRgb is null when no frame could
            // be read.
            byte[] bRgb = WonderPlayer.getFrameAtTime(null, rawUrl, usecond, vw_vh);
            if (bRgb != null) {
                int vw = vw_vh[0];
                int vh = vw_vh[1];
                if (params == null) {
                    params = new QImageParams();
                }
                // If either requested dimension is zero, both are replaced. For example, 0x100 on
                // a 640x360 video gives 640x360, and the 100 is dropped.
                if (params.mWidth == 0 || params.mHeight == 0) {
                    params.mWidth = vw;
                    params.mHeight = vh;
                }
                try {
                    ByteBuffer buffer = ByteBuffer.wrap(bRgb);
                    // The frame is copied at the video size, then scaled to the requested size.
                    // RGB_565 needs width*height*2 bytes, e.g. 320x240 needs 153600. A shorter
                    // buffer makes the copy throw, and null is returned.
                    bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.RGB_565);
                    bitmap.copyPixelsFromBuffer(buffer);
                    bitmap = Bitmap.createScaledBitmap(bitmap, params.mWidth, params.mHeight, true);
                } catch (Throwable e) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取视频时长
     */
    public static long getVideoDuration(Context context, String raw_url) {
        long duration = 0L;
        if (!loaded)
        {
            loaded = ensureLoaded(context);
        }
        if (loaded)
        {
            if (raw_url != null) {
                // A local file whose format type is 1 is timed by VideoFormatUtils rather than the
                // native player.
                if(FileUtils.isLocalFile(raw_url) && com.tencent.mtt.video.internal.format.VideoFormatUtils.getFormatType(raw_url) == 1){
                    duration = com.tencent.mtt.video.internal.format.VideoFormatUtils.getDuration(raw_url);
                }else {
                    int[] vw_vh = new int[2];
                    // usTime = -100 时，时长写入 vw_vh[0]
                    try {
                        WonderPlayer.getFrameAtTime(null, raw_url, -100, vw_vh);
                    } catch (Throwable e) {
                    }
                    // If the native call throws, vw_vh[0] stays 0 and the duration is 0.
                    duration = vw_vh[0];
                }
            }
        }
        return duration;
    }
}
