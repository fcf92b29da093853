package com.cydelor.render.param;

/**
 * Moves the picture by an offset (fractions of its size).
 */
public class OffsetParam extends BaseParam {
    public float offsetX = 0f;
    public float offsetY = 0f;

    @Override
    public boolean isEmpty() {
        return offsetX == 0f && offsetY == 0f;
    }

    @Override
    public String toString() {
        return "OffsetParam{offsetX=" + offsetX + ", offsetY=" + offsetY + "}";
    }
}
