package com.cydelor.codecsdk.base.asbtract;

import com.cydelor.codecsdk.base.bean.CodecResult;
import com.cydelor.codecsdk.base.param.ClipParam;

/**
 * Cuts a span of a file's audio into a file of its own.
 */
public interface IAudioTranscoder {
    interface OnAudioTranscodeListener {
        void onTranscodeProgress(float progress);

        void onTranscodeFinished(CodecResult result);

        void onTranscodeCancel();
    }

    /** With sync, clip returns only when the work has ended. */
    void setSync(boolean sync);

    void clip(ClipParam param, OnAudioTranscodeListener listener);

    void cancel();

    void destroy();
}
