package com.cydelor.render.param;

/**
 * Rotation by quarter turns (degrees) and horizontal/vertical flip.
 */
public class RotateFlipParam extends BaseParam {
    public int rotation = 0;
    public boolean flipX = false;
    public boolean flipY = false;

    @Override
    public boolean isEmpty() {
        return rotation % 360 == 0 && !flipX && !flipY;
    }

    public int getRotation() {
        return rotation;
    }

    /** {x, y}: 1 where the picture is flipped on that axis. */
    public int[] getFlip() {
        return new int[]{flipX ? 1 : 0, flipY ? 1 : 0};
    }

    @Override
    public String toString() {
        return "RotateFlipParam{rotation=" + rotation + ", flipX=" + flipX + ", flipY=" + flipY + "}";
    }
}
