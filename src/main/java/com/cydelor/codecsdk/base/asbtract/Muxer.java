/*
 * Declares the base of a muxer that writes encoded packets to an output URI. Tracks are registered
 * through the final addTrack, which keeps one video track (type 2) and one audio track (type 1) at
 * most. Subclasses record the stored indexes and use them in writeSample through getTrackIndex.
 * Errors reach the listener only until stopped is set.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.Packet;
import com.cydelor.codecsdk.base.bean.TrackInfo;
import com.cydelor.codecsdk.base.common.CodecError;
import com.cydelor.codecsdk.base.listener.CodecListener;

/**
 * @note: 混流器/合流器
 */
@Deprecated
public abstract class Muxer {
    public static interface MuxerListener extends CodecListener<Muxer> {

    }

    protected Context context;
    protected volatile boolean stopped;
    protected int videoTrackIndex = -1;
    protected int audioTrackIndex = -1;
    private MuxerListener listener;

    public Muxer(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    // 轨道类型：1 音频，2 视频
    public final void addTrack(TrackInfo trackInfo) {
        // A second track of the same type throws IllegalStateException, and any type other than 1
        // or 2 is ignored. The check only works if addVideoTrack and addAudioTrack store a non -1
        // index, since both indexes start at -1.
        int type = trackInfo.type;
        if (type == 2) {
            if (videoTrackIndex != -1) {
                throw new IllegalStateException("videoTrack is exist!");
            }
            addVideoTrack(trackInfo);
        } else if (type == 1) {
            if (audioTrackIndex != -1) {
                throw new IllegalStateException("audioTrack is exist!");
            }
            addAudioTrack(trackInfo);
        }
    }

    public abstract void setOutput(Uri uri);

    public void setListener(MuxerListener listener) {
        this.listener = listener;
    }

    /**
     * Maps type 1 to the audio index and 2 to the video index; any other type, or a track not yet
     * added, yields -1.
     */
    protected int getTrackIndex(int trackType) {
        if (trackType == 1) return audioTrackIndex;
        else if (trackType == 2) return videoTrackIndex;
        else return -1;
    }

    protected abstract void addVideoTrack(TrackInfo trackInfo);
    protected abstract void addAudioTrack(TrackInfo trackInfo);
    protected boolean isValidTrack(int trackIndex) {
        return trackIndex != -1;
    }

    public abstract void start();
    public abstract void writeSample(Packet packet);
    public abstract void stop();
    public abstract void release();

    /**
     * Dropped when no listener is set or once stopped is true.
     */
    protected void dispatchError(CodecError error) {
        if (listener != null && !stopped) {
            listener.onError(this, error);
        }
    }
}
