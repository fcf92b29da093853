package com.cydelor.render.param;

/**
 * Directional or radial blur: mode, samples, centre, angle, radius, distance, strength; scale is the preview scale of the picture.
 */
public class TransBlurParam extends BaseParam {
    public int mode = 0;
    public int sampleCount = 8;
    public android.graphics.PointF center = new android.graphics.PointF(0.5f, 0.5f);
    public float angle = 0f;
    public float radius = 0f;
    public float distance = 0f;
    public float strength = 0f;
    public float scale = 1f;

    @Override
    public boolean isEmpty() {
        return strength == 0f;
    }

    @Override
    public String toString() {
        return "TransBlurParam{mode=" + mode + ", sampleCount=" + sampleCount + ", center=" + center + ", angle=" + angle + ", radius=" + radius + ", distance=" + distance + ", strength=" + strength + ", scale=" + scale + "}";
    }
}
