/*
 * Static JNI helpers that probe a media file, by path, for audio codec id, video size, frame rate,
 * duration and pts info. The class also exposes initFFMpeg, which the sibling native classes call
 * from their static blocks.
 */
package com.cydelor.nativecodec;

import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.common.utils.LogUtil;

@Deprecated
public final class NativeMediaEditor {
    static {
        try {
            System.loadLibrary("bzffmpeg");
            System.loadLibrary("bzffmpegcmd");
            System.loadLibrary("CodecEngine");

            NativeMediaEditor.initFFMpeg();
        } catch (Throwable tr) {
            LogUtil.logError("NativeMediaEditor", "load ffmpeg.so error");
        }
    }

    public static native int detechAudioCodecID(String inFile);

    public static native boolean getVideoSize(String inFile, int[] width);

    public static native float getVideoFPS(String inFile);

    public static native long getMediaDuration(String inFile);

    public static native void initFFMpeg();

    public static native boolean getVideoPtsInfo(String inFile, VideoPtsInfo info);
}
