/*
 * Holds the taller tool's values as one float array. It counts as empty until that array is set,
 * and getParams hands back that same array.
 */
package com.cydelor.render.param;

/**
 * Body-height (taller) tool: the stretch region and amount.
 */
public class TallerParam extends BaseParam {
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
        return "TallerParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
