/*
 * Combines the face and hair trackers behind one public API. A byte-array lock serializes release
 * with the restarts that smoothing and detect-mode changes trigger. trackHair relies on a prior
 * trackFace call: it passes the first face rectangle only when that call found faces, and
 * otherwise passes none.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

public final class RtTrackerFacade {

  private final RtFaceTracker faceTracker;
  private final HairTracker hairTracker;
  private final byte[] lock = new byte[0];

  public RtTrackerFacade(Context context) {
    faceTracker = new RtFaceTracker(context);
    hairTracker = new HairTracker(context);
    // Builds the native face instance with detect mode 0 and applies that mode's stability.
    setDetectMode(0);
  }

  public void release() {
    synchronized (lock) {
      faceTracker.releaseNative();
      hairTracker.releaseNative();
    }
  }

  public void setFaceRects(int len, Rect[] faceRects) {
    faceTracker.setFaceRects(len, faceRects);
  }

  public void setSmoothing(boolean smooth) {
    faceTracker.setSmoothing(smooth);
    synchronized (lock) {
      faceTracker.updateIfDirty();
    }
  }

  public void setDetectMode(int mode) {
    faceTracker.setDetectMode(mode);
    synchronized (lock) {
      faceTracker.updateIfDirty();
    }
    // Detect mode 0 uses stability 3; any other mode uses 0.
    setStability(mode == 0 ? 3 : 0);
  }

  void setStability(int stability) {
    faceTracker.setStability(stability);
  }

  public void setTrackMode(int trackMode) {
    faceTracker.setTrackMode(trackMode);
    hairTracker.setDeflicker(trackMode);
  }

  /** Track face in current frame. */
  public RTResultFace trackFace(TrackFrame frame) {
    return faceTracker.track(frame);
  }

  public RtResultHair trackHair(TrackFrame frame) {
    frame.faceRect = faceTracker.getFaceCount() > 0 ? faceTracker.getFaceRects()[0] : null;
    return hairTracker.track(frame);
  }
}
