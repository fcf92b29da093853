/*
 * Plain data holder returned by FaceSegmentEngine.getOutline from native code, with public num and
 * point fields.
 */
package com.cydelor.facesegment;

public class GetOutlLine {
    public int num;
    public float[][] point;
}
