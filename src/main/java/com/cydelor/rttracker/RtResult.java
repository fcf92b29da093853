/*
 * Per-frame metadata shared by face and hair results: orientation, flip mode, size and a validity
 * flag, all set by the trackers.
 */
package com.cydelor.rttracker;

import java.io.Serializable;

public class RtResult implements Serializable {

  public int rotation;
  public int flipMode;

  int width, height;
  boolean valid;

  public boolean isValid() {
    return valid;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }
}
