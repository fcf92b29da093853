/*
 * Carries a colour adjustment to the engine; it counts as empty only while values is null, and
 * toString prints the type with the whole array.
 */
package com.cydelor.render.param;

/**
 * A colour adjustment: its type and values.
 */
public class AdjustRenderParam extends BaseParam {
    public int adjustType = 0;
    public float[] values = null;

    @Override
    public boolean isEmpty() {
        return values == null;
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "AdjustRenderParam{adjustType=" + adjustType + ", values=" + java.util.Arrays.toString(values) + "}";
    }
}
