/*
 * Receives Firebase messages, logs the fields the notification code reads, and hands each message
 * to FireBaseNotifyManager, whose constructor builds and posts the notification. That work is
 * posted to a Handler so it runs on the thread that created the service. A static switch can make
 * the service drop every incoming message.
 */
package com.cydelor.common.push.pushCore;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cydelor.common.utils.LogUtil;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private final String TAG = MyFireBaseMessagingService.class.getSimpleName();

    /**
     * Created with no Looper argument, so it binds to the thread constructing the service, which
     * is the main thread for Android services.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so it applies to every service instance until set again; it is checked on each
     * incoming message.
     */
    private static boolean isDiscardedWhenRunning = false;

    public static void setIsDiscardedWhenRunning(boolean discardedWhenRunning) {
        isDiscardedWhenRunning = discardedWhenRunning;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.e("MyFireBaseMessage", "onDeleteMessages");
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.e("MyFireBaseMessage", "onMessageReceived");
        if(isDiscardedWhenRunning){
            return;
        }
        // Logging failures are caught here so they cannot stop the notification from being posted
        // below.
        try {
            if (remoteMessage.getNotification() != null) {
                LogUtil.log(TAG, "getNotification().getBody(): " + remoteMessage.getNotification().getBody());
                LogUtil.log(TAG, "getNotification().getTitle(): " + remoteMessage.getNotification().getTitle());
            }
            LogUtil.log(TAG, "getData() actiontype: " + remoteMessage.getData().get("actionType"));
            LogUtil.log(TAG, "getData() notifytype: " + remoteMessage.getData().get("notifyType"));
            LogUtil.log(TAG, "getData() viewtype: " + remoteMessage.getData().get("viewType"));
            LogUtil.log(TAG, "getData() weburl: " + remoteMessage.getData().get("webUrl"));
            LogUtil.log(TAG, "getData() iconuri: " + remoteMessage.getData().get("iconUrl"));
            LogUtil.log(TAG, "getData() imageuri: " + remoteMessage.getData().get("imageUrl"));
            LogUtil.log(TAG, "getData() appactivity: " + remoteMessage.getData().get("appActivity"));
            LogUtil.log(TAG, "getData() title: " + remoteMessage.getData().get("title"));
            LogUtil.log(TAG, "getData() description: " + remoteMessage.getData().get("description"));
        }catch(Exception e) {
            e.printStackTrace();
        }

        // onMessageReceived runs on a Firebase worker thread, and posting moves notification
        // building onto the Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new FireBaseNotifyManager(getApplicationContext(), remoteMessage);
            }
        });
    }
}
