/*
 * Adapts the native demuxer to MediaReader. Each readSampleData locks the caller's buffer into one
 * reused Packet, lets the native side fill it and returns its size. Sample time and track type
 * come from that last-read packet.
 */
package com.cydelor.codecsdk.ffmpeg.demux;

import android.content.Context;

import com.cydelor.codecsdk.base.asbtract.MediaReader;
import com.cydelor.codecsdk.base.bean.Packet;

import java.nio.ByteBuffer;

@Deprecated
public class FfmpegDemuxer implements MediaReader {

    private final NativeDemuxerHandle nativeDemuxer;
    /**
     * Reused for every read, so getSampleTime and getTrackType reflect only the latest
     * readSampleData call.
     */
    private final Packet packet;

    public FfmpegDemuxer(Context context) {
        nativeDemuxer = new NativeDemuxerHandle();
        nativeDemuxer.create(context.getApplicationContext());
        packet = new Packet();
    }

    @Override
    public long getSampleTime() {
        return packet.getPts();
    }

    @Override
    public int readSampleData(ByteBuffer byteBuffer, int length) {
        if (nativeDemuxer != null) {
            // The buffer is locked only during the native read; the native result flag is ignored.
            packet.lockBuffer(byteBuffer, length);
            nativeDemuxer.readSample(packet);
            packet.unLockBuffer();
            return packet.getSize();
        }
        return -1;
    }

    @Override
    public boolean openFile(String file) {
        if (nativeDemuxer != null) {
            return nativeDemuxer.openFile(file);
        }
        return false;
    }

    @Override
    public int getTrackType() {
        return packet.getType();
    }

    @Override
    public void destroy() {
        if (nativeDemuxer != null) {
            nativeDemuxer.release();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (nativeDemuxer != null) {
            nativeDemuxer.seek(pos);
        }
    }
}
