/*
 * Holds a sticker's resource path, whether the resource is stored encrypted, and its vertex and
 * anchor arrays. The sticker counts as empty while the path is the empty string.
 */
package com.cydelor.render.param;

/**
 * A face sticker: its resource, its corner vertices and the anchor points.
 */
public class StickerParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;
    public boolean positionChanged = false;
    public float[] vertices = null;
    public float[] anchors = null;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an array that was never set.
        return "StickerParam{path=" + path + ", encrypt=" + encrypt + ", positionChanged=" + positionChanged + ", vertices=" + java.util.Arrays.toString(vertices) + ", anchors=" + java.util.Arrays.toString(anchors) + "}";
    }
}
