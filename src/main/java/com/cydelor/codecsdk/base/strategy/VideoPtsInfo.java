package com.cydelor.codecsdk.base.strategy;

import java.util.Arrays;

/**
 * The frame times (ms, ascending) of a video, and its duration; ready once it has the times.
 */
public class VideoPtsInfo {
    private long[] pts = new long[0];
    private long duration;

    public VideoPtsInfo() {
    }

    public VideoPtsInfo(long[] pts) {
        setPts(pts);
    }

    public void setPts(long[] pts) {
        this.pts = pts == null ? new long[0] : pts.clone();
        Arrays.sort(this.pts);
    }

    public long[] getPts() {
        return pts.clone();
    }

    public boolean isReady() {
        return pts.length > 0;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The time of the frame shown at time: the last frame time not after it (the time itself without times). */
    public long getPrecisePts(long time) {
        if (pts.length == 0) {
            return time;
        }
        int i = Arrays.binarySearch(pts, time);
        if (i >= 0) {
            return pts[i];
        }
        int before = -i - 2;
        return before >= 0 ? pts[before] : pts[0];
    }

    @Override
    public String toString() {
        return "VideoPtsInfo(frames=" + pts.length + ", duration=" + duration + ")";
    }
}
