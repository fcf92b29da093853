package com.cydelor.ui.transform;

/**
 * Two touch points. Compared with an earlier pair they give the gesture's translation (of the
 * centre), scale (ratio of the distances) and rotation (change of the angle, in degrees).
 * With both points equal (one finger) the scale is 1 and the rotation 0.
 */
public class TouchPointPair {

    private float x1, y1, x2, y2;

    public void setPoints(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void copyFrom(TouchPointPair other) {
        setPoints(other.x1, other.y1, other.x2, other.y2);
    }

    public float getCenterX() {
        return (x1 + x2) / 2f;
    }

    public float getCenterY() {
        return (y1 + y2) / 2f;
    }

    public float getTranslateX(TouchPointPair start) {
        return getCenterX() - start.getCenterX();
    }

    public float getTranslateY(TouchPointPair start) {
        return getCenterY() - start.getCenterY();
    }

    public float getScale(TouchPointPair start) {
        float from = start.distance();
        float to = distance();
        if (from == 0f || to == 0f) {
            return 1f;
        }
        return to / from;
    }

    public float getRotation(TouchPointPair start) {
        if (distance() == 0f || start.distance() == 0f) {
            return 0f;
        }
        return (float) Math.toDegrees(angle() - start.angle());
    }

    private float distance() {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private double angle() {
        return Math.atan2(y2 - y1, x2 - x1);
    }
}
