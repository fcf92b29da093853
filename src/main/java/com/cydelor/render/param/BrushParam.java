/*
 * Carries brush settings; emptiness depends only on params being null, not on the texture paths.
 * The flag getters wrap eraser, encryption and action in one-element int arrays, true as 1 and
 * false as 0.
 */
package com.cydelor.render.param;

/**
 * Brush tool: brush and colour textures, eraser flag, action and values.
 */
public class BrushParam extends BaseParam {
    public String brushPath = "";
    public String colorPath = "";
    public boolean encrypt = false;
    public boolean eraser = false;
    public int action = 0;
    public float[] params = null;
    public float[] colorParams = null;

    @Override
    public boolean isEmpty() {
        return params == null;
    }

    public float[] getParams() {
        return params;
    }

    public int[] getEncryptFlag() {
        // A new array on each call, so writing into it leaves the field unchanged.
        return new int[]{encrypt ? 1 : 0};
    }

    public int[] getEraser() {
        return new int[]{eraser ? 1 : 0};
    }

    public int[] getAction() {
        return new int[]{action};
    }

    public float[] getColorParams() {
        return colorParams;
    }

    @Override
    public String toString() {
        return "BrushParam{brushPath=" + brushPath + ", colorPath=" + colorPath + ", encrypt=" + encrypt + ", eraser=" + eraser + ", action=" + action + ", params=" + java.util.Arrays.toString(params) + ", colorParams=" + java.util.Arrays.toString(colorParams) + "}";
    }
}
