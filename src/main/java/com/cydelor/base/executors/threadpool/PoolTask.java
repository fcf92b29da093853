package com.cydelor.base.executors.threadpool;

/**
 * A unit of background work: doInBackground runs on a pool picked by the type (0 cached, 1 single,
 * 2 fixed, 3 scheduled: after delay, then every period when it is > 0); the callback hears the end.
 */
public abstract class PoolTask<T> {
    public static final int TYPE_CACHED = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_FIXED = 2;
    public static final int TYPE_SCHEDULE = 3;

    private String tag = "";
    private int type = TYPE_CACHED;
    private long delay;
    private long period;
    private TaskCallback<T> callBack;

    public abstract T doInBackground() throws Exception;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public TaskCallback<T> getCallBack() {
        return callBack;
    }

    public void setCallBack(TaskCallback<T> callBack) {
        this.callBack = callBack;
    }
}
