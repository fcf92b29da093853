/*
 * Carries face warp values as one float array; empty only while it is null, and getParams hands
 * back the field itself.
 */
package com.cydelor.render.param;

/**
 * Face warp: the warp values.
 */
public class FaceWarpParam extends BaseParam {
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
        return "FaceWarpParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
