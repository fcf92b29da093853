/*
 * JNI bindings for a native encoder used through the long handle returned by create. prepare takes
 * a configuration object and encode takes one frame as bytes. The extra data is read by asking
 * getExtraDataSize first and then passing a byte array of that size to getExtraData.
 */
package com.cydelor.nativecodec;

import android.content.Context;

import com.cydelor.common.utils.LogUtil;

@Deprecated
public final class NativeEncoder {
    static {
        try {
            System.loadLibrary("bzffmpeg");
            System.loadLibrary("bzffmpegcmd");
            System.loadLibrary("CodecEngine");

        } catch (Exception exception) {
            LogUtil.logError("NativeEncoder", "load ffmpeg.so error");
        }
    }

    public static native long create(Context context, int bEncodeAudio);

    public static native boolean prepare(long ppEncoder, Object cfg);

    public static native boolean encode(long ppEncoder, byte[] frame);

    public static native void stop(long ppEncoder);

    public static native void destroy(long ppEncoder);

    public static native void registerUploader(long ppEncoder, Object uploader);

    public static native int getExtraDataSize(long ppEncoder);

    public static native void getExtraData(long ppEncoder, byte[] data);
}
