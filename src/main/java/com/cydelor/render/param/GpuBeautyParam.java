/*
 * Carries skin smoothing levels as one float array; it counts as empty only while the array is
 * null, not when its values are all zero.
 */
package com.cydelor.render.param;

/**
 * Skin smoothing: the smoothing levels.
 */
public class GpuBeautyParam extends BaseParam {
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
        return "GpuBeautyParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
