/*
 * Declares the JNI entry points of the face tracker. Its static block loads the outline library
 * before the tracker library. track fills the caller's per-face arrays in place and returns the
 * face count.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

final class NativeRtTracker {

  static {
    System.loadLibrary("RtFacialOutline");
    System.loadLibrary("RtTracker");
  }

  // Bind an instance of RtTracker, or bind to 0
  static native long init(Context context, boolean debug, int mp_level, int max_native_threads, int max_face_num, boolean custom_face_rect, int detect_mode, boolean is_gif);

  static native void unInit(long inst);

  static native int setTrackMode(long inst, int trackMode);

  /**
   * Callers pass an int here, which widens to long.
   */
  static native int setStability(long inst, long stability);

  static native int reset(long inst);

  static native int track(long inst, byte[] data, int width, int height, int type, int orient, Rect[] rt, int input_num, float[][] kp, float[][] hpose, float[][] face3D, float[][] kpOutline, float[][] hpye, boolean isCustomFaceRect, float[][] expression);

}
