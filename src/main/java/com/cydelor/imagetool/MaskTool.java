package com.cydelor.imagetool;

import android.graphics.Rect;

/**
 * MASK工具类
 */
public class MaskTool {

    static {
        System.loadLibrary("ImageToolbox");
        System.loadLibrary("ImageToolboxJNI");
    }

    /**
     * 计算MASK的有效区域
     *
     * @param mask   mask数据
     * @param width  mask宽度
     * @param height mask高度
     * @return 有效区域矩形
     */
    public static Rect getRoiArea(byte[] mask, int width, int height) {
        Rect area = MaskTool.algoRoiArea(mask, width, height);
        // The native call may return null; callers always get a Rect, which is empty in that case.
        if (area == null) {
            area = new Rect();
        }

        return area;
    }

    /**
     * 计算MASK的有效区域
     *
     * @param mask   mask数据
     * @param width  mask宽度
     * @param height mask高度
     * @return 有效区域矩形
     */
    public static native Rect algoRoiArea(byte[] mask, int width, int height);

    /**
     * 对两帧MASK插值，返回 width * height 大小的结果
     */
    public static byte[] getInterpolateMask(byte[] lastMask, byte[] currMask, int width, int height) {
        // One byte per pixel; for example a 256x256 mask gives 65536 bytes. Both input masks are
        // passed to native code with the same width and height.
        byte[] output = new byte[width * height];
        MaskTool.interpolate(lastMask, currMask, output, width, height);
        return output;
    }

    public static native void interpolate(byte[] lastMask, byte[] currMask, byte[] output, int width, int height);

}
