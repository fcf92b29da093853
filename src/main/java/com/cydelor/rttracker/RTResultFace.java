/*
 * Holds flattened face results for up to four faces. Each array is sized for four faces, at a
 * fixed stride per face. The getters return the live arrays, which RtFaceTracker overwrites on
 * each track call.
 */
package com.cydelor.rttracker;

public final class RTResultFace extends RtResult {
  final float[] features;
  final float[] landmarks;
  final float[] contourPoints;
  final float[] points3d;
  final float[] eulerAngles;
  final float[] translation;
  final float[] faceRects;

  int faceCount;

  RTResultFace() {
    // Face i's landmarks start at index i times 212. Entries past faceCount keep data from earlier
    // frames.
    landmarks = new float[212 * 4];
    contourPoints = new float[132 * 4];
    points3d = new float[198 * 4];
    features = new float[81 * 4];
    eulerAngles = new float[3 * 4];
    translation = new float[3 * 4];
    faceRects = new float[4 * 4];
  }

  public float[] getTranslation() {
    return translation;
  }

  public int getFaceCount() {
    return faceCount;
  }

  /** 左 下 右 上 */
  public float[] getFaceRects() {
    return faceRects;
  }

  public float[] getLandmarks() {
    return landmarks;
  }

  public float[] getPoints3d() {
    return points3d;
  }

  public float[] getContourPoints() {
    return contourPoints;
  }

  public float[] getFeatures() {
    return features;
  }

  public float[] getEulerAngles() {
    return eulerAngles;
  }
}
