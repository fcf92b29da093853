package com.cydelor.slideplayersdk.listener;

import com.cydelor.slideplayersdk.view.SlideView;

/**
 * States of a slide view's playback. The onGL calls come on the render thread, the others on the
 * main thread.
 */
public interface OnPreviewListener {
    void onInitFinish(SlideView view);

    void onProgress(SlideView view, long position);

    void onPlay(SlideView view);

    void onPause(SlideView view);

    void onStop(SlideView view);

    void onResume(SlideView view);

    void onError(SlideView view, int errCode, String msg);

    void onGLRenderInit(SlideView view);

    void onGLPrepareRender(SlideView view, long timestamp);

    void onGLRenderUnInit(SlideView view);
}
