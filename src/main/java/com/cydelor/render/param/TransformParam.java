/*
 * Holds a resource path and how it is placed: a translation, a scale that starts at 1 and a
 * rotation that starts at 0. It counts as empty while the path is the empty string.
 */
package com.cydelor.render.param;

/**
 * A resource drawn moved, scaled and rotated.
 */
public class TransformParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public float translateX = 0f;
    public float translateY = 0f;
    public float scale = 1f;
    public float rotate = 0f;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "TransformParam{path=" + path + ", encrypt=" + encrypt + ", translateX=" + translateX + ", translateY=" + translateY + ", scale=" + scale + ", rotate=" + rotate + "}";
    }
}
