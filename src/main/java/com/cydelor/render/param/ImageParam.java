/*
 * Names an image layer by path; an empty path makes it empty, and the encrypt flag does not change
 * that.
 */
package com.cydelor.render.param;

/**
 * An image resource drawn as a layer.
 */
public class ImageParam extends BaseParam {
    public String path = "";
    public boolean encrypt = false;

    @Override
    public boolean isEmpty() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return "ImageParam{path=" + path + ", encrypt=" + encrypt + "}";
    }
}
