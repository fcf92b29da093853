package com.cydelor.mediacodeclib.listener;

/**
 * Hears how a transcode goes. onTextureRendered gets each decoded frame's texture before it is
 * encoded; mapTime may remap a frame time (the default keeps it).
 */
public interface TranscodeListener {
    void onSuccess();

    void onFail(String err);

    void onProgress(float progress);

    default void onTextureRendered(int textureId, int width, int height) {
    }

    default int mapTime(int curTime, int rate, int covered) {
        return curTime;
    }
}
