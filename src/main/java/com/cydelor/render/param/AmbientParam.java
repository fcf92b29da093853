/*
 * Describes an ambient texture by path and transform; only an empty path makes it empty, whatever
 * the rotation, scale or translation. The defaults are scale 1 with no rotation or translation.
 */
package com.cydelor.render.param;

/**
 * An ambient texture over the picture, moved, scaled and rotated.
 */
public class AmbientParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public float rotate = 0f;
    public float scale = 1f;
    public float transX = 0f;
    public float transY = 0f;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "AmbientParam{path=" + path + ", encrypt=" + encrypt + ", rotate=" + rotate + ", scale=" + scale + ", transX=" + transX + ", transY=" + transY + "}";
    }
}
