/*
 * Holds a resource path with its encrypted flag and a strength that starts at full (1). It counts
 * as empty while the path is the empty string.
 */
package com.cydelor.render.param;

/**
 * A resource applied at a strength (0..1).
 */
public class StrengthParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public float strength = 1f;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "StrengthParam{path=" + path + ", encrypt=" + encrypt + ", strength=" + strength + "}";
    }
}
