/*
 * Static entry point that sets up the SDK and passes ad, revenue, retention and settings calls on
 * to IaaAdsAnalytic, IaaServer, IaaSettings and AutoIaaAnalytic. Initialization runs
 * IaaInitializer init then prepare, sets up IaaServer with an executor, and hooks the tracker so
 * that every FireBase-channel event is sent again through AutoIaaAnalytic. Two static counters,
 * fed by the activity start and stop callbacks, decide whether the app is in the foreground. When
 * the stop count catches up with the start count, the background runnable held by
 * IaaPreferenceManager is run.
 */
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
     * Both counters only ever increase, so foreground is judged by their difference rather than by
     * a reset. For example, 3 starts and 3 stops counts as background.
     */
    private static int startedActivities = 0;
    private static int stoppedActivities = 0;


    public static void init(Context context, boolean debug) {
        // Passes DensityUtils2::execute as the executor that IaaServer receives.
        initWithExecutor(context, debug, DensityUtils2::execute);
    }

    static void forwardEvent(String eventName) {
        logEvent(eventName);
    }

    public static void reportRevenue(String adFormat, BigDecimal revenue) {
        IaaAdsAnalytic.INSTANCE.fill(adFormat, revenue);
    }

    public static void trackImpression() {
        IaaAdsAnalytic.INSTANCE.trackImpression();
    }


    private static boolean isInForeground() {
        return startedActivities > stoppedActivities;
    }

    public static Boolean isNewUser() {
        return IaaSettings.isNewUser();
    }

    public static void trackVideoPress() {
        IaaAdsAnalytic.INSTANCE.makeVideoPression();
    }

    public static void onActivityStopped(Activity activity) {
        stoppedActivities++;
        // This runs on every stop that leaves stops at or above starts. After 1 start, the first
        // stop and any further stop both run the runnable.
        if (!isInForeground()) {
            LogUtil.log("IaaSdk", "Now in background state.");
            Runnable backgroundRunnable = IaaPreferenceManager.INSTANCE.getBackgroundRunnable();
            if (backgroundRunnable != null) {
                backgroundRunnable.run();
            }
        }
    }

    public static void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    public static void initServer(Context context, String countryCode) {
        // Uses the same default executor as init for the auto-config request.
        initServerWithExecutor(context, countryCode, DensityUtils2::execute);
    }

    public static void initServerWithExecutor(Context context, String countryCode, Executor executor) {
        IaaServer.INSTANCE.requestAutoConfig(context, countryCode, executor);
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
            public void onEvent(String eventName, HashMap<String, String> params) {
                logEventWithParams(eventName, params);
            }

            @Override
            public void onEventWithoutData(String eventName) {
                forwardEvent(eventName);
            }
        });
    }

    public static void checkRetention() {
        IaaAdsAnalytic.INSTANCE.checkRetention();
    }


    /**
     * Revenue always goes to IaaAdsAnalytic, whatever the format. The Ad_Impression_Revenue event
     * is logged only for names in AdFormatConstants, matched with case. For example,
     * "interstitial" only logs an error.
     */
    public static void reportAdImpressionRevenue(Double ecpm, String adType) {
        IaaAdsAnalytic.INSTANCE.revenue(ecpm, adType, false);
        if (AdFormatConstants.adFormats.contains(adType)) {
            Map<String, String> eventParams = new HashMap<>();
            // String.valueOf turns a null ecpm into the text "null".
            eventParams.put("revenue", String.valueOf(ecpm));
            eventParams.put("adFormat", adType);
            logEventWithParams("Ad_Impression_Revenue", eventParams);
        } else {
            Log.e("IaaSdk","Ad type of "+adType+" not defined, please check!");
        }
    }

    public static void updateCountry(String countryCode) {
        IaaAdsAnalytic.INSTANCE.updateCountry(countryCode);
    }



    public static void setServerUrl(String serverUrl) {
        IaaServer.INSTANCE.setServerUrl(serverUrl);
    }

    public static void setNewUser(boolean newUser) {
        IaaSettings.setNewUserFlag(newUser);
    }

    public static void setResourceUrl(String resourceUrl) {
        IaaServer.INSTANCE.setResourceUrl(resourceUrl);
    }





    private static void logEvent(String eventName) {
        AutoIaaAnalytic.INSTANCE.trackEvent(eventName);
    }

    private static void logEventWithParams(String eventName, Map<String, String> params) {
        AutoIaaAnalytic.INSTANCE.trackEvent(eventName, params);
    }
}
