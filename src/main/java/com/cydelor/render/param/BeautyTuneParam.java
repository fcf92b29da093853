package com.cydelor.render.param;

/**
 * One beauty adjustment: the engine key it is sent under and its values.
 */
public class BeautyTuneParam extends BaseParam {
    public String key = "beauty_tune";
    public float[] params = null;

    @Override
    public boolean isEmpty() {
        return params == null;
    }

    public float[] getParams() {
        return params;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "BeautyTuneParam{key=" + key + ", params=" + java.util.Arrays.toString(params) + "}";
    }
}
