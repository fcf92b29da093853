/*
 * Declares the JNI entry points of the hair tracker library, which is loaded once when the class
 * is first used. Every call after init takes the handle that init returned, and callers treat 0 as
 * no tracker.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

final class NativeHairTracker {

  static {
    System.loadLibrary("HairTracker");
  }

  static native long init(Context context);

  static native void setDeflicker(long tracker, boolean use);

  static native int getMaskWidth(long tracker);

  static native int getMaskHeight(long tracker);

  static native void getHairRect(long tracker, float[] rect);

  static native void getFaceMask(long tracker, byte[] face_mask);

  static native void track(long tracker, byte[] data, int width, int
      height, Rect r, int orientation, int flipType, boolean maskNeeded);

  static native void uninit(long tracker);

}
