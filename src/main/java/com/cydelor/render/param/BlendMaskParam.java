package com.cydelor.render.param;

/**
 * A LUT blended through a mask: the LUT, the mask and the opacity.
 */
public class BlendMaskParam extends BaseParam {
    public String lutPath = "";
    public String maskPath = "";
    public boolean encrypt = false;
    public float opacity = 1f;

    @Override
    public boolean isEmpty() {
        return lutPath.isEmpty();
    }

    @Override
    public String toString() {
        return "BlendMaskParam{lutPath=" + lutPath + ", maskPath=" + maskPath + ", encrypt=" + encrypt + ", opacity=" + opacity + "}";
    }
}
