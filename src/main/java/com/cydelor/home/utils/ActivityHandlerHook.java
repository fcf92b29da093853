/*
 * Routes the messages of the main-thread handler in the app's ActivityThread through
 * ProxyHandlerCallback. installHook uses reflection to reach the ActivityThread instance, its mH
 * handler and that handler's mCallback field, then installs a proxy that holds the same handler;
 * any failure along the way is printed and not rethrown. The proxy handles each message itself and
 * swallows one specific IllegalStateException for a single message code. It also reports messages
 * that take over 10 seconds to Crashlytics.
 */
package com.cydelor.home.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cydelor.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hook ActivityThreadH
 */
public class ActivityHandlerHook {
    public static void installHook() {
        Class<?> activityThread = null;
        try {
            // Framework members are looked up by name, so any lookup can fail at runtime, and
            // every such failure lands in the catch blocks below.
            activityThread = Class.forName("android.app.ActivityThread");

            //  获取ActivityThread#currentActivityThread方法对象
            Method currentActivityThreadMethod = activityThread.getDeclaredMethod("currentActivityThread");

            //  执行静态方法 获取ActivityThread实例
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            // 获取mH的Field
            Field mHField = activityThread.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(currentActivityThread);

            // 设置ActivityThreadH.mCallback
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            // Replaces whatever callback mH had. Handler.dispatchMessage consults mCallback before
            // its own handleMessage, but messages that carry a Runnable bypass the proxy.
            callbackField.set(mH, new ProxyHandlerCallback(mH));
            LogUtil.logInfo("ActivityHandlerHook", "hook ActivityThreadH success");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class ProxyHandlerCallback implements Handler.Callback {
        private Handler handler;
        /**
         * Only messages with this what code have the exception swallowed.
         */
        private int targetWhat = 159;

        public ProxyHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            long startTime = System.currentTimeMillis();
            try {
                // The wrapped handler's handleMessage is called directly; because this method
                // returns true, dispatchMessage does not call it a second time.
                this.handler.handleMessage(msg);
            } catch (IllegalStateException e) {
                // All three must hold: a matching what, a non-empty message and the exact text.
                // Any other IllegalStateException is rethrown.
                if (msg.what == this.targetWhat && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Activity top position already set to onTop")) {
                    Log.d("ActivityHandlerHook", "ProxyHandlerCallBack get \"Activity top position already set to onTop\" ");
                } else {
                    throw e;
                }
            }
            long endTime = System.currentTimeMillis();
            // Wall-clock time above 10000ms triggers a report: a message running from 1000 to
            // 11001 takes 10001ms and is reported, while exactly 10000ms is not.
            if (endTime - startTime > 10000L) {
                // Any failure while building or sending the report is swallowed, so slow-message
                // logging cannot break message handling.
                try {
                    LogUtil.logInfo("ActivityHandlerHook", "Message processed over 10s --->" + msg.toString());
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("Message processed over 10s,what=%s", msg.what));
                    sb.append(",");
                    sb.append("sendingUid=" + msg.sendingUid);
                    sb.append(",");
                    sb.append("arg1=" + msg.arg1);
                    if (msg.obj != null) {
                        sb.append(",");
                        sb.append("obj=" + msg.obj.toString());
                    }
                    sb.append(",");
                    sb.append("arg2=" + msg.arg2);
                    if (msg.replyTo != null) {
                        sb.append(",");
                        sb.append("replyTo=" + msg.replyTo.toString());
                    }
                    if (!(msg.getData() == null || msg.getData().keySet() == null || msg.getData().keySet().size() <= 0)) {
                        sb.append(",");
                        sb.append("data=");
                        // Each entry is appended as key=...&data=... with no separator between
                        // entries; a null value makes toString throw, and the outer catch then
                        // drops the whole report.
                        for (String key : msg.getData().keySet()) {
                            sb.append("key=" + key + "&");
                            sb.append("data=" + msg.getData().get(key).toString());
                        }
                    }
                    // The exception is never thrown; it only carries the summary to
                    // recordException.
                    Exception exception = new RuntimeException(sb.toString());
                    try {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Throwable th) {
                }
            }
            return true;
        }
    }
}
