package com.cydelor.codecsdk.base.strategy;

/**
 * The frame times a decoder goes by; without them every time is taken as it is.
 */
public class VideoPtsStrategy {
    private volatile VideoPtsInfo ptsInfo = new VideoPtsInfo();

    public void setPtsInfo(VideoPtsInfo info) {
        if (info != null) {
            ptsInfo = info;
        }
    }

    public VideoPtsInfo getPtsInfo() {
        return ptsInfo;
    }

    public boolean hasPtsInfo() {
        return ptsInfo.isReady();
    }

    public boolean isReady() {
        return ptsInfo.isReady();
    }

    public void setDuration(long duration) {
        ptsInfo.setDuration(duration);
    }

    public long getPrecisePts(long time) {
        return ptsInfo.getPrecisePts(time);
    }
}
