/*
 * Builds and shows a notification from an FCM data map. The "actiontype" and "viewtype" values are
 * parsed as integers. The action chooses the launch Intent, which is wrapped in a PendingIntent,
 * and the view type chooses a plain or image notification. After showing it, the helper reports a
 * "push_display" event.
 */
package com.cydelor.vibe.push.firebase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.cydelor.base.event.EventReporter;
import com.cydelor.common.utils.notification.NotificationUtil;

import videomaker.music.mv.R;

public class PushNotificationHelper {


    public static void showNotification(Context context, RemoteMessage message) {
        String actionType = message.getData().get("actiontype");
        String viewtype = message.getData().get("viewtype");
        // Both keys are required, and a message missing either one shows nothing. Integer.parseInt
        // below throws NumberFormatException for non-numeric text, and nothing here catches it.
        if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(viewtype)) {
            return;
        }
        int action = Integer.parseInt(actionType);
        int view = Integer.parseInt(viewtype);
        String weburl = message.getData().get("weburl");
        String iconuri = message.getData().get("iconuri");
        String imageuri = message.getData().get("imageuri");
        String appactivity = message.getData().get("appactivity");
        String title = message.getData().get("title");
        String description = message.getData().get("description");
        Intent intent;
        // Action 2 with a non-empty weburl opens that URL through ACTION_VIEW. Action 2 with an
        // empty weburl has no break, so it falls into case 3 and opens HomeActivity. Any other
        // value also opens HomeActivity.
        switch (action) {
            case 2:
                if (!TextUtils.isEmpty(weburl)) {
                    Uri uri = Uri.parse(weburl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    break;
                }
            case 3:
                intent = new Intent();
                intent.setClassName(context,"com.cydelor.home.main.HomeActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                intent = new Intent();
                intent.setClassName(context,"com.cydelor.home.main.HomeActivity");
                break;
        }

        // This replaces the flags set in every branch. FLAG_ACTIVITY_NEW_TASK is needed because
        // the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flag;
        // Android 12 (S) and later require a mutability flag on PendingIntent, so those versions
        // get FLAG_IMMUTABLE, while older ones use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x5678, intent, flag);

        NotificationUtil.setSmallIcon((R.drawable.ic_notification_small));
        // A view type of 1 gives a text-only notification; any other value gives the image
        // variant, which also passes imageuri.
        if (view == 1) {
            NotificationUtil.showNotification(context, pendingIntent, iconuri, title, description, null, 0x5698);
        } else {
            NotificationUtil.showImageNotification(context, pendingIntent, iconuri, imageuri, title, description, null, 0x5698);
        }
        EventReporter.EventSender.onEvent("push_display");
    }
}
