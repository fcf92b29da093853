/*
 * Owns one native demuxer handle. create() stores it, and the other calls forward to NativeDemuxer
 * only while it is non-zero. release() destroys it and resets it to 0, so repeat releases and
 * later calls do nothing.
 */
package com.cydelor.codecsdk.ffmpeg.demux;

import android.content.Context;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.nativecodec.NativeDemuxer;

@Deprecated
class NativeDemuxerHandle {

    private long nativeHandle = 0;

    void release() {
        if (nativeHandle != 0) {
            NativeDemuxer.destroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    void create(Context context) {
        nativeHandle = NativeDemuxer.init(context.getApplicationContext());
    }

    boolean openFile(String path) {
        if (nativeHandle != 0) {
            return NativeDemuxer.openFile(nativeHandle, path);
        }
        return false;
    }

    boolean readSample(Packet packet) {
        if (nativeHandle != 0) {
            return NativeDemuxer.readSampleData(nativeHandle, packet);
        }
        return false;
    }

    void seek(long target) {
        if (nativeHandle != 0) {
            NativeDemuxer.seekTo(nativeHandle, target);
        }
    }
}
