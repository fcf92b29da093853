/*
 * JNI bindings for a native demuxer. init returns a long handle that the other methods take;
 * openFile opens an input path on it, readSampleData fills a caller-supplied Packet, seekTo
 * repositions in milliseconds, and destroy releases the handle.
 */
package com.cydelor.nativecodec;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.common.utils.LogUtil;

@Deprecated
public class NativeDemuxer {
    static {
        try {
            System.loadLibrary("bzffmpeg");
            System.loadLibrary("bzffmpegcmd");
            System.loadLibrary("CodecEngine");

            NativeMediaEditor.initFFMpeg();
        } catch (Exception exception) {
            LogUtil.logError("NativeDemuxer", "load ffmpeg.so error");
        }
    }

    public static native long init(final Context context);

    public static native boolean openFile(long handle, String inFile);

    public static native void destroy(long handle);

    public static native boolean readSampleData(long handle, Packet packet);

    public static native void seekTo(long handle, long millisecond);
}
