/*
 * Carries face shape values as an int array rather than floats; it counts as empty only while the
 * array is null.
 */
package com.cydelor.render.param;

/**
 * Face shape tool: the shape values.
 */
public class FacialShapeParam extends BaseParam {
    public int[] params = null;

    @Override
    public boolean isEmpty() {
        return params == null;
    }

    public int[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "FacialShapeParam{params=" + java.util.Arrays.toString(params) + "}";
    }
}
