package com.cydelor.codecsdk.base.pool.threadpool.handlerqueuepool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named worker thread with a message queue; its messages go to the callback set on it.
 */
public class HandlerQueue {
    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    public interface CallBack extends HandlerCallback {
    }

    private final String name;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile HandlerCallback callback;
    private volatile boolean quit;

    public HandlerQueue(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            HandlerCallback cb = callback;
            if (cb != null) {
                cb.handleMessage(msg);
            }
            return true;
        });
    }

    public String getName() {
        return name;
    }

    public void setCallback(HandlerCallback callback) {
        this.callback = callback;
    }

    public void setCallBack(CallBack callback) {
        this.callback = callback;
    }

    public Handler getHandler() {
        return handler;
    }

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public boolean sendMessage(Message msg) {
        return !quit && handler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return !quit && handler.sendEmptyMessage(what);
    }

    public boolean postWhat(int what) {
        return sendEmptyMessage(what);
    }

    public boolean send(int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        return sendMessage(msg);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /** Stops taking messages and ends the thread once the queued ones are handled. */
    public void quit() {
        quit = true;
        thread.quitSafely();
    }

    /** Ends the thread after waiting up to timeoutMs (0: no wait) for it to finish. */
    public void quit(long timeoutMs) {
        quit();
        if (timeoutMs > 0) {
            try {
                thread.join(timeoutMs);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Drops the pending messages and the callback, and ends the thread. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
        quit();
    }

    public boolean isQuit() {
        return quit;
    }
}
