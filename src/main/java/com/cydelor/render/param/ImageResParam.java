package com.cydelor.render.param;

/**
 * An image given by asset path or as a bitmap.
 */
public class ImageResParam extends BaseParam {
    public String path = "";
    public android.graphics.Bitmap bitmap = null;

    @Override
    public boolean isEmpty() {
        return path.isEmpty() && bitmap == null;
    }

    @Override
    public String toString() {
        return "ImageResParam{path=" + path + ", bitmap=" + bitmap + "}";
    }
}
