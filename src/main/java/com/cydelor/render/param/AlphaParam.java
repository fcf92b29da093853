/*
 * Holds an opacity value that counts as empty at 1 or above, so only values below 1 make it
 * non-empty.
 */
package com.cydelor.render.param;

/**
 * The picture's opacity (0..1).
 */
public class AlphaParam extends BaseParam {
    public float alpha = 1f;

    @Override
    public boolean isEmpty() {
        return alpha >= 1f;
    }

    @Override
    public String toString() {
        return "AlphaParam{alpha=" + alpha + "}";
    }
}
