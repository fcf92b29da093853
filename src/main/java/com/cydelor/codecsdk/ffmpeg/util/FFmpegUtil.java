/*
 * Static helpers that query media files through native calls: codec ID, duration, frame rate,
 * timestamp info and frame size, plus FFmpeg initialization. For an empty or null path, the frame
 * rate, timestamp and size queries answer in Java with zero values or an empty info object. The
 * codec and duration queries pass the path straight to native code.
 */
package com.cydelor.codecsdk.ffmpeg.util;

import android.graphics.Point;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeMediaEditor;

@Deprecated
public class FFmpegUtil {
    private static final String TAG = "FFmpegUtil";

    /**
     * @return int 返回音频编码的AVCodecID
     */
    public static int detectAudioEncoderType(String videoPath) {
        return NativeMediaEditor.detechAudioCodecID(videoPath);
    }

    public static long getMediaDuration(String videoPath) {
        return NativeMediaEditor.getMediaDuration(videoPath);
    }

    /**
     * 获取视频fps
     *
     * @return float
     */
    public static float getVideoFPS(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0.0f;
        } else {
            return NativeMediaEditor.getVideoFPS(videoPath);
        }

    }

    /**
     * 获取视频的pts信息
     */
    public static VideoPtsInfo getVideoPtsInfo(String videoPath) {
        // Returned as is if the path is empty; if the native lookup fails, the failure is only
        // logged and the object is still returned.
        VideoPtsInfo ptsInfo = new VideoPtsInfo();
        if (TextUtils.isEmpty(videoPath)) {
            return ptsInfo;
        }
        //通过native方法获取pts 信息
        if (!NativeMediaEditor.getVideoPtsInfo(videoPath, ptsInfo)) {
            LogUtil.error(TAG, "getVideoPtsInfo error");
        }
        LogUtil.info(TAG, "ptsInfo: " + ptsInfo.toString());

        return ptsInfo;
    }

    public static Point getVideoSize(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return new Point(0, 0);
        } else {
            // Native code fills this array, which is read as width at index 0 and height at index
            // 1.
            int[] details = new int[2];
            NativeMediaEditor.getVideoSize(videoPath, details);
            return new Point(details[0], details[1]);
        }
    }

    /**
     * 初始化FFmpeg
     */
    public static void initFFmpeg() {
        NativeMediaEditor.initFFMpeg();
    }
}
