package com.cydelor.codecsdk.base.listener;

import com.cydelor.codecsdk.base.common.CodecError;

/**
 * Receives a codec part's errors; onNotice receives notices such as the encoder switch. Both are
 * optional (a listener may take neither).
 */
public interface CodecListener<T> {
    default void onError(T source, CodecError error) {
    }

    default void onNotice(T source, CodecError error) {
    }
}
