/*
 * Carries smoothing levels for video frames; it counts as empty only while params is null, so even
 * an empty array counts as set.
 */
package com.cydelor.render.param;

/**
 * Skin smoothing of video frames: the smoothing levels.
 */
public class BeautyVideoParam extends BaseParam {
    public float[] params = null;

    @Override
    public boolean isEmpty() {
        return params == null;
    }

    public float[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "BeautyVideoParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
