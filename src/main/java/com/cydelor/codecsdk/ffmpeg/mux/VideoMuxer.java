/*
 * Muxes encoded packets through the native wrapper. setOutput creates the wrapper and prepares the
 * file path, the add-track hooks register audio and video streams and keep their indices, start
 * begins muxing, and writeSample routes each packet to its track by type. Failures are reported
 * through dispatchError. A failed track add also sets stopped, which makes start and writeSample
 * do nothing. stop and release both free the native muxer.
 */
package com.cydelor.codecsdk.ffmpeg.mux;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.asbtract.Muxer;
import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.codecsdk.base.common.MuxErrorCode;
import com.cydelor.codecsdk.base.util.UriUtils;
import com.cydelor.common.utils.LogUtil;

/**
 * <p>
 * 基于nativeMuxer的复用类
 */
@Deprecated
public final class VideoMuxer extends Muxer {

    private NativeMuxerWrapper muxer;

    public VideoMuxer(Context context) {
        super(context);
    }

    @Override
    protected void addAudioTrack(TrackInfo info) {
        if (muxer != null) {
            // The stored index is the one getTrackIndex later maps audio packets to; an invalid
            // index stops the muxer.
            audioTrackIndex = muxer.addStream(info);
            if (!isValidTrack(audioTrackIndex)) {
                dispatchError(MuxErrorCode.ADD_TRACK_FAILED);
                stopped = true;
            }
        }
    }

    @Override
    protected void addVideoTrack(TrackInfo info) {
        if (muxer != null) {
            videoTrackIndex = muxer.addStream(info);
            if (!isValidTrack(videoTrackIndex)) {
                dispatchError(MuxErrorCode.ADD_TRACK_FAILED);
                stopped = true;
            }
        }
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public void setOutput(Uri output) {
        // Must come before the add-track calls and start, since they skip their work while muxer
        // is null.
        String path = UriUtils.getPath(context, output);
        muxer = new NativeMuxerWrapper(context);
        if (!muxer.prepare(path)) {
            dispatchError(MuxErrorCode.PREPARE_FAILED);
        }
    }

    @Override
    public void start() {
        if (stopped) {
            return;
        }
        if (muxer != null) {
            if (!muxer.start()) {
                dispatchError(MuxErrorCode.START_FAILED);
            }
        }
    }

    @Override
    public void release() {
        // Set first so that writeSample returns before touching the released handle.
        stopped = true;
        if (muxer != null) {
            muxer.release();
        }
    }

    @Override
    public void writeSample(Packet packet) {
        if (stopped || muxer == null) {
            return;
        }
        // Packets whose type maps to an invalid track index are logged and dropped, not reported
        // as errors.
        int trackIndex = getTrackIndex(packet.getType());
        if (!isValidTrack(trackIndex)) {
            LogUtil.error("VideoMuxerFF2", "track is inValid!");
            return;
        }
        if (!muxer.writePacket(trackIndex, packet)) {

            dispatchError(MuxErrorCode.WRITE_FAILED);
        }
    }
}
