/*
 * Wraps a native muxer handle. It is created on construction, then prepared with an output path,
 * given streams, started, fed packets by track index and released. Each call checks for a non-zero
 * handle, so after release or a failed create every method returns false or -1 without calling
 * native code.
 */
package com.cydelor.codecsdk.ffmpeg.mux;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.nativecodec.NativeMuxer;

/**
 * <p>
 * 基于FFmpeg的Native复用调用类
 */
@Deprecated
class NativeMuxerWrapper {
    //native复用器句柄
    private long nativeHandle = 0;

    //申请对应的native环境
    NativeMuxerWrapper(Context context) {
        nativeHandle = NativeMuxer.create(context.getApplicationContext());
    }

    //native中添加对应媒体流
    int addStream(TrackInfo info) {
        if (isValid()) {
            // Returns the native track index, or -1 when there is no handle.
            return NativeMuxer.addStream(nativeHandle, info);
        }
        return -1;
    }

    //释放native资源
    void release() {
        if (isValid()) {
            NativeMuxer.destroy(nativeHandle);
            // Reset so that later calls are skipped and release can be called again.
            nativeHandle = 0;
        }
    }

    //添加输出信息
    boolean prepare(String outputPath) {
        if (isValid()) {
            return NativeMuxer.prepare(nativeHandle, outputPath);
        }
        return false;
    }

    //native内部开始复用
    boolean start() {
        if (isValid()) {
            return NativeMuxer.startMuxer(nativeHandle);
        }
        return false;
    }

    //使用native方法写入码流数据
    boolean writePacket(int trackIndex, Packet sample) {
        if (isValid()) {
            return NativeMuxer.writePacket(nativeHandle, trackIndex, sample);
        }
        return false;
    }

    boolean isValid() {
        return nativeHandle != 0;
    }
}
