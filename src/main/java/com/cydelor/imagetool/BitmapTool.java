package com.cydelor.imagetool;

import android.graphics.Bitmap;

/**
 * Bitmap工具类
 */
public class BitmapTool {

    static {
        // Both libraries are loaded when the class is first initialised, before any native method
        // here can be called.
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("ImageToolboxJNI");
    }

    /**
     * 获取灰度数据
     *
     * @param src Bitmap对象
     */
    public static byte[] getGrayPixels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // One byte per pixel; for example 640x480 gives 307200 bytes.
        byte[] dst = new byte[w * h];
        BitmapTool.getBitmapPixels(src, dst, 1793);
        return dst;
    }

    /**
     * 获取YUV数据
     *
     * @param src Bitmap对象
     */
    public static byte[] getYuvPixels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // 1.5 bytes per pixel; for example 640x480 gives 460800 bytes. With odd sizes the integer
        // division rounds down.
        byte[] dst = new byte[w * h * 3 / 2];
        BitmapTool.getBitmapPixels(src, dst, 2050);
        return dst;
    }

    /**
     * 获取RGBA数据
     *
     * @param src Bitmap对象
     */
    public static byte[] getRgbaPixels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Four bytes per pixel; for example 640x480 gives 1228800 bytes.
        byte[] dst = new byte[w * h * 4];
        BitmapTool.getBitmapPixels(src, dst, 770);

        return dst;
    }

    /**
     * 获取Bitmap数据
     *
     * @param src   Bitmap对象
     * @param dst   输出数据
     * @param pxfmt 数据格式
     */
    public static native void getBitmapPixels(Bitmap src, byte[] dst, int pxfmt);

    /**
     * 渲染YUV数据
     *
     * @param dst 渲染的Bitmap对象
     * @param src YUV数据
     */
    public static void setYuvPixels(Bitmap dst, byte[] src) {
        // Uses the same format code as getYuvPixels, so src should be sized w*h*3/2 for dst's
        // dimensions.
        BitmapTool.setBitmapPixels(dst, src, 2050);
    }

    /**
     * 渲染RGBA数据
     *
     * @param dst 渲染的Bitmap对象
     * @param src RGBA数据
     */
    public static void setRgbaPixels(Bitmap dst, byte[] src) {
        // Uses the same format code as getRgbaPixels, so src should hold w*h*4 bytes.
        BitmapTool.setBitmapPixels(dst, src, 770);
    }

    /**
     * 设置Bitmap数据
     *
     * @param dst   Bitmap对象
     * @param src   输入数据
     * @param pxfmt 数据格式
     */
    public static native void setBitmapPixels(Bitmap dst, byte[] src, int pxfmt);
}
