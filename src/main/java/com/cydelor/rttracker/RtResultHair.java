/*
 * Hair result holding a four-float hair rectangle and a reused mask whose array may be longer than
 * width times height.
 */
package com.cydelor.rttracker;

public final class RtResultHair extends RtResult {
  float[] hairRect;

  byte[] mask;

  public RtResultHair() {
    this.hairRect = new float[4];
  }

  public float[] getHairRect() {
    return hairRect;
  }

  public byte[] getMask() {
    return mask;
  }

  public boolean inverted;
}
