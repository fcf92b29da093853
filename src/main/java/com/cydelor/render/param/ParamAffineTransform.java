package com.cydelor.render.param;

/**
 * How the engine's output is flipped relative to its input.
 */
public class ParamAffineTransform {
    public boolean flipX = false;
    public boolean flipY = false;

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }
}
