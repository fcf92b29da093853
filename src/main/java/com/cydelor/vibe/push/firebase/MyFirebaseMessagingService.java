/*
 * Routes each incoming Firebase Cloud Messaging message to one of two notification builders,
 * posting the work to the service's handler. If the data map has "processor" set to "cydelor", the
 * message goes to FireBaseNotifyManager. Otherwise, a message with a notification payload goes to
 * PushNotificationHelper, and a message with neither is dropped.
 */
package com.cydelor.vibe.push.firebase;

import android.os.Handler;

import com.google.firebase.messaging.RemoteMessage;
import com.cydelor.common.push.pushCore.FireBaseNotifyManager;
import com.cydelor.common.push.pushCore.MyFireBaseMessagingService;
import com.cydelor.common.utils.LogUtil;

public class MyFirebaseMessagingService extends MyFireBaseMessagingService {
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the service; the posted notification work runs there.
     */
    private Handler handler = new Handler();

    private void showFireBaseNotification(RemoteMessage remoteMessage) {
        // The manager is built only for what its constructor does, and the instance is not kept.
        new FireBaseNotifyManager(getApplicationContext(), remoteMessage);
    }

    private void showNotificationMessage(final RemoteMessage remoteMessage) {
        PushNotificationHelper.showNotification(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtil.log("MyFirebaseMessagingS", "Refreshed token: " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.log("MyFirebaseMessagingS", "onMessageReceived");
        if (remoteMessage.getData() != null) {
            if ("cydelor".equals(remoteMessage.getData().get("processor"))) {
                handler.post(() -> showFireBaseNotification(remoteMessage));
                // Returning here stops the same message from also producing a second notification
                // through the notification-payload branch below.
                return;
            }
        }

        if (remoteMessage.getNotification() != null) {
            handler.post(() -> showNotificationMessage(remoteMessage));
        }
    }
}
