package com.cydelor.slideplayersdk.control;

/**
 * What a slide controller reports: its states, the play position (ms) and errors. The gl calls
 * come on the render thread.
 */
public interface ISPControlCallback {
    void onControlInit();

    void onControlProgress(long index);

    void onControlPlay();

    void onControlPause();

    void onControlStop();

    void onControlResume();

    void onControlError(int errCode, String msg);

    void glOnControlRenderInit();

    void glOnControlPrepareRender(long timestamp);

    void glOnControlRenderUnInit();
}
