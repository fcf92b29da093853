/*
 * Describes a distortion; it counts as empty only when strength is exactly 0, regardless of
 * resource, radius or centre.
 */
package com.cydelor.render.param;

/**
 * Distortion tool: resource, strength, radius, direction, centre, angle, scale and mirror.
 */
public class DistortParam extends BaseParam {
    public int type = 0;
    public String resPath = "";
    public int resWidth = 0;
    public int resHeight = 0;
    public float strength = 0f;
    public float radius = 0f;
    public float direction = 0f;
    /**
     * Defaults to the middle, (0.5, 0.5); each instance gets its own PointF, so changing one
     * centre leaves the others alone.
     */
    public android.graphics.PointF center = new android.graphics.PointF(0.5f, 0.5f);
    public float angle = 0f;
    /**
     * Both scales default to 1.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int mirror = 0;

    @Override
    public boolean isEmpty() {
        return strength == 0f;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, the centre through PointF's own toString.
        return "DistortParam{type=" + type + ", resPath=" + resPath + ", resWidth=" + resWidth + ", resHeight=" + resHeight + ", strength=" + strength + ", radius=" + radius + ", direction=" + direction + ", center=" + center + ", angle=" + angle + ", scaleX=" + scaleX + ", scaleY=" + scaleY + ", mirror=" + mirror + "}";
    }
}
