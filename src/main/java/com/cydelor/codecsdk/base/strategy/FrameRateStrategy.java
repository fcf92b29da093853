package com.cydelor.codecsdk.base.strategy;

/**
 * Decides how a decoder reaches its target frame from the window it has cached: decode forward
 * when the target is in or shortly after the window, otherwise seek to it.
 */
public class FrameRateStrategy {
    /** How far past the cached window (ms) decoding forward still beats a seek. */
    static final long FORWARD_LIMIT_MS = 1000;

    private final VideoPtsStrategy ptsStrategy;
    private volatile int frameRate = 30;
    private volatile long targetTime;
    private volatile long keyPts;
    private volatile long currentPts;
    private CacheStrategy cacheRange = new CacheStrategy();

    private FrameRateStrategy(VideoPtsStrategy ptsStrategy) {
        this.ptsStrategy = ptsStrategy;
    }

    public static FrameRateStrategy create(VideoPtsStrategy ptsStrategy) {
        return new FrameRateStrategy(ptsStrategy);
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    public void setTargetTime(long time) {
        targetTime = time;
        currentPts = ptsStrategy.getPrecisePts(time);
    }

    public long getCurrentPts() {
        return currentPts;
    }

    public long getKeyPts() {
        return keyPts;
    }

    public void updateCacheRange(CacheStrategy range) {
        cacheRange = range == null ? new CacheStrategy() : range;
    }

    /** Most frames to decode forward for one target: what FORWARD_LIMIT_MS holds at the frame rate. */
    public int getMaxDecodeCount() {
        return (int) Math.max(1, FORWARD_LIMIT_MS * frameRate / 1000);
    }

    public int computeAction(long pts) {
        long start = cacheRange.getStart(), end = cacheRange.getEnd();
        if (start >= 0 && end < start) {
            return DecodeStrategy.Action.WAIT;
        }
        if (start < 0 || pts < start || pts > end + FORWARD_LIMIT_MS) {
            keyPts = pts;
            return DecodeStrategy.Action.SEEK;
        }
        return DecodeStrategy.Action.IDLE;
    }
}
