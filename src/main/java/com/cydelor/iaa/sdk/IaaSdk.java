package com.cydelor.iaa.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cydelor.common.utils.DensityUtils2;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.iaa.sdk.common.IaaInitializer;
import com.cydelor.iaa.sdk.common.AdFormatConstants;
import com.cydelor.iaa.sdk.common.EventTracker;
import com.cydelor.iaa.sdk.preference.IaaPreferenceManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class IaaSdk {

    /**
     * Foreground is derived from these counters: started greater than stopped. They are only ever
     * incremented.
     */
    private static int startedActivities = 0;
    private static int stoppedActivities = 0;


    /**
     * Server work uses DensityUtils2::execute as its executor.
     */
    public static void init(Context context, boolean debug) {
        initWithExecutor(context, debug, DensityUtils2::execute);
    }

    static void forwardEvent(String eventName) {
        logEvent(eventName);
    }

    public static void reportRevenue(String entrance, BigDecimal revenue) {
        IaaAdsAnalytic.INSTANCE.fill(entrance, revenue);
    }

    public static void reportDailyStats() {
        IaaAdsAnalytic.INSTANCE.trackImpression();
    }


    private static boolean isInForeground() {
        return startedActivities > stoppedActivities;
    }

    public static Boolean isNewUser() {
        return IaaSettings.isNewUser();
    }

    public static void reportSession() {
        IaaAdsAnalytic.INSTANCE.makeVideoPression();
    }

    /**
     * The background runnable runs every time stopped catches up with started. For example,
     * started 2 and stopped 2 gives background; started 3 and stopped 2 does not.
     */
    public static void onActivityStopped(Activity activity) {
        stoppedActivities++;
        if (!isInForeground()) {
            LogUtil.log("IaaSdk", "Now in background state.");
            Runnable mRunnable = IaaPreferenceManager.INSTANCE.getBackgroundRunnable();
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }

    public static void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    public static void initServer(Context context, String preResourceCopyRunnable) {
        initServerWithExecutor(context, preResourceCopyRunnable, DensityUtils2::execute);
    }

    public static void initServerWithExecutor(Context context, String preResourceCopyRunnable, Executor executor) {
        IaaServer.INSTANCE.requestAutoConfig(context, preResourceCopyRunnable, executor);
    }

    /**
     * Registers a listener that routes FireBase-channel tracker events to AutoIaaAnalytic. Events
     * with params go through logEventWithParams; events without params go through forwardEvent.
     */
    public static void initWithExecutor(Context context, boolean debug, Executor executor) {
        // 初始化
        IaaInitializer.INSTANCE.init(context, debug);
        IaaInitializer.INSTANCE.prepare();
        IaaServer.INSTANCE.init(context, executor);
        EventTracker.registerFirebaseListener(new FirebaseEventListener() {
            @Override
            public void onEvent(String s, HashMap<String, String> hashMap) {
                logEventWithParams(s, hashMap);
            }

            @Override
            public void onEventWithoutData(String s) {
                forwardEvent(s);
            }
        });
    }

    public static void reportPing() {
        IaaAdsAnalytic.INSTANCE.checkRetention();
    }


    /**
     * Revenue is always tracked. The Ad_Impression_Revenue event is sent only when adType exactly
     * matches an entry in adFormats (case-sensitive). For example, ecpm 1.5 gives revenue "1.5",
     * and a null ecpm gives "null".
     */
    public static void reportAdImpressionRevenue(Double ecpm, String adType) {
        IaaAdsAnalytic.INSTANCE.revenue(ecpm, adType, false);
        if (AdFormatConstants.adFormats.contains(adType)) {
            Map<String, String> mapOfEvent2 = new HashMap<>();
            mapOfEvent2.put("revenue", String.valueOf(ecpm));
            mapOfEvent2.put("adFormat", adType);
            logEventWithParams("Ad_Impression_Revenue", mapOfEvent2);
        } else {
            Log.e("IaaSdk","Ad type of "+adType+" not defined, please check!");
        }
    }

    public static void reportAdLoaded(String entrance) {
        IaaAdsAnalytic.INSTANCE.updateCountry(entrance);
    }



    public static void reportServerEvent(String resourceList) {
        IaaServer.INSTANCE.setServerUrl(resourceList);
    }

    public static void setNewUser(boolean i) {
        IaaSettings.setNewUserFlag(i);
    }

    public static void reportServerStatus(String downloadResourceRunnable) {
        IaaServer.INSTANCE.setResourceUrl(downloadResourceRunnable);
    }





    private static void logEvent(String s) {
        AutoIaaAnalytic.INSTANCE.trackEvent(s);
    }

    private static void logEventWithParams(String s, Map<String, String> hashMap) {
        AutoIaaAnalytic.INSTANCE.trackEvent(s, hashMap);
    }
}
