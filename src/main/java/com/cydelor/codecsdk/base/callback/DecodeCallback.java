package com.cydelor.codecsdk.base.callback;

import com.cydelor.codecsdk.base.common.CodecError;

/**
 * A decoder's events: it started (init finished), its rate while decoding, and its errors.
 */
public interface DecodeCallback<T> {
    void onDecodeStart(T decoder);

    void onDecodeFps(T decoder, float fps);

    void onDecodeError(T decoder, CodecError error);

    default void onDecodeInitFinish(T decoder) {
        onDecodeStart(decoder);
    }

    default void onDecodeProgress(T decoder, long progress) {
        onDecodeFps(decoder, progress);
    }
}
