package com.cydelor.render.param;

/**
 * The faces found in the picture, as the face tracker gives them: per face 4 rect values and its
 * landmarks, contour, 3D points, features, Euler angles and translation.
 */
public class ParamFace {
    public int faceCount = 0;
    public int[] imageSize = new int[2];
    public float[] faceRects;
    public float[] landmarks;
    public float[] contourPoints;
    public float[] points3d;
    public float[] features;
    public float[] eulerAngles;
    public float[] translation;
}
