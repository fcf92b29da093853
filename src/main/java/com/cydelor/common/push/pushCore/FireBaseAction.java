/*
 * Routes an incoming push Intent either to registered IPushDataHandler instances or to a built-in
 * fallback that opens a web page or an activity named in the Intent extras. One shared instance
 * holds the handler list. addHandler and removeHandler change that list, and FireBaseNotifyManager
 * reads the same list through getHandlers when it builds notifications. The three entry points
 * differ in which handlers they ask: every handler in order, or only those whose onIntercept
 * accepts the Intent. Each loop stops at the first handler whose handle returns true.
 */
package com.cydelor.common.push.pushCore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FireBaseAction {
    private static final String TAG = "FireBaseAction";

    /**
     * Registration order is dispatch order, so an earlier handler that returns true from handle
     * hides the message from later ones.
     */
    private List<IPushDataHandler> handlers = new ArrayList<>();

    /**
     * Holder idiom: the instance is created when SingleTon is first loaded, which is the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static class SingleTon {
        private static FireBaseAction instance = new FireBaseAction();
    }

    public static FireBaseAction getInstance() {
        return SingleTon.instance;
    }

    /**
     * When at least one handler is registered the fallback never runs, even if every handler
     * returns false; initDefault is reached only with an empty handler list.
     */
    public void initFireBaseNotification(Context context, Intent intent) {
        if (checkHanlderNotNull(handlers)) {
            for (IPushDataHandler handler : handlers) {
                if (handler != null &&handler.handle(context, intent)) {
                    break;
                }
            }
            return;
        }
        if (onHandleIntent(context, intent)) {
            return;
        }
        initDefault(context, intent);
    }

    /**
     * 依次交给外部处理器处理，有一个处理成功即返回true
     */
    public boolean onHandleIntent(Context context, Intent intent) {
        // An exception thrown by any handler ends the loop and is logged, and the method then
        // reports false as if nothing had handled the Intent.
        try {
            if (checkHanlderNotNull(handlers)) {
                for (IPushDataHandler handler : handlers) {
                    if (handler != null) {
                        if(handler.handle(context, intent)){
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("PushModule", e);
        }
        return false;
    }

    /**
     * 只交给拦截该消息的处理器处理
     */
    public boolean dispatchIntent(Context context, Intent intent) {
        try {
            if (checkHanlderNotNull(handlers)) {
                for (IPushDataHandler handler : handlers) {
                    // Unlike onHandleIntent, a handler whose onIntercept returns false is never
                    // asked to handle. A handler that intercepts but returns false from handle
                    // lets the search continue.
                    if (handler != null && handler.onIntercept(context, intent)) {
                        if(handler.handle(context, intent)){
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("PushModule", e);
        }
        return false;
    }


    /**
     * 自定义分发处理
     */
    public void addHandler(IPushDataHandler h){
        if(h == null || handlers == null){
            return;
        }
        // Duplicates are not filtered: adding the same handler twice makes it run twice, and
        // removeHandler removes only one occurrence.
        synchronized (handlers) {
            handlers.add(h);
        }
    }

    public void removeHandler(IPushDataHandler h){
        if(h == null || handlers == null){
            return;
        }
        synchronized (handlers) {
            handlers.remove(h);
        }
    }

    /**
     * Returns the live list itself rather than a copy, so callers see later additions and
     * removals.
     */
    public List<IPushDataHandler> getHandlers() {
        return handlers;
    }

    private static boolean checkHanlderNotNull(List<IPushDataHandler> handlers) {
        return handlers != null && !handlers.isEmpty();
    }

    /**
     * 常规处理
     */
    private void initDefault(Context context, Intent intent) {

        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                LogUtil.log(TAG, "Key: " + key + " Value: "
                        + intent.getExtras().get(key));
            }

            if (intent.getExtras().keySet().contains("actionType")) {
                try {
                    // actionType must be a String extra holding digits. A missing value yields the
                    // default "", whose parse throws NumberFormatException; the outer catch
                    // swallows it, so nothing is opened. Example: "3" with appActivity set starts
                    // that activity.
                    int actionType = Integer.parseInt(intent.getExtras().getString("actionType",
                            ""));
                    String webUrl = intent.getExtras().getString("webUrl",
                            "");
                    String appActivity = intent.getExtras().getString("appActivity",
                            "");
                    String appActivityData = intent.getExtras().getString("appActivityData",
                            "");
                    String title = intent.getExtras().getString("title",
                            "");

                    switch (actionType) {
                        case 2:
                            if (!TextUtils.isEmpty(webUrl)) {
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(webUrl));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
                                // non-activity Context such as a receiver or service.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // This break sits inside the if. With an empty webUrl, case 2
                                // falls through to case 3 and tries appActivity instead.
                                break;
                            }

                        case 3:
                            if (!TextUtils.isEmpty(appActivity)) {
                                Intent i = new Intent();
                                i.setClassName(context, appActivity);
                                // The target activity receives appActivityData unchanged and the
                                // title under the key video_title.
                                i.putExtra("appActivityData", appActivityData);
                                i.putExtra("video_title", title);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
