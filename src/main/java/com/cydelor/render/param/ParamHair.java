package com.cydelor.render.param;

/**
 * The hair mask found in the picture: its size, the mask bytes and the hair's rect.
 */
public class ParamHair {
    public int width = 0;
    public int height = 0;
    public byte[] mask;
    public float[] hairRect;
}
