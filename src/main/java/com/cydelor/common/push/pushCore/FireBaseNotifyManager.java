/*
 * Turns a Firebase RemoteMessage into a posted Android notification. Constructing it with a
 * message runs doNotify at once. doNotify merges extra key/value pairs from the pushActions field
 * and lets registered IPushDataHandler instances supply the click Intent or take over entirely.
 * Otherwise it derives the Intent from the actionType, webUrl and appActivity data fields, then
 * builds a NotificationCompat builder and picks a layout by viewType. Plain layouts are posted
 * immediately through NotifyHelper, while banner and icon-with-text layouts are handed to
 * NotifyHelper as pending notifications under the same id. Most data fields are looked up in
 * camelCase first and then in lowercase.
 */
package com.cydelor.common.push.pushCore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.cydelor.common.push.NotifyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseNotifyManager extends NotifyManager{

    private RemoteMessage mRemoteMessage;
    private int mViewType;

    /**
     * An exception escaping doNotify is printed and dropped, so a malformed message does not
     * propagate out of the constructor.
     */
    public FireBaseNotifyManager(Context context, RemoteMessage remoteMessage){
        super(context, null, null);
        this.mRemoteMessage = remoteMessage;
        try {
            doNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FireBaseNotifyManager(Context context, int view_type){
        super(context, null, null);
        this.mViewType = view_type;
        try {
            doNotify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doNotify(){
        if(mRemoteMessage == null){
            return;
        }

        // pushActions holds a URL-encoded JSON array of objects with string fields key and value,
        // and each pair is written into the data map. Example: after decoding,
        // [{"key":"viewType","value":"2"}] puts viewType=2. A JSONException stops the loop and
        // keeps the pairs already merged.
        if(mRemoteMessage.getData().get("pushActions") != null) {
            Map<String, String> keysMap = mRemoteMessage.getData();
            String pushActions = mRemoteMessage.getData().get("pushActions");
            try {
                pushActions = URLDecoder.decode(pushActions, "UTF-8");
                JSONArray array = new JSONArray(pushActions);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String key = object.getString("key");
                    String value = object.getString("value");
                    if (key != null) {
                        keysMap.put(key, value);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = null;

        try {
            // The first handler whose doNotify returns a non-null Intent supplies the click
            // Intent. Only that handler is then asked onInterceptNotifyManager; true there means
            // it handles display itself, so nothing is posted here. A handler exception is
            // printed, and the default path continues with whatever intent was set.
            final List<IPushDataHandler> handlers = FireBaseAction.getInstance().getHandlers();
            if(handlers != null && !handlers.isEmpty()) {
                IPushDataHandler h = null;
                for (IPushDataHandler handler : handlers) {
                    if (handler != null) {
                        intent = handler.doNotify(mContext, mRemoteMessage);
                        if(intent != null){
                            h = handler;
                            break;
                        }
                    }
                }
                if(h != null){
                    if(h.onInterceptNotifyManager(mContext, mRemoteMessage)){
                        return;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Title and body prefer the notification payload. When that payload is absent or empty
        // they fall back to the data fields title and description, and either can still end up
        // null.
        String mTitle = "";
        if (mRemoteMessage.getNotification() != null) {
            mTitle = mRemoteMessage.getNotification().getTitle();
        }
        if (mTitle == null || "".equals(mTitle)) {
            mTitle = mRemoteMessage.getData().get("title");
        }

        String mMessage = "";
        if (mRemoteMessage.getNotification() != null) {
            mMessage = mRemoteMessage.getNotification().getBody();
        }
        if (mMessage == null || "".equals(mMessage)) {
            mMessage = mRemoteMessage.getData().get("description");
        }

        // -1 survives when notifyType is missing or not numeric, because Integer.parseInt(null)
        // also throws NumberFormatException. build passes the value to setDefaults, where -1
        // equals NotificationCompat.DEFAULT_ALL.
        int mNotifyType = -1;
        try {
            String notifyType = mRemoteMessage.getData().get("notifyType");
            if (TextUtils.isEmpty(notifyType)) {
                notifyType = mRemoteMessage.getData().get("notifytype");
            }
            mNotifyType = Integer.parseInt(notifyType);
        } catch (NumberFormatException e) {
            //第一种可能 - 给的是空字符串
            //第二种可能 - 给的不是数字字符串
            e.printStackTrace();
        }

        // This local shadows the field of the same name. A missing or non-numeric viewType leaves
        // -1, which the switch below treats as default, returning without posting anything.
        int mViewType = -1;
        try {
            String viewtype = mRemoteMessage.getData().get("viewType");
            if (TextUtils.isEmpty(viewtype)) {
                viewtype = mRemoteMessage.getData().get("viewtype");
            }
            mViewType = Integer.parseInt(viewtype);
        } catch (NumberFormatException e) {
            //第一种可能 - 给的是空字符串
            //第二种可能 - 给的不是数字字符串
            e.printStackTrace();
        }

        // A handler-supplied Intent wins; defaultIntent is consulted only when no handler returned
        // one.
        if(intent == null){
            intent = defaultIntent(mTitle);
        }

        //扩展消息处理
        if(intent == null){
            return;
        }
        // When present, processor rides along in the click Intent and is also passed to
        // NotifyHelper with the notification.
        String processor = "";
        try {
            processor = mRemoteMessage.getData().get("processor");
            if (!TextUtils.isEmpty(processor)) {
                intent.putExtra("processor", processor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkContentTopInfo(intent);
        // The id is stored in mNotifyId and reused as the PendingIntent request code and as the
        // pending-notification key, so all three refer to one notification.
        int notifyId = NotifyHelper.getInstance().getNextNotifyId();
        mNotifyId = notifyId;
        NotificationCompat.Builder builder = build(notifyId, intent, mTitle, mMessage, mNotifyType);

        String iconUri = mRemoteMessage.getData().get("iconUrl");
        if(TextUtils.isEmpty(iconUri)){
            iconUri = mRemoteMessage.getData().get("iconuri");
        }
        String imageUri = mRemoteMessage.getData().get("imageUrl");
        if(TextUtils.isEmpty(imageUri)){
            imageUri = mRemoteMessage.getData().get("imageuri");
        }
        Notification pendingNotify = null;
        // Example: viewType 2 adds the image with title and message, 3 adds the image alone, and 1
        // keeps the plain builder. Values 4, 5 and 6 share the text lookup below and differ only
        // in which creator is called, with 5 and 6 passing style numbers 4 and 2.
        switch (mViewType){
            case 1:
                break;
            case 2:
                createBigViewNotify(builder, iconUri, mTitle, mMessage, imageUri);
                break;
            case 3:
                createBigViewNotify(builder, iconUri, "", "", imageUri);
                break;
            case 4:
                //for image and icon with text
            case 5:
                //for disk icon
            case 6:
                //for top banner
                String detail = mRemoteMessage.getData().get("imageDesc");
                // imageDesc falls back to the body text and is then URL-decoded. A malformed
                // escape raises IllegalArgumentException, which is caught, so the still-encoded
                // text is used.
                if(detail == null || "".equals(detail)){
                    detail = mMessage;
                }
                try {
                    if(detail != null) {
                        detail = URLDecoder.decode(detail, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if(mViewType == 5) {
                    pendingNotify = createBannerNotify(notifyId, builder, imageUri, detail, 4, processor);
                }else if(mViewType == 6) {
                    pendingNotify = createBannerNotify(notifyId, builder, imageUri, detail, 2, processor);
                }else{
                    pendingNotify = createIconWithTextNotify(notifyId, builder, imageUri, detail, processor);
                }
                break;
            default:
                return;
        }
        // Cases 1 to 3 leave pendingNotify null and post now. A non-null result from the banner or
        // icon creators is registered as pending instead of being posted here.
        if(pendingNotify == null && builder != null){
            Notification notify = builder.build();
            NotifyHelper.getInstance().notify(notifyId, notify, processor);
        }else if(pendingNotify != null){
            NotifyHelper.getInstance().addPendingNotifyId(notifyId, pendingNotify);
        }
    }

    /**
     * Chooses the click target from actionType using switch fall-through. 2 opens webUrl with
     * ACTION_VIEW and 3 starts the named appActivity. Any other value, or a 2 or 3 whose field is
     * empty, opens PushManager.mMainActivityFullName. Example: actionType 2 with no webUrl but
     * appActivity set starts appActivity; with neither field set, it opens the main activity. The
     * parsed fields are copied back as extras, with actionType as a String, which is the form
     * FireBaseAction.initDefault reads.
     */
    private Intent defaultIntent(String mTitle) {
        Intent intent = null;
        int actionType = 0;
        try {
            String actionTypeStr = mRemoteMessage.getData().get("actionType");
            if (TextUtils.isEmpty(actionTypeStr)) {
                actionTypeStr = mRemoteMessage.getData().get("actiontype");
            }
            actionType = Integer.parseInt(actionTypeStr);
        } catch (NumberFormatException e) {
            //第一种可能 - 给的是空字符串
            //第二种可能 - 给的不是数字字符串
            e.printStackTrace();
        }

        String webUrl = mRemoteMessage.getData().get("webUrl");
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = mRemoteMessage.getData().get("weburl");
        }
        String appActivity = mRemoteMessage.getData().get("appActivity");
        if (TextUtils.isEmpty(appActivity)) {
            appActivity = mRemoteMessage.getData().get("appactivity");
        }
        String appActivityData = mRemoteMessage.getData().get("appActivityData");
        if (TextUtils.isEmpty(appActivityData)) {
            appActivityData = mRemoteMessage.getData().get("appactivitydata");
        }

        try {
            switch (actionType) {
                case 2:
                    if (!TextUtils.isEmpty(webUrl)) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(webUrl));
                        break;
                    }
                case 3:
                    if (!TextUtils.isEmpty(appActivity)) {
                        intent = new Intent();
                        intent.setClassName(mContext, appActivity);
                        break;
                    }
                default:
                    intent = new Intent();
                    intent.setClassName(mContext, PushManager.mMainActivityFullName);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(intent != null){
            intent.putExtra("actionType", String.valueOf(actionType));
            intent.putExtra("webUrl", webUrl);
            intent.putExtra("appActivity", appActivity);
            intent.putExtra("appActivityData", appActivityData);
            intent.putExtra("title", mTitle);
        }
        return intent;
    }

    /**
     * contentTopping is stored as an int extra for build to read. A missing value adds nothing,
     * and a non-numeric one is printed and skipped. Example: "0" pins the notification, while any
     * other number does not.
     */
    private void checkContentTopInfo(Intent intent) {
        try {
            String contentTopping = mRemoteMessage.getData().get("contentTopping");
            if (contentTopping != null && intent != null) {
                intent.putExtra("contentTopping",Integer.parseInt(contentTopping));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
     * FLAG_IMMUTABLE is added only on API 23 and later, where the flag exists.
     */
    private static int pendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    private NotificationCompat.Builder build(Integer notifyId, Intent action, String title, String message, int notifyType) {
        // Clicks are delivered as a broadcast restricted to this package rather than by launching
        // the target directly. The broadcast carries the real target under realIntent plus
        // notify_id.
        Intent contentIntent = new Intent();
        contentIntent.setAction(PushManager.getmPackageName() + ".push.click.action");
        contentIntent.setPackage(mContext.getPackageName());
        contentIntent.putExtra("realIntent", action);
        contentIntent.putExtra("notify_id", notifyId);

        PendingIntent mainIntent = PendingIntent.getBroadcast(mContext, notifyId, contentIntent, pendingIntentFlags());

        NotificationCompat.Builder builder;
        //适配8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // API 26 and later require a channel; here its id and name are both the package name.
            // Re-creating an existing channel on every call leaves its importance unchanged.
            NotificationChannel channel = new NotificationChannel(mContext.getPackageName(), mContext.getPackageName(), android.app.NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(mContext, channel.getId());
        }else{
            builder = new NotificationCompat.Builder(mContext, (String) null);
        }
        builder.setSmallIcon(PushManager.mSmallIconID);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), PushManager.mIconID));
        builder.setAutoCancel(true);
        builder.setLights(Color.parseColor("#ff00ff00"), 300, 300);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setDefaults(notifyType);

        if (mainIntent != null) {
            builder.setContentIntent(mainIntent);
        }

        Intent cancelIntent = new Intent();
        cancelIntent.setAction(PushManager.getmPackageName() + ".push.cancel.action");
        cancelIntent.setPackage(mContext.getPackageName());
        cancelIntent.putExtra("notify_id", notifyId);
        // The delete PendingIntent uses -notifyId as its request code, keeping it distinct from
        // the click PendingIntent, which uses notifyId.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(mContext, -notifyId, cancelIntent, pendingIntentFlags());
        if(deleteIntent != null){
            builder.setDeleteIntent(deleteIntent);
        }

        if (action != null) {
            // contentTopping 0 marks the id as kept on top in NotifyHelper and sets high priority
            // (1). Any other value, or none (-1), removes the id and uses default priority.
            int top = action.getIntExtra("contentTopping",-1);
            if(top == 0) {
                NotifyHelper.getInstance().addKeepTopId(notifyId);
                builder.setPriority(1);
            }else {
                NotifyHelper.getInstance().removeTopId(notifyId);
                builder.setPriority(0);
            }
        }else {
            NotifyHelper.getInstance().removeTopId(notifyId);
        }
        return builder;
    }
}
