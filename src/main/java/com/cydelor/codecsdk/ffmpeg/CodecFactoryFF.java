package com.cydelor.codecsdk.ffmpeg;

import android.content.Context;

import com.cydelor.codecsdk.base.asbtract.AudioEncoder;
import com.cydelor.codecsdk.base.asbtract.EncodeController;
import com.cydelor.codecsdk.base.asbtract.MediaReader;
import com.cydelor.codecsdk.base.asbtract.Muxer;
import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.asbtract.VideoEncoder;
import com.cydelor.codecsdk.ffmpeg.decode.FfmpegVideoDecoder;
import com.cydelor.codecsdk.ffmpeg.demux.FfmpegDemuxer;
import com.cydelor.codecsdk.ffmpeg.encode.FrameEncoder;
import com.cydelor.codecsdk.ffmpeg.mux.VideoMuxer;

/**
 * The FFmpeg codecs (codec type 2), made by CodecFactory through reflection: one static create
 * method per kind it asks for. There is no FFmpeg audio decoder (createAudioDecoder finds none).
 */
@Deprecated
public final class CodecFactoryFF {
    private CodecFactoryFF() {
    }

    /** decodeEngineMode is not used by the FFmpeg decoder. */
    public static VideoDecoder createVideoDecoder(Context context, int decodeEngineMode) {
        return new FfmpegVideoDecoder(context);
    }

    public static VideoEncoder createVideoEncoder(Context context) {
        return new com.cydelor.codecsdk.ffmpeg.encode.VideoEncoder(context);
    }

    public static AudioEncoder createAudioEncoder(Context context) {
        return new com.cydelor.codecsdk.ffmpeg.encode.AudioEncoder(context);
    }

    public static EncodeController createEncodeController(Context context) {
        return new FrameEncoder(context);
    }

    public static MediaReader createMediaDemuxer(Context context) {
        return new FfmpegDemuxer(context);
    }

    public static Muxer createMediaMuxer(Context context) {
        return new VideoMuxer(context);
    }
}
