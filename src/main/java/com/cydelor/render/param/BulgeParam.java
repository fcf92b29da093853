/*
 * Carries bulge values as one float array; it counts as empty only while that array is null, and
 * getParams returns the field itself.
 */
package com.cydelor.render.param;

/**
 * Bulge tool: centre, radius and strength values.
 */
public class BulgeParam extends BaseParam {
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
        return "BulgeParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
