/*
 * Describes a muscle texture and its values; emptiness follows the path alone, so params may still
 * be null while the param counts as set.
 */
package com.cydelor.render.param;

/**
 * Muscle tool: the muscle texture and its values.
 */
public class MuscleParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public float[] params = null;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    public float[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "MuscleParam{path=" + path + ", encrypt=" + encrypt + ", params=" + java.util.Arrays.toString(params) + "}";
    }
}
