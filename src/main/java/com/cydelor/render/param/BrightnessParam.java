/*
 * Holds a brightness offset; only exactly 0 counts as empty, so even a tiny nonzero value makes it
 * non-empty.
 */
package com.cydelor.render.param;

/**
 * Brightness (-1..1, 0 = unchanged).
 */
public class BrightnessParam extends BaseParam {
    public float brightness = 0f;

    @Override
    public boolean isEmpty() {
        return brightness == 0f;
    }

    @Override
    public String toString() {
        return "BrightnessParam{brightness=" + brightness + "}";
    }
}
