/*
 * Describes a mirror effect by resource path; only an empty path makes it empty, so the mirror
 * arrays may still be null on a non-empty param.
 */
package com.cydelor.render.param;

/**
 * Mirror effect: its resource and the mirror lines.
 */
public class MagicMirrorParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    /**
     * Three arrays, null by default; toString prints each, null included.
     */
    public float[] mirrorX = null;
    public float[] mirrorY = null;
    public float[] mirrorAngle = null;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "MagicMirrorParam{path=" + path + ", encrypt=" + encrypt + ", mirrorX=" + java.util.Arrays.toString(mirrorX) + ", mirrorY=" + java.util.Arrays.toString(mirrorY) + ", mirrorAngle=" + java.util.Arrays.toString(mirrorAngle) + "}";
    }
}
