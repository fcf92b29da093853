/*
 * Drives the native face tracker. track passes a frame together with per-face scratch arrays, the
 * native side fills them, and copyResults flattens the first detectedFaces entries into one reused
 * RTResultFace. Settings that only native init reads (smoothing, detect mode and custom
 * rectangles) take effect through restart, either directly or via the needsRestart flag that
 * updateIfDirty consumes. Track mode and stability are cached, pushed at once when a handle
 * exists, and reapplied by initNative. A change in rotation or frame size resets native tracking
 * before the frame is processed.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

import com.cydelor.common.utils.LogUtil;

final class RtFaceTracker {

  /**
   * Scratch buffers indexed as [face][value], four faces deep, written by the native track call.
   */
  final float[][] featureBuffer = new float[4][81];
  private final float[][] landmarksBuffer = new float[4][106 * 2];
  private final float[][] contourBuffer = new float[4][66 * 2];
  private final float[][] points3dBuffer = new float[4][66 * 3];
  private final float[][] eulerBuffer = new float[4][3];
  private final float[][] translationBuffer = new float[4][3];
  private final RTResultFace result;
  private final Context appContext;

  /**
   * These are passed to the native track call. In custom-rectangle mode they hold the caller's
   * rectangles, and the facade reads entry 0 for hair tracking.
   */
  private Rect[] faceRects = new Rect[4];

  private long nativeHandle = 0;
  private boolean debugLog = false;
  private boolean hasRects = false;
  private boolean smoothing = false;

  private int detectMode = 0;
  private int stability = 0;
  private int trackMode = 1;

  private boolean needsRestart;
  private int faceCountLimit = 4;
  private int detectedFaces = 0;

  private int lastRotation = 0;
  private int lastWidth = 0;
  private int lastHeight = 0;

  RtFaceTracker(Context context) {
    appContext = context.getApplicationContext();
    result = new RTResultFace();

    resetFaceRects();
    initNative();
  }

  private void resetFaceRects() {
    faceCountLimit = 4;
    faceRects = new Rect[faceCountLimit];
    for (int i = 0; i < faceRects.length; i++) {
      faceRects[i] = new Rect();
    }
  }

  /**
   * Each face lands at its own stride in every flat array. For example, face 1's landmarks fill
   * indices 212 to 423 and its rectangle fills 4 to 7. Rect ints become floats.
   */
  private void copyResults() {
    if (detectedFaces > 0) {
      for (int i = 0; i < detectedFaces; i++) {
        System.arraycopy(landmarksBuffer[i], 0, result.landmarks, i * 106 * 2, 106 * 2);
        System.arraycopy(contourBuffer[i], 0, result.contourPoints, i * 66 * 2, 66 * 2);
        System.arraycopy(points3dBuffer[i], 0, result.points3d, i * 66 * 3, 66 * 3);
        System.arraycopy(featureBuffer[i], 0, result.features, i * 81, 81);
        result.eulerAngles[i * 3 + 0] = eulerBuffer[i][0];
        result.eulerAngles[i * 3 + 1] = eulerBuffer[i][1];
        result.eulerAngles[i * 3 + 2] = eulerBuffer[i][2];
        result.translation[i * 3 + 0] = translationBuffer[i][0];
        result.translation[i * 3 + 1] = translationBuffer[i][1];
        result.translation[i * 3 + 2] = translationBuffer[i][2];

        Rect tmpRect = faceRects[i];
        result.faceRects[i * 4 + 0] = tmpRect.left;
        result.faceRects[i * 4 + 1] = tmpRect.bottom;
        result.faceRects[i * 4 + 2] = tmpRect.right;
        result.faceRects[i * 4 + 3] = tmpRect.top;
      }
    } else {
      // Only the count is cleared; earlier per-face values stay in the arrays.
      result.faceCount = 0;
    }
  }

  void updateIfDirty() {
    // A zero handle also forces a rebuild, which covers a failed init or an earlier release.
    if (needsRestart || 0 == nativeHandle) {
      restart();
    }
    needsRestart = false;
  }

  int getFaceCount() {
    return detectedFaces;
  }

  Rect[] getFaceRects() {
    return faceRects;
  }

  void initNative() {
    if (0 == nativeHandle) {
      // is_gif == smoothing
      nativeHandle =
          NativeRtTracker.init(
              appContext, debugLog, 3, 24, 4, hasRects, detectMode, smoothing);
      if (nativeHandle != 0) {
        NativeRtTracker.setTrackMode(nativeHandle, trackMode);
        NativeRtTracker.setStability(nativeHandle, stability);
      }
    }
  }

  void restart() {
    // Smoothing, detect mode and custom rectangles reach the native side only through init, so
    // changing them needs a full release and init.
    releaseNative();
    initNative();
  }

  void resetTracking() {
    if (nativeHandle != 0) {
      NativeRtTracker.reset(nativeHandle);
    }
  }

  void setSmoothing(boolean smooth) {
    smoothing = smooth;
    needsRestart = true;
  }

  /**
   * Copies each rectangle's coordinates into new Rect objects, so later edits by the caller are
   * not seen. len must not exceed the array's length. hasRects stays true afterwards, since
   * nothing here clears it.
   */
  public void setFaceRects(int len, Rect[] faceRects) {
    faceCountLimit = len;
    this.faceRects = new Rect[faceCountLimit];
    for (int i = 0; i < faceCountLimit; ++i) {
      this.faceRects[i] = new Rect();
      this.faceRects[i].bottom = faceRects[i].bottom;
      this.faceRects[i].left = faceRects[i].left;
      this.faceRects[i].right = faceRects[i].right;
      this.faceRects[i].top = faceRects[i].top;
    }
    hasRects = true;
    restart();
  }

  void setTrackMode(int trackMode) {
    this.trackMode = trackMode;
    if (nativeHandle != 0) {
      NativeRtTracker.setTrackMode(nativeHandle, trackMode);
      if (debugLog) {
        LogUtil.verbose("RtFaceTracker", "setTrackMode: " + trackMode);
      }
    }
  }

  void setDetectMode(int m) {
    detectMode = m;
    needsRestart = true;
  }

  void setStability(int s) {
    stability = s;
    if (nativeHandle != 0) {
      NativeRtTracker.setStability(nativeHandle, stability);
      if (debugLog) {
        LogUtil.verbose("RtFaceTracker", "setStability: " + stability);
      }
    }
  }

  RTResultFace track(TrackFrame frame) {
    this.result.valid = false;

    if (nativeHandle == 0) {
      return this.result;
    }

    int orient = frame.rotation;

    // Negative rotations and zero sizes are ignored. For example, after a 640x480 frame at
    // rotation 0, a 480x640 frame at rotation 90 resets tracking and records the new values.
    if ((orient >= 0 && lastRotation != orient)
        || (frame.width > 0 && frame.width != lastWidth)
        || (frame.height > 0 && frame.height != lastHeight)) {
      lastRotation = orient;
      lastWidth = frame.width;
      lastHeight = frame.height;

      LogUtil.info("RtFaceTracker", "reset!");
      resetTracking();
    }

    final boolean hasFaceRects = this.hasRects;
    if (hasFaceRects) { // 自定义facerect
      // Custom mode tracks exactly the supplied rectangles, while detection mode allows up to four
      // faces.
      faceCountLimit = this.faceRects.length;
    } else { // 人脸检测
      faceCountLimit = 4;
    }

    if (debugLog) {
      LogUtil.markTime("RtFaceTracker");
    }
    int fCount =
        NativeRtTracker.track(
            nativeHandle,
            frame.data,
            frame.width,
            frame.height,
            1,
            orient,
            faceRects,
            faceCountLimit,
            landmarksBuffer,
            translationBuffer,
            points3dBuffer,
            contourBuffer,
            eulerBuffer,
            hasRects,
            featureBuffer);

    LogUtil.verbose("RtFaceTracker", "FaceCount:" + fCount);

    if (debugLog) {
      LogUtil.markTime("RtFaceTracker");
    }

    // Clamps to the four-face buffers, so a native count of 6 yields 4.
    detectedFaces = Math.min(fCount, 4);

    copyResults();

    // Stores the count, and marks the result valid only when at least one face was found.
    this.result.valid = (this.result.faceCount = detectedFaces) > 0;
    this.result.rotation = frame.rotation;
    this.result.flipMode = frame.flipMode;
    this.result.width = frame.width;
    this.result.height = frame.height;

    return this.result;
  }

  void releaseNative() {
    if (nativeHandle != 0) {
      NativeRtTracker.unInit(nativeHandle);
      nativeHandle = 0;
    }
  }
}
