/*
 * Carries face tuning values as one float array; it counts as empty only while the array is null.
 */
package com.cydelor.render.param;

/**
 * Face tuning: the tuning values.
 */
public class FaceTuneParam extends BaseParam {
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
        return "FaceTuneParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
