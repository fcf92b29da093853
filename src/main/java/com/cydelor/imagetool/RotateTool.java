package com.cydelor.imagetool;

/*
 * 旋转工具类
 */
public class RotateTool {

    static {
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("ImageToolboxJNI");
    }



    /**
     * 灰度图旋转
     *
     * @param src    输入数据
     * @param srcW   数据宽度
     * @param srcH   数据高度
     * @param dst    输出数据
     * @param angle  旋转角度
     */
    public static void rotateGray(byte[] src, int srcW, int srcH, byte[] dst, int angle) {
        // Same gray format code as BitmapTool.getGrayPixels and ResizeTool.resizeGray. The caller
        // allocates dst.
        int pxfmt = 1793;
        RotateTool.rotate(src, srcW, srcH, pxfmt, dst, angle);
    }

    /**
     * 旋转
     *
     * @param src    输入数据
     * @param srcW   输入数据宽度
     * @param srcH   输入数据高度
     * @param pxfmt  输入数据格式
     * @param dst    输出数据
     * @param angle  旋转角度
     */
    public static native void rotate(byte[] src, int srcW, int srcH, int pxfmt, byte[] dst, int angle);
}
