package com.cydelor.codecsdk.base.event;

/**
 * A request to a decoder's queue: what to do (its type is the message's what), for which time,
 * and how often / how long apart to retry.
 */
public class DecodeEvent {
    public static final int EVENT_INIT = 1;
    public static final int EVENT_DECODE = 2;
    public static final int EVENT_SEEK = 3;
    public static final int EVENT_WAIT_LAST = 4;

    public int type;
    public long time;
    public int retryCount = 1;
    public int retryInterval;
    public long createTime = System.currentTimeMillis();

    private DecodeEvent() {
    }

    public static DecodeEvent obtain() {
        return new DecodeEvent();
    }
}
