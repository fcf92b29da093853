/*
 * Wraps a native encoder handle. The constructor creates it for a type, prepare copies the encode
 * parameters into a native Param, registerReceiver attaches the packet receiver, encode feeds raw
 * buffers, and stop and release end it. Every call first checks for a non-zero handle, so after
 * release or a failed create each method skips native code and returns false or -1.
 */
package com.cydelor.codecsdk.ffmpeg.encode;

import android.content.Context;

import com.cydelor.codecsdk.base.param.EncodeParam;
import com.cydelor.nativecodec.NativeEncoder;

/**
 * <p>
 * FFmpeg Native编码调用类
 */
@Deprecated
class NativeEncoderHandle {
    /**
     * 0 means no native encoder, either because create returned 0 or because release has run.
     */
    private long nativeHandle;

    NativeEncoderHandle(Context context, int type) {
        nativeHandle = NativeEncoder
                .create(context.getApplicationContext(), type);
    }

    private boolean isValid() {
        return nativeHandle != 0;
    }

    void release() {
        if (isValid()) {
            // Zeroing the handle afterwards makes a second release do nothing.
            NativeEncoder.destroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    boolean encode(byte[] buffer) {
        if (isValid()) {
            return NativeEncoder.encode(nativeHandle, buffer);
        }
        return false;
    }

    /**
     * Native code writes the extra data into the caller's array, which should be sized beforehand
     * from getExtraDataSize.
     */
    int fillExtraData(byte[] data) {
        if (isValid()) {
            NativeEncoder.getExtraData(nativeHandle, data);
        }
        return -1;
    }

    int getExtraDataSize() {
        if (isValid()) {
            return NativeEncoder
                    .getExtraDataSize(nativeHandle);
        }
        return -1;
    }


    boolean prepare(EncodeParam param) {
        if (isValid()) {
            // Video and audio fields are both copied whatever the handle type, so param.videoParam
            // and param.audioParam must both be non-null.
            Param p = new Param();
            p.videoBitrate = param.videoParam.bitrate;
            p.videoBitrateMode = param.videoParam.bitrateMode;
            p.frameRate = param.videoParam.frameRate;
            p.srcWidth = param.videoParam.width;
            p.srcHeight = param.videoParam.height;
            p.audioBitrate = param.audioParam.bitrate;
            p.sampleRate = param.audioParam.sampleRate;
            p.channels = param.audioParam.channels;
            return NativeEncoder.prepare(nativeHandle, p);
        }
        return false;
    }

    void registerReceiver(PacketReceiver receiver) {
        if (isValid()) {
            NativeEncoder.registerUploader(nativeHandle, receiver);
        }
    }

    void stop() {
        if (isValid()) {
            NativeEncoder.stop(nativeHandle);
        }
    }
}
