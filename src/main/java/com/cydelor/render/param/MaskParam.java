/*
 * Names a mask resource and its strength; only an empty path makes it empty, so a strength of 0
 * still counts as set.
 */
package com.cydelor.render.param;

/**
 * A mask resource applied at a strength.
 */
public class MaskParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public float strength = 1f;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "MaskParam{path=" + path + ", encrypt=" + encrypt + ", strength=" + strength + "}";
    }
}
