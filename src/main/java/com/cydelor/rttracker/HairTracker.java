/*
 * Wraps a native hair tracker behind a handle that the constructor creates and releaseNative
 * frees. Each track call reuses one RtResultHair. When a face rectangle is supplied, or no mask
 * exists yet, the native side runs, and its mask, hair rectangle and frame flags are copied into
 * the result. Otherwise the previous mask is zeroed and the result stays invalid. Callers must
 * read the result before the next call overwrites it.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

import com.cydelor.common.utils.DebugConfig;

import java.util.Arrays;

class HairTracker {

  private long nativeHandle = 0;
  private Context appContext;
  private final RtResultHair result;

  HairTracker(Context context) {
    appContext = context.getApplicationContext();
    result = new RtResultHair();
    initNative();
  }

  /**
   * Zeroes only the first width times height bytes, because the buffer can be longer than the
   * current mask.
   */
  private void clearMask(int width, int height) {
    int total = width * height;
    for (int i = 0; i < total; i++) {
      result.mask[i] = 0;
    }
    Arrays.fill(result.hairRect, 0.0f);
  }

  private void resizeMask(int width, int height) {
    int output_size = width * height;
    // Grows the buffer only when it is too small. For example, a 64x64 mask that follows a 128x128
    // one keeps the 16384-byte array.
    if (result.mask == null || result.mask.length < output_size) {
      result.mask = new byte[output_size];
    }
    result.width = width;
    result.height = height;
  }

  void initNative() {
    if (0 == nativeHandle) {
      nativeHandle = NativeHairTracker.init(appContext);
    }
  }

  void setDeflicker(int trackMode) {
    if (nativeHandle == 0) {
      return;
    }
    if (trackMode == 0) {
      NativeHairTracker.setDeflicker(nativeHandle, false);
    } else if (trackMode == 1) {
      NativeHairTracker.setDeflicker(nativeHandle, true);
    } else {
      DebugConfig.check(false);
    }
  }

  /**
   * Returns null, not an invalid result, when no native handle exists.
   */
  RtResultHair track(TrackFrame frame) {
    if (nativeHandle == 0) {
      return null;
    }

    result.valid = false;

    Rect faceRect = frame.faceRect;
    if (faceRect != null || result.mask == null) {
      NativeHairTracker.track(
          nativeHandle,
          frame.data,
          frame.width,
          frame.height,
          faceRect,
          frame.rotation,
          frame.flipMode,
          frame.inverted);

      resizeMask(
          NativeHairTracker.getMaskWidth(nativeHandle), NativeHairTracker.getMaskHeight(nativeHandle));
      NativeHairTracker.getHairRect(nativeHandle, result.hairRect);
      NativeHairTracker.getFaceMask(nativeHandle, result.mask);

      result.rotation = frame.rotation;
      result.flipMode = frame.flipMode;
      result.inverted = frame.inverted;
      result.valid = true;
    } else {
      clearMask(result.width, result.height);
    }
    return result;
  }

  void releaseNative() {
    if (nativeHandle != 0) {
      NativeHairTracker.uninit(nativeHandle);
      nativeHandle = 0;
    }
  }
}
