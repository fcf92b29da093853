package com.cydelor.codecsdk.mediacodec;

import android.content.Context;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.mediacodec.decode.MediaCodecSurfaceDecoder;

/**
 * The MediaCodec codecs (codec types 1 and 3), made by CodecFactory through reflection: one static
 * create method per kind it has. Only the video decoder exists in MediaCodec form; the other kinds
 * find no method here, so CodecFactory returns null for them.
 */
@Deprecated
public final class CodecFactoryMC {
    private CodecFactoryMC() {
    }

    /** decodeEngineMode is not used by the MediaCodec decoder. */
    public static VideoDecoder createVideoDecoder(Context context, int decodeEngineMode) {
        return new MediaCodecSurfaceDecoder(context);
    }
}
