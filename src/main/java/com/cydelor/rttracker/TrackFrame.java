/*
 * Input frame for both trackers: pixels, size, orientation, flip flags and an optional face
 * rectangle.
 */
package com.cydelor.rttracker;

import android.graphics.Rect;

public final class TrackFrame {

  public byte[] data;

  public int width;
  public int height;
  public boolean inverted;

  public int rotation;
  public int flipMode;

  public Rect faceRect;
}
