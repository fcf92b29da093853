/*
 * A time window in ms, readable and writable from several threads; a start of -1 means nothing is
 * cached yet.
 */
package com.cydelor.codecsdk.base.strategy;

/**
 * A window of times (ms) that a decode stage holds; -1 marks an end not known yet.
 */
public class CacheStrategy {
    private volatile long start;
    private volatile long end;

    /**
     * The default window (-1, -1) contains no time.
     */
    public CacheStrategy() {
        this(-1, -1);
    }

    public CacheStrategy(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long time) {
        // For [100, 500], 100 and 500 are inside and 501 is not; a start below 0 never matches,
        // and an end of -1 with a real start matches nothing.
        return start >= 0 && time >= start && time <= end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
