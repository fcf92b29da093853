/*
 * Describes a fit with two texture paths; it stays non-empty while either path is set, and only
 * both being empty makes it empty.
 */
package com.cydelor.render.param;

/**
 * Fit tool: two textures, the fit type, the flip and the values.
 */
public class Fit2Param extends BaseParam {
    public String resPath1 = "";
    public String resPath2 = "";
    public boolean encrypt = false;
    public int type = 0;
    public int flip = 0;
    public float[] params = null;

    @Override
    public boolean isEmpty() {
        return resPath1.isEmpty() && resPath2.isEmpty();
    }

    public float[] getParams() {
        return params;
    }

    /**
     * type and flip are handed out as new one-element int arrays on each call, so writing into
     * them leaves the fields unchanged.
     */
    public int[] getType() {
        return new int[]{type};
    }

    public int[] getFlip() {
        return new int[]{flip};
    }

    @Override
    public String toString() {
        return "Fit2Param{resPath1=" + resPath1 + ", resPath2=" + resPath2 + ", encrypt=" + encrypt + ", type=" + type + ", flip=" + flip + ", params=" + java.util.Arrays.toString(params) + "}";
    }
}
