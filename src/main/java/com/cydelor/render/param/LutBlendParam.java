package com.cydelor.render.param;

/**
 * A LUT blended through a mask: the LUT, the mask, the opacity and the light direction.
 */
public class LutBlendParam extends BaseParam {
    public String lutPath = "";
    public String maskPath = "";
    public boolean encrypt = false;
    public float opacity = 1f;
    public float directionX = 0f;
    public float directionY = 0f;
    public float directionZ = 0f;

    @Override
    public boolean isEmpty() {
        return lutPath.isEmpty();
    }

    @Override
    public String toString() {
        return "LutBlendParam{lutPath=" + lutPath + ", maskPath=" + maskPath + ", encrypt=" + encrypt + ", opacity=" + opacity + ", directionX=" + directionX + ", directionY=" + directionY + ", directionZ=" + directionZ + "}";
    }
}
