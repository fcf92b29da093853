/*
 * Holds the app Context and icon ids in static fields set by init, which the other methods read,
 * and manages this device's Firebase Cloud Messaging topic subscriptions. init stores those
 * values, registers a receiver for the app's push click and cancel actions, and starts a
 * background task that moves the language and time zone subscriptions to the current values,
 * saving them through PushConfig. registerCountryCode does the same for a country topic and also
 * subscribes to "all_topic". Until init runs, getNotificationManager returns null and the name
 * helpers return empty strings.
 */
package com.cydelor.common.push.pushCore;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cydelor.common.push.NotificationReceiver;
import com.cydelor.common.push.config.PushConfig;
import com.cydelor.common.push.util.CacheThreadPool;
import com.cydelor.common.utils.LogUtil;

import java.util.Calendar;
import java.util.Locale;

public class PushManager {

    public static String mMainActivityFullName = "";
    public static Context mContext;

    public static int mIconID;
    public static int mSmallIconID;


    /**
     * Resolves the label string resource from the package's ApplicationInfo; any failure, such as
     * a missing package or label resource, is printed and yields an empty string.
     */
    public static String getAppName() {
        if (mContext != null) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                int labelRes = packageInfo.applicationInfo.labelRes;
                return mContext.getResources().getString(labelRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null before init, which NotifyHelper treats as a reason to skip posting.
     */
    public static NotificationManager getNotificationManager() {
        if (mContext != null) {
            return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return null;
    }

    /**
     * Builds the standard UTC offset in whole hours, truncated toward zero, as "gmt" followed by
     * the number. Shifting the calendar back by ZONE_OFFSET gives an instant that much earlier
     * than now, so the difference is the offset; for example, a ZONE_OFFSET of 28800000 ms gives 8
     * and "gmt8", while UTC+5:30 gives 19800000 / 3600000 = 5. ZONE_OFFSET leaves out daylight
     * saving, so summer time does not change the result.
     */
    public static String getTimeZone() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int zoneoffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        cal.add(java.util.Calendar.MILLISECOND, -zoneoffset);
        Long utcMillis = cal.getTimeInMillis();
        Long offsetHours = (System.currentTimeMillis() - utcMillis) / 3600000;
        if (offsetHours >= 0)
            return "gmt" + offsetHours.intValue();
        else
            return "gmt" + offsetHours.intValue();
    }

    public static String getmPackageName() {
        if (mContext == null) {
            return "";
        }
        return mContext.getPackageName();
    }

    public static void init(Context context, String mainActivityFullName, int iconID) {
        init(context, mainActivityFullName, iconID, iconID);
    }

    /**
     * The context must be stored first, because registerReceiver returns early and the background
     * task skips its work while mContext is null.
     */
    public static void init(Context context, String mainActivityFullName, int iconID, int smallIconId) {
        mContext = context;
        mMainActivityFullName = mainActivityFullName;
        mIconID = iconID;
        mSmallIconID = smallIconId;
        registerReceiver();
        registerLanguageAndTimeZone();
    }

    /**
     * Runs on the shared pool so the Firebase and PushConfig calls stay off the caller's thread;
     * exceptions are printed, not thrown.
     */
    public static void registerCountryCode(final String code) {
        CacheThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String lastCountryCode = PushConfig.getInstance().getCountryCode();
                    String newCountryCode = code;
                    // The new code is stored whenever it differs from the stored one, and the
                    // previous topic is dropped when a stored code exists. Subscribing is repeated
                    // on every call.
                    if (lastCountryCode == null ? newCountryCode != null : !lastCountryCode.equals(newCountryCode)) {
                        if (lastCountryCode != null) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastCountryCode + "_topic");
                        }
                        PushConfig.getInstance().saveCountryCode(newCountryCode);
                    }
                    // Only the country subscription gets listeners, and they only log completion
                    // or failure; nothing observes the result of the "all_topic" subscription.
                    Task<Void> task = FirebaseMessaging.getInstance().subscribeToTopic(newCountryCode + "_topic");
                    task.addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            LogUtil.log("PushModule", "subscribe country topic onComplete=" + task.isComplete());
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.log("PushModule", "subscribe country topic onFailure=" + e.getMessage());
                        }
                    });

                    FirebaseMessaging.getInstance().subscribeToTopic("all_topic");
                    LogUtil.log("PushModule", "has subscribe country topic=" + newCountryCode + "_topic");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For each of language and time zone, a value that differs from the saved one causes the old
     * topic to be unsubscribed and the new value to be saved, and then the current topic is
     * subscribed every time. For example, a saved language "fr" with a current "en" unsubscribes
     * "language_fr_topic", saves "en" and subscribes "language_en_topic"; a time zone of "gmt8"
     * gives "timezone_gmt8_topic".
     */
    private static void registerLanguageAndTimeZone() {
        CacheThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext != null) {
                        String lastLanguage = PushConfig.getInstance().getLastLanguage();
                        String lastTimeZone = PushConfig.getInstance().getLastTimeZone();
                        String newLanguage = Locale.getDefault().getLanguage();
                        String newTimeZone = getTimeZone();
                        if (newLanguage != null && !newLanguage.equals(lastLanguage)) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("language_" + lastLanguage + "_topic");
                            PushConfig.getInstance().setLastLanguage(newLanguage);
                        }
                        FirebaseMessaging.getInstance().subscribeToTopic("language_" + newLanguage + "_topic");
                        LogUtil.log("PushModule", "has subscribe language topic=language_" + newLanguage + "_topic");

                        if (newTimeZone != null && !newTimeZone.equals(lastTimeZone)) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("timezone_" + lastTimeZone + "_topic");
                            PushConfig.getInstance().setLastTimeZone(newTimeZone);
                        }
                        FirebaseMessaging.getInstance().subscribeToTopic("timezone_" + newTimeZone + "_topic");
                        LogUtil.log("PushModule", "has subscribe timezone topic=timezone_" + newTimeZone + "_topic");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The actions carry the package name as a prefix, and RECEIVER_NOT_EXPORTED stops broadcasts
     * from other apps from reaching the receiver.
     */
    private static void registerReceiver() {
        if (mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(mContext.getPackageName() + ".push.click.action");
        filter.addAction(mContext.getPackageName() + ".push.cancel.action");
        NotificationReceiver receiver = new NotificationReceiver();
        ContextCompat.registerReceiver(mContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
