/*
 * Declares JNI entry points into a native decoder. create builds a decoder and returns a long
 * handle, which every other method takes as ppDecoder. Callers configure it (frame cache count,
 * thread count, loadRes path), start decoding, seek, pull frames, and query stream properties such
 * as size, rates and durations, then release it with destroy.
 */
package com.cydelor.nativecodec;

import android.content.Context;

import com.cydelor.common.utils.LogUtil;

@Deprecated
public final class NativeDecoder {
    static {
        // Loads the three libraries before any native method here can be bound, then calls
        // initFFMpeg. Touching NativeMediaEditor also runs that class's static block, which loads
        // the same libraries and calls initFFMpeg itself.
        try {
            System.loadLibrary("bzffmpeg");
            System.loadLibrary("bzffmpegcmd");
            System.loadLibrary("CodecEngine");

            NativeMediaEditor.initFFMpeg();
        } catch (Exception exception) {
            LogUtil.logError("NativeDecoder", "load ffmpeg.so error");
        }
    }

    public static native long create(Context context, int bDecodeAudio);

    public static native void setFrameCacheCount(long ppDecoder, int count);

    public static native void setThreadCount(long ppDecoder, int count);

    public static native int startDecode(long ppDecoder);

    public static native void seek(long ppDecoder, float duration);

    public static native boolean findFrame(long ppDecoder, long timestamp, long timeoutMS);

    public static native void flush(long ppDecoder);

    public static native void destroy(long ppDecoder);

    public static native int loadRes(long ppDecoder, String resPath);

    public static native boolean dequeueFrame(long ppDecoder);

    public static native void registerFrameUploader(long ppDecoder, Object uploader);

    public static native boolean isEnd(long ppDecoder);

    public static native int getWidth(long ppDecoder);

    public static native int getHeight(long ppDecoder);

    public static native long getBitRate(long ppDecoder);

    public static native float getFrameRate(long ppDecoder);

    public static native int getColorSpace(long ppDecoder);

    public static native long getCurrentPos(long ppDecoder);

    public static native int getPtsLeft(long ppDecoder);

    public static native int getPtsRight(long ppDecoder);

    public static native long getVideoDuration(long ppDecoder);

    public static native long getAudioDuration(long ppDecoder);

    public static native int getSampleRate(long ppDecoder);

    public static native int getChannelCount(long ppDecoder);
}
