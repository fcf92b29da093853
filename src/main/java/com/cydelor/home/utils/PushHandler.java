/*
 * Handles push messages and taps on their notifications as a singleton created on first use.
 * doNotify turns a message's data into the intent to open when its actiontype is 3. handle reads
 * the tapped intent's extras to open a web URL (type 2) or HomeActivity (type 3) and reports
 * push_click. onIntercept claims intents whose actiontype extra is the string 3, which includes
 * those built by doNotify.
 */
package com.cydelor.home.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.cydelor.base.event.EventReporter;
import com.cydelor.common.push.pushCore.IPushDataHandler;
import com.cydelor.common.utils.LogUtil;

public class PushHandler implements IPushDataHandler{
    private static PushHandler instance = null;

    public static PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;

    }

    private PushHandler() {

    }

    @Override
    public Intent doNotify(Context context, RemoteMessage remoteMessage) {
        LogUtil.logDebug("PushHandler", "onMessageReceived");
        Intent intent = null;
        try {
            String actionType = remoteMessage.getData().get("actiontype");
            String appAxtivity = remoteMessage.getData().get("appactivity");

            // A missing or non-numeric actiontype makes parseInt throw; the catch below then
            // leaves intent null.
            if (Integer.parseInt(actionType) == 3) {
                if (!TextUtils.isEmpty(appAxtivity)) {
                    // An #Intent string is parsed into a full intent; anything else parses to null
                    // and is treated below as a class name within this app.
                    intent = IntentParser.parseIntentUri(appAxtivity);
                    if (intent != null){
                        // Restricts resolution to this app and copies both raw values onto the
                        // intent, where handle and onIntercept read actiontype.
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("actiontype", actionType);
                        intent.putExtra("appactivity", appAxtivity);
                    }
                    if (intent == null) {
                      intent = new Intent();
                      intent.setClassName(context, appAxtivity);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return intent;
    }

    @Override
    public boolean handle(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                android.util.Log.d("PushHandler", "Key: " + key + " Value: " + intent.getExtras().get(key));
            }

            String actionType = "";
            // FireBaseNotifyManager's default intent names the keys actionType and webUrl.
            boolean lower = intent.getExtras().keySet().contains("actiontype");
            if (lower || intent.getExtras().keySet().contains("actionType")){
                try{
                    actionType = intent.getExtras().getString(lower ? "actiontype" : "actionType", "");
                    // Any numeric type is reported as push_click, even values the switch does not
                    // match; a non-numeric one throws before the report.
                    int action = Integer.parseInt(actionType);
                    switch (action){
                        case 2:
                            String url = intent.getExtras().getString(lower ? "weburl" : "webUrl", "");
                            // An empty URL skips the break, so control falls into case 3 and opens
                            // HomeActivity instead.
                            if (!TextUtils.isEmpty(url)){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Started from the application context, which requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                context.getApplicationContext().startActivity(browserIntent);
                                break;

                            }
                            // no URL: fall through and open the home screen
                        case 3:
                            Intent homeIntent = new Intent();
                            homeIntent.setClassName(context, "com.cydelor.home.main.HomeActivity");
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                            break;
                    }

                    // report event
                    EventReporter.EventSender.onEvent("push_click");

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Returns false in every case, including after the launches above.
        return false;
    }

    @Override
    public boolean onInterceptNotifyManager(Context context, RemoteMessage remoteMessage) {
        return false;
    }

    @Override
    public boolean onIntercept(Context context, Intent intent) {
        // getStringExtra yields null when the extra is absent or not a string, so only the exact
        // string "3" returns true.
        if (String.valueOf(3).equals(intent.getStringExtra("actiontype"))){
            return true;
        }
        return false;
    }
}
