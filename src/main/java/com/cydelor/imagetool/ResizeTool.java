package com.cydelor.imagetool;

/*
 * 图像缩放工具类
 */
public class ResizeTool {

    static {
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("ImageToolboxJNI");
    }

    /**
     * 缩放灰度图
     *
     * @param src    输入数据
     * @param srcW   输入宽度
     * @param srcH   输入高度
     * @param dst    输出数据
     * @param dstW   输出宽度
     * @param dstH   输出高度
     */
    public static void resizeGray(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH) {
        // The caller allocates dst. For this format code, getGrayPixels sizes buffers at w*h, so
        // dst needs dstW*dstH bytes.
        ResizeTool.resize(src, srcW, srcH, 1793,
                dst, dstW, dstH, 1);
    }

    /**
     * 缩放尺寸
     *
     * @param src    输入数据
     * @param srcW   输入宽度
     * @param srcH   输入高度
     * @param dst    输出数据
     * @param dstW   输出宽度
     * @param dstH   输出高度
     */
    public static void resizeYuv(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH) {
        // getYuvPixels sizes buffers for format 2050 at w*h*3/2, so dst needs dstW*dstH*3/2 bytes;
        // for example 320x240 needs 115200.
        ResizeTool.resize(src, srcW, srcH, 2050,
                dst, dstW, dstH, 1);
    }

    /**
     * 缩放尺寸
     *
     * @param src    输入数据
     * @param srcW   输入宽度
     * @param srcH   输入高度
     * @param pxfmt  输入数据格式
     * @param dst    输出数据
     * @param dstW   输出宽度
     * @param dstH   输出高度
     * @param interp 插值方式
     */
    public static native void resize(byte[] src, int srcW, int srcH, int pxfmt,
                                     byte[] dst, int dstW, int dstH, int interp);

    /**
     * 区域图像缩放
     *
     * @param src  输入数据
     * @param srcW 输入宽度
     * @param srcH 输入高度
     * @param dst  输出数据
     * @param dstW 输出宽度
     * @param dstH 输出高度
     * @param x    区域的左上角x值
     * @param y    区域的左上角y值
     * @param wd   区域的宽
     * @param ht   区域的高
     * @param pxfmt  图像格式
     * @param interp 插值方式
     */
    public static native void resizeFromArea(byte[] src, int srcW, int srcH, int pxfmt,
                                             int x, int y, int wd, int ht,
                                             byte[] dst, int dstW, int dstH,
                                             int interp);


    /**
     * 区域图像缩放
     *
     * @param src  输入数据
     * @param srcW 输入宽度
     * @param srcH 输入高度
     * @param dst  输出数据
     * @param dstW 输出宽度
     * @param dstH 输出高度
     * @param x    区域的左上角x值
     * @param y    区域的左上角y值
     * @param wd   区域的宽
     * @param ht   区域的高
     * @param pxfmt  图像格式
     * @param interp 插值方式
     */
    public static native void resizeToArea(byte[] src, int srcW, int srcH, int pxfmt,
                                           byte[] dst, int dstW, int dstH,
                                           int x, int y, int wd, final int ht,
                                           int interp);
}
