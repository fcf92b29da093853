/*
 * Builds codec components by codec type. Most creators map the type to a factory class name and
 * call that class's static method of the same name by reflection. They return null when the type
 * is not 1, 2 or 3 or the call yields nothing. Decoders and video encoders obtained this way are
 * also registered with CodecPoolManager. The remaining creators construct wrappers directly,
 * without reflection.
 */
package com.cydelor.codecsdk.base.auto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.asbtract.AudioDecoder;
import com.cydelor.codecsdk.base.asbtract.AudioEncoder;
import com.cydelor.codecsdk.base.asbtract.AudioExtractor;
import com.cydelor.codecsdk.base.asbtract.EncodeController;
import com.cydelor.codecsdk.base.asbtract.IAudioTranscoder;
import com.cydelor.codecsdk.base.asbtract.MediaReader;
import com.cydelor.codecsdk.base.asbtract.Muxer;
import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.asbtract.VideoEncoder;
import com.cydelor.codecsdk.base.asbtract.VideoFrameExtractor;
import com.cydelor.codecsdk.base.pool.CodecPool.CodecPoolManager;
import com.cydelor.codecsdk.base.util.ReflectUtils;

@Deprecated
public final class CodecFactory {
    /**
     * Types 1 and 3 map to the same MediaCodec-based factory class and 2 to the FFmpeg one; any
     * other value gives an empty name, which every reflective creator treats as a reason to return
     * null.
     */
    private static String getCodecClassName(int codecType) {
        String className = "";
        if (codecType == 1) {
            className = "com.cydelor.codecsdk.mediacodec.CodecFactoryMC";
        } else if (codecType == 2) {
            className = "com.cydelor.codecsdk.ffmpeg.CodecFactoryFF";
        } else if (codecType == 3) {
            className = "com.cydelor.codecsdk.mediacodec.CodecFactoryMC";
        }
        return className;
    }

    /**
     * decodeEngineMode is passed through as the factory method's int argument; only a non-null
     * decoder is registered with the pool.
     */
    public static VideoDecoder createVideoDecoder(Context context, int codecType,
                                                  int decodeEngineMode) {
        VideoDecoder decoder = null;
        String className = getCodecClassName(codecType);
        if (!TextUtils.isEmpty(className)) {
            decoder = (VideoDecoder) ReflectUtils.invokeStaticMethod(className, "createVideoDecoder",
                    new Class<?>[]{Context.class, int.class}, context, decodeEngineMode);
        }
        if (decoder != null) {
            CodecPoolManager.getInstance().register(decoder);
        }
        return decoder;
    }

    public static VideoEncoder createVideoEncoder(Context context, int codecType) {
        VideoEncoder encoder = null;
        String className = getCodecClassName(codecType);
        if (!TextUtils.isEmpty(className)) {
            encoder = (VideoEncoder) ReflectUtils.invokeStaticMethod(className, "createVideoEncoder",
                    new Class<?>[]{Context.class}, context);
        }
        if (encoder != null) {
            CodecPoolManager.getInstance().register(encoder);
        }
        return encoder;
    }

    public static AudioDecoder createAudioDecoder(Context context, int codecType) {
        AudioDecoder decoder = null;
        String className = getCodecClassName(codecType);
        if (!TextUtils.isEmpty(className)) {
            decoder = (AudioDecoder) ReflectUtils.invokeStaticMethod(className, "createAudioDecoder",
                    new Class<?>[]{Context.class}, context);
        }
        if (decoder != null) {
            CodecPoolManager.getInstance().register(decoder);
        }
        return decoder;
    }

    /**
     * Unlike the decoders and the video encoder, this result and the encode controller below are
     * not registered with CodecPoolManager.
     */
    public static AudioEncoder createAudioEncoder(Context context, int codecType) {
        AudioEncoder encoder = null;
        String className = getCodecClassName(codecType);
        if (!TextUtils.isEmpty(className)) {
            encoder = (AudioEncoder) ReflectUtils.invokeStaticMethod(className, "createAudioEncoder",
                    new Class<?>[]{Context.class}, context);
        }
        return encoder;
    }

    public static EncodeController createEncodeController(Context context, int codecType) {
        EncodeController encoder = null;
        String className = getCodecClassName(codecType);
        if (!TextUtils.isEmpty(className)) {
            encoder = (EncodeController) ReflectUtils.invokeStaticMethod(className, "createEncodeController",
                    new Class<?>[]{Context.class}, context);
        }
        return encoder;
    }

    /**
     * Returns a wrapper that starts with a controller of codecType and can replace it with a type
     * 2 one after a hardware failure; below Android M it uses type 2 from the start.
     */
    public static EncodeController createEncodeControllerAuto(Context context, int codecType) {
        EncodeController encoder = new EncodeControllerAuto(context,
                codecType);
        return encoder;
    }

    /**
     * Demuxing always goes through the type 2 factory; there is no codecType parameter.
     */
    public static MediaReader createMediaDemuxer(Context context) {
        MediaReader demuxer = null;
        String className = getCodecClassName(2);
        if (!TextUtils.isEmpty(className)) {
            demuxer = (MediaReader) ReflectUtils.invokeStaticMethod(className, "createMediaDemuxer",
                    new Class<?>[]{Context.class}, context);
        }
        return demuxer;
    }

    public static Muxer createMediaMuxer(Context context, int codecType) {
        Muxer muxer = null;
        // MediaMuxer exists only from API 18 (JELLY_BEAN_MR2), so older devices are forced onto
        // type 2 whatever codecType says.
        int currCoderType = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                ? 2 : codecType;
        String className = getCodecClassName(currCoderType);
        if (!TextUtils.isEmpty(className)) {
            muxer = (Muxer) ReflectUtils.invokeStaticMethod(className, "createMediaMuxer",
                    new Class<?>[]{Context.class}, context);
        }
        return muxer;
    }

    public static AudioExtractor createDefaultAudioReader(Context context) {
        return createAudioReader(context, 2); //缺省使用FFMPEG实现
    }

    /**
     * create default VideoFrameExtractor by {codecType}
     */
    public static VideoFrameExtractor createVideoReader(Context context, int codecType) {
        VideoFrameReaderAuto reader = new VideoFrameReaderAuto(context, codecType);

        return reader;
    }

    public static VideoFrameExtractor createSizedVideoReader(Context context, int codecType,
                                                             int decodeEngineMode) {
        VideoFrameReaderAuto reader = new VideoFrameReaderAuto(context, codecType, decodeEngineMode);

        return reader;
    }

    public static VideoDecoder createDirectVideoDecoder(Context context, int codecType) {
        VideoDecoderAuto decoder = new VideoDecoderAuto(context, codecType);

        return decoder;
    }

    /**
     * An audio clipper (the codec type does not change how it works: samples are copied as
     * they are).
     */
    public static IAudioTranscoder createAudioTranscoder(Context context, int codecType) {
        return new AudioClipTranscoder();
    }

    /**
     * create default AudioExtractor by {codecType}
     */
    public static AudioExtractor createAudioReader(Context context, int codecType) {
        AudioExtractor reader = null;
        reader = new AudioFrameReader(context, codecType);
        return reader;
    }
}
