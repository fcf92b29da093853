/*
 * Describes a background treatment; type 0 counts as empty whatever the intensity, and any other
 * type makes it non-empty.
 */
package com.cydelor.render.param;

/**
 * Background treatment: its type and intensity.
 */
public class BackgroundParam extends BaseParam {
    public int type = 0;
    public float intensity = 0f;

    @Override
    public boolean isEmpty() {
        return type == 0;
    }

    @Override
    public String toString() {
        return "BackgroundParam{type=" + type + ", intensity=" + intensity + "}";
    }
}
