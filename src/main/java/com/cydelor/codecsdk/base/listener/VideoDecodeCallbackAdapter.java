/*
 * Gives every video decoder event an empty body, so a caller can subclass it and override only the
 * events it needs.
 */
package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.asbtract.VideoDecoder;
import com.cydelor.codecsdk.base.common.CodecError;

/**
 * A VideoDecoderCallback that ignores every event; override the ones wanted.
 */
public class VideoDecodeCallbackAdapter implements VideoDecoder.VideoDecoderCallback {
    @Override
    public void onDecodeStart(VideoDecoder decoder) {
    }

    @Override
    public void onDecodeFps(VideoDecoder decoder, float fps) {
    }

    @Override
    public void onDecodeError(VideoDecoder decoder, CodecError error) {
    }

    /**
     * The pts event is dropped like the others unless a subclass overrides it.
     */
    @Override
    public void onPtsChanged(VideoDecoder decoder, long pts) {
    }
}
