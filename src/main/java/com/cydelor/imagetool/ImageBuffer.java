package com.cydelor.imagetool;

/**
 * Pixel data with its size and pixel-format code (the codes of BitmapTool, e.g. 1793 gray).
 */
public class ImageBuffer {
    public final byte[] data;
    public final int width;
    public final int height;
    public final int format;

    public ImageBuffer(byte[] data, int width, int height, int format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }
}
