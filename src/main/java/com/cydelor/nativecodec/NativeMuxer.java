/*
 * JNI bindings for a native muxer driven through the long handle from create. prepare takes the
 * output path, and addStream takes a TrackInfo and returns an int that writePacket accepts as
 * streamIndex. startMuxer and destroy complete the handle's lifecycle.
 */
package com.cydelor.nativecodec;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.common.utils.LogUtil;

@Deprecated
public class NativeMuxer {
    static {
        try {
            System.loadLibrary("bzffmpeg");
            System.loadLibrary("bzffmpegcmd");
            System.loadLibrary("CodecEngine");

            NativeMediaEditor.initFFMpeg();
        } catch (Exception exception) {
            LogUtil.logError("NativeMuxer", "load ffmpeg.so error");
        }
    }

    public static native long create(final Context context);

    public static native boolean prepare(long handle, String outFile);

    public static native int addStream(long handle, TrackInfo trackInfo);

    public static native boolean startMuxer(long handle);

    public static native boolean writePacket(long handle, int streamIndex, Packet packet);

    public static native void destroy(long handle);
}
