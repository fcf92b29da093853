/*
 * Describes an overlay by path, size and blend mode; only an empty path makes it empty.
 * sizeChanged, unlike the inherited dirty flag, starts false, and width and height start at 0.
 */
package com.cydelor.render.param;

/**
 * An overlay resource with its size and blend mode.
 */
public class OverlayParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public boolean sizeChanged = false;
    public int width = 0;
    public int height = 0;
    public int blendMode = 0;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "OverlayParam{path=" + path + ", encrypt=" + encrypt + ", sizeChanged=" + sizeChanged + ", width=" + width + ", height=" + height + ", blendMode=" + blendMode + "}";
    }
}
