package com.cydelor.imagetool;

/*
 * 平滑滤波工具类
 */
public class SmoothTool {

    static {
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("ImageToolboxJNI");
    }

    /**
     * 对灰度图进行平滑滤波
     *
     * @param src   输入数据
     * @param w     数据宽度
     * @param h     数据高度
     * @param dst   输出数据
     */
    public static void smoothGray(byte[] src, int w, int h, byte[] dst) {
        // Runs five passes. Unlike the other gray helpers, it passes 0 for pixel size, format and
        // channel count instead of 1793.
        SmoothTool.smooth(src, dst, w, h, 5, 0, 0, 0);
    }

    /**
     * 平滑滤波
     *
     * @param src        输入数据
     * @param dst        输出数据
     * @param width      图像的宽
     * @param height     图像的高
     * @param niter      平滑次数
     * @param pixelSize  像素点的大小
     * @param pxfmt      图像的格式
     * @param numChannel 图像的通道数
     */
    public static native void smooth(byte[] src, byte[] dst, int width, int height, int niter, int pixelSize, int pxfmt, int numChannel);

}
