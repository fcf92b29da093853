/*
 * Builds and posts push notifications from a JSON payload. doNotify parses the action, display and
 * notify sections and wraps the target intent in a click broadcast carrying realIntent and
 * messageId. It then fills a custom RemoteViews layout chosen by the display model and hands the
 * built Notification to NotifyHelper. The create helpers start Glide loads whose
 * NotificationTarget callbacks update and re-post the notification once an image arrives.
 * mNotifyId is shared state: doNotify assigns it before calling the helpers, whose targets re-post
 * under that id.
 */
package com.cydelor.common.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydelor.common.push.pushCore.NotifyHelper;
import com.cydelor.common.push.pushCore.PushManager;
import com.cydelor.common.push.util.SystemUtils;
import com.cydelor.common.utils.DebugConfig;
import com.cydelor.common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NotifyManager
 * -----------------------------------------------
 * description: general push class
 */
public class NotifyManager {

    protected static final int REQUEST_CODE = 22136;
    protected static final int REQUEST_CANCEL_CODE = 22137;
    /**
     * Default id (4096) until doNotify assigns a real one; it is also the fixed id handed to the
     * banner and icon-with-text image targets.
     */
    protected static final int TEMP_NOTIFY_ID = 1024 * 4;

    protected static final int MODE_NORMAL = 1;
    protected static final int MODE_ALL = 2;
    protected static final int MODE_ONLY_IMG = 3;
    protected static final int MODE_ICON_WITH_TEXT = 4;
    protected static final int MODE_SMALL_BANNER = 5;
    protected static final int MODE_BIG_BANNER = 6;

    /**
     * Raw JSON push payload read only by doNotify; it must contain action, display and notify
     * objects or parsing aborts.
     */
    private String mContent;
    private String mMessageId;
    /**
     * Set by doNotify from NotifyHelper before any layout helper runs; the big and normal helpers
     * give it to their Glide targets as the id to re-post under.
     */
    protected int mNotifyId = TEMP_NOTIFY_ID;
    protected Context mContext;

    public NotifyManager(Context context,String content,String messageId) {
        mContext = context;
        mContent = content;
        mMessageId = messageId;
    }

    /**
     * Looks up a method of this name on the builder's runtime class by reflection;
     * getDeclaredMethod searches only that exact class and needs an Integer parameter, so if none
     * matches the exception is printed and the title keeps its layout color.
     */
    private void setTextViewColorPrimary(NotificationCompat.Builder builder, RemoteViews view,int resId){
        try {
            if(null!=builder){
                Method setTVColorPrimary = builder.getClass().getDeclaredMethod("setTextViewColorPrimary", RemoteViews.class, Integer.class);
                if(null!=setTVColorPrimary){
                    setTVColorPrimary.invoke(builder, view,resId);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * send banner notification without description
     */
    protected Notification createBannerNotify(final int notifyId, final NotificationCompat.Builder builder,String imageUrl,final int scale,final String processor) {
        // Passing an empty description makes the full variant hide the description views in both
        // layouts.
        return createBannerNotify(notifyId,builder,imageUrl,"",scale,processor);
    }

    /**
     * send simple banner notification
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createBannerNotify(final int notifyId, final NotificationCompat.Builder builder,String imageUrl,String desc,final int scale,final String processor){
        // Returns null below API 16 or when no image URL is given, so callers must handle a null
        // result.
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        // The small view is the collapsed layout and the big view the expanded one; only the big
        // view receives the banner image.
        final RemoteViews smallView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_banner_normal);
        final RemoteViews bigView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_banner_big);

        // setContent and setCustomContentView both install the collapsed view.
        builder.setContent(smallView);
        builder.setCustomContentView(smallView);
        builder.setCustomBigContentView(bigView);
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);

        bigView.setInt(R.id.iv_notify_banner,"setVisibility", View.VISIBLE);
        if (!TextUtils.isEmpty(desc)) {
            bigView.setTextViewText(R.id.tv_notify_desc, desc);
            smallView.setTextViewText(R.id.tv_notify_desc,desc);
        } else {
            bigView.setInt(R.id.tv_notify_desc,"setVisibility", View.GONE);
            smallView.setInt(R.id.tv_notify_desc,"setVisibility", View.GONE);
        }
        bigView.setImageViewResource(R.id.iv_app_icon,PushManager.mIconID);
        bigView.setTextViewText(R.id.tv_app_name, PushManager.getAppName());

        smallView.setImageViewResource(R.id.iv_app_icon,PushManager.mIconID);
        smallView.setTextViewText(R.id.tv_app_name, PushManager.getAppName());

        // This notification is built before the image exists and is not posted here; it is posted
        // from onResourceReady after the bitmap is set, or on load failure only in debug builds.
        final Notification notification = builder.build();
        NotificationTarget imgTarget = new NotificationTarget(mContext, R.id.iv_notify_banner, bigView,
                notification, TEMP_NOTIFY_ID) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtil.n("MyFireBaseMessagingService", "onLoadFailed");
                if(DebugConfig.isDebug()){
                    NotifyHelper.getInstance().notify(notifyId, notification,processor);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                // width-to-height ratio is kept between 2 and 8
                float scaleSize = scale<8?scale:8;
                scaleSize = scale<2?2:scaleSize;
                // Example: width 1080 with scale 3 gives 1080/3 = 360 px; scale 12 clamps to 8
                // giving 135 px, and scale 0 clamps to 2 giving 540 px.
                int height = (int)(width / scaleSize);
                // The bitmap is forced to exactly full width by that height whatever its own
                // aspect ratio, with no filtering.
                resource = Bitmap.createScaledBitmap(resource, width, height,false);
                bigView.setImageViewBitmap(R.id.iv_notify_banner, resource);
                NotifyHelper.getInstance().notify(notifyId, notification,processor);
                LogUtil.n("MyFireBaseMessagingService", "onResourceReady");
            }
        };
        Glide.with(mContext)
                .asBitmap()
                .load(imageUrl)
                .into(imgTarget);
        // Returned at once while the image loads asynchronously, so the caller gets an unposted
        // notification.
        return notification;

    }


    /**
     * 创建大布局通知
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    protected NotificationCompat.Builder createBigViewNotify(NotificationCompat.Builder builder,String iconUrl,String title,String desc,String imageUrl){
        // Fills a single notify_big layout used for both the collapsed and expanded views and
        // returns the same builder; posting is left to the caller.
        int version = Build.VERSION.SDK_INT;
        final RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notify_big);
        builder.setContent(contentView);
        builder.setCustomContentView(contentView);
        builder.setCustomBigContentView(contentView);
        // With neither title nor text (model 3 passes both empty) the top row is hidden and only
        // the image area remains; below API 16 the builder is returned with the empty layout.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            if (version<16) {
                return builder;
            }
            contentView.setInt(R.id.rl_top,"setVisibility", View.GONE);
        } else {

            if (version<16) {
                // Below API 16 a titled notification falls back to the normal layout, which
                // replaces the content view set above.
                return createNormalNotify(builder,iconUrl,title,desc);
            }

            // Glide's NotificationTarget sets the loaded bitmap on iv_icon and re-posts this
            // snapshot under mNotifyId, so mNotifyId must already equal the id doNotify posts
            // with.
            final Notification notification = builder.build();
            NotificationTarget iconTarget = new NotificationTarget(mContext, R.id.iv_icon, contentView, notification, mNotifyId) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    LogUtil.n("MyFireBaseMessagingService", "onLoadFailed");
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    LogUtil.n("MyFireBaseMessagingService", "onResourceReady");
                }
            };
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(mContext).asBitmap().load(iconUrl).into(iconTarget);
            } else {
                // Without an icon URL the app's own icon resource is loaded through the same
                // target.
                Glide.with(mContext).asBitmap().load(PushManager.mIconID).into(iconTarget);
            }
            if (!TextUtils.isEmpty(title)) {
                contentView.setTextViewText(R.id.tv_title, title);
            }
            if (!TextUtils.isEmpty(desc)) {
                contentView.setTextViewText(R.id.tv_desc, desc);
            } else {
                // An empty description is hidden so the title is not followed by a blank line.
                contentView.setInt(R.id.tv_desc,"setVisibility", View.GONE);
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            contentView.setInt(R.id.iv_img,"setVisibility", View.VISIBLE);

            // A second snapshot is built for the image target, and it too is re-posted under
            // mNotifyId once the image loads.
            final Notification notification = builder.build();
            NotificationTarget imgTarget = new NotificationTarget(mContext, R.id.iv_img, contentView,
                    notification, mNotifyId) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    LogUtil.n("MyFireBaseMessagingService", "onLoadFailed");
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    LogUtil.n("MyFireBaseMessagingService", "onResourceReady");
                    // Set again after the bitmap arrives.
                    contentView.setInt(R.id.iv_img,"setVisibility",
                            View.VISIBLE);
                }
            };
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(imgTarget);
        } else {
            // Hidden when no image URL is given, so no empty image slot shows.
            contentView.setInt(R.id.iv_img,"setVisibility",View.GONE);
        }
        return builder;
    }

    /**
     * create icon with text notification,an icon and its description
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    protected Notification createIconWithTextNotify(final int notifyId, final NotificationCompat.Builder builder, String iconUrl, String desc, final String processor){

        // The collapsed layout switches to a separate variant when SystemUtils.isXiaomi() is true.
        final RemoteViews bigView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_icon_with_text_big);

        final RemoteViews smallView = new RemoteViews(mContext.getPackageName(),
                SystemUtils.isXiaomi()?R.layout.notify_icon_with_text_normal_xiaomi:R.layout.notify_icon_with_text_normal);

        builder.setContent(smallView);
        builder.setCustomContentView(smallView);
        builder.setCustomBigContentView(bigView);

        if (!TextUtils.isEmpty(desc)) {
            bigView.setTextViewText(R.id.tv_notify_desc, desc);
            smallView.setTextViewText(R.id.tv_notify_desc,desc);
        } else {
            // INVISIBLE, unlike GONE in the other helpers, keeps the description's space so the
            // layout does not shift.
            bigView.setInt(R.id.tv_notify_desc,"setVisibility", View.INVISIBLE);
            smallView.setInt(R.id.tv_notify_desc,"setVisibility", View.INVISIBLE);
        }
        bigView.setImageViewResource(R.id.iv_app_icon,PushManager.mIconID);
        bigView.setTextViewText(R.id.tv_app_name, PushManager.getAppName());

        smallView.setImageViewResource(R.id.iv_app_icon,PushManager.mIconID);
        smallView.setTextViewText(R.id.tv_app_name, PushManager.getAppName());

        // As with the banner, nothing is posted here; onResourceReady sets the icon in both views
        // and posts through NotifyHelper with notifyId, and a failed load posts only in debug
        // builds.
        final Notification notification = builder.build();
        NotificationTarget bannerTarget = new NotificationTarget(mContext, R.id.iv_notify_icon,
                bigView, notification, TEMP_NOTIFY_ID) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtil.n("MyFireBaseMessagingService", "onLoadFailed");
                if(DebugConfig.isDebug()){
                    NotifyHelper.getInstance().notify(notifyId, notification,processor);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                smallView.setImageViewBitmap(R.id.iv_notify_icon, resource);
                bigView.setImageViewBitmap(R.id.iv_notify_icon, resource);
                NotifyHelper.getInstance().notify(notifyId, notification,processor);
                LogUtil.n("MyFireBaseMessagingService", "onResourceReady");
            }
        };
        // Falling back to the app icon resource means a notification is still posted when no icon
        // URL is given.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(iconUrl)
                    .into(bannerTarget);
        } else {
            Glide.with(mContext)
                    .asBitmap()
                    .load(PushManager.mIconID)
                    .into(bannerTarget);
        }

        return notification;
    }


    /**
     * create normal size notification, title and description
     */
    protected NotificationCompat.Builder createNormalNotify(NotificationCompat.Builder builder,String iconUrl,String title, String desc) {
        // Sets only the collapsed view and no expanded view, then returns the builder for the
        // caller to post.
        final RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_normal);
        if (!TextUtils.isEmpty(title)) {
            contentView.setTextViewText(R.id.tv_title, title);
            // Applies the builder's primary text color to the title through reflection when that
            // method exists.
            setTextViewColorPrimary(builder,contentView,R.id.tv_title);
        }
        if (!TextUtils.isEmpty(desc)) {
            contentView.setTextViewText(R.id.tv_desc, desc);
        } else {
            contentView.setInt(R.id.tv_desc,"setVisibility", View.GONE);
        }

        builder.setContent(contentView);
        builder.setCustomContentView(contentView);
        final Notification notification = builder.build();
        // On success the target's super call sets the icon bitmap and re-posts under mNotifyId.
        NotificationTarget iconTarget = new NotificationTarget(mContext, R.id.iv_icon, contentView, notification, mNotifyId) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtil.n("MyFireBaseMessagingService", "onLoadFailed");
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                LogUtil.n("MyFireBaseMessagingService", "onResourceReady");
            }
        };
        // With no URL the app icon is set synchronously and no Glide load starts, so no later
        // re-post happens.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext).asBitmap().load(iconUrl).into(iconTarget);
        } else {
            contentView.setImageViewResource(R.id.iv_icon,PushManager.mIconID);
        }
        return builder;
    }

    /**
     * Parses mContent and posts one notification; a missing action, display or notify object
     * throws JSONException, which is logged so nothing is posted, while absent optional keys read
     * as 0 or an empty string.
     */
    public void doNotify(){
        try {
            JSONObject contentJSON=new JSONObject(mContent);
            JSONObject actionJSON=contentJSON.getJSONObject("action");

            int type = actionJSON.optInt("type");
            String uri = actionJSON.optString("uri");

            JSONObject displayJSON =  contentJSON.getJSONObject("display");
            // 图标
            String iconUrl = displayJSON.optString("icon");
            // 标题
            String title = displayJSON.optString("title");
            // 描述
            String desc = displayJSON.optString("description");
            //大图
            String bigImgUrl = displayJSON.optString("image");
            // 样式
            int model = displayJSON.optInt("model");
            // 第三方处理标识
            String processor = displayJSON.optString("processor");


            // Type 1, or an empty uri with any type, opens the main activity; type 2 with a uri
            // opens ACTION_VIEW and type 3 treats the uri as a class name. Any other type with a
            // uri, e.g. type 4 with a non-empty uri, leaves realIntent null, and
            // NotificationReceiver then returns without launching.
            Intent realIntent = null;
            if(1 == type){//应用内部指定的AcitivyName
                realIntent = new Intent();
                realIntent.setClassName(mContext,
                        PushManager.mMainActivityFullName);

            }else if(null!=uri && !uri.isEmpty()) {
                if (2 == type) { //系统类型的URI
                    realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                }else if (3 == type) { //非系统类型的URI（如:APP内部指定的ActivityName），打开指定的Activity
                    realIntent = new Intent();
                    realIntent.setClassName(mContext, uri);

                }
            }else {
                realIntent = new Intent();
                realIntent.setClassName(mContext,
                        PushManager.mMainActivityFullName);

            }

            if (realIntent != null) {
                // The processor tag travels on the target intent so the launched screen can read
                // it.
                realIntent.putExtra("processor",processor);
            }

            // The .push.click.action suffix does not match the .push.cancel.action check in
            // NotificationReceiver, so a tap proceeds to dispatch.
            Intent intent = new Intent();
            // 点击action
            intent.setAction(PushManager.getmPackageName() + ".push.click.action");
            intent.putExtra("realIntent", realIntent);
            intent.putExtra("messageId",mMessageId);
            // One id serves as the PendingIntent request code and the posted notification id, and
            // is stored in mNotifyId before the helpers run so their image targets re-post the
            // same notification.
            int id=NotifyHelper.getInstance().getNextNotifyId();
            mNotifyId = id;
            // Distinct request codes keep each notification's extras separate, since
            // PendingIntents with equal intents and the same code would be shared and
            // FLAG_UPDATE_CURRENT would overwrite their extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(mContext);

            //small icon for notification
            builder.setSmallIcon(PushManager.mIconID);

            builder.setTicker(title);

            //notification style
            JSONObject notify = contentJSON.getJSONObject("notify");
            int notifyType =  notify.optInt("type");
            builder.setAutoCancel(true);
            // Green LED blinking 300 ms on and 300 ms off.
            builder.setLights(Color.parseColor("#ff00ff00"), 300, 300);
            // notify.type is used directly as the defaults bitmask (sound 1, vibrate 2, lights 4),
            // e.g. 3 enables sound and vibration.
            builder.setDefaults(notifyType);

            // 指定自定义音效
            String musicUrl = notify.optString("music");
            if (!TextUtils.isEmpty(musicUrl)) {
                builder.setSound(Uri.parse(musicUrl));
            }

            //single click intent
            builder.setWhen(System.currentTimeMillis());
            if (null != contentIntent) {
                builder.setContentIntent(contentIntent);
            }
            // Model 2 shows title, text and image, model 3 only the image, and model 1 or any
            // other value the normal layout; return values are ignored because the helpers modify
            // the builder in place.
            switch (model) {
                case 1:
                    createNormalNotify(builder,iconUrl,title,desc);
                    break;
                case 2:
                    createBigViewNotify(builder, iconUrl, title, desc,bigImgUrl);
                    break;
                case 3:
                    createBigViewNotify(builder, iconUrl, "", "",bigImgUrl);
                    break;
                default:
                    createNormalNotify(builder,iconUrl,title,desc);
                    break;
            }

            // Built after the helper has installed its views, then posted under id; image targets
            // may re-post the same id later when their loads finish.
            Notification notification = builder.build();
            NotifyHelper.getInstance().notify(id,notification,processor);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.c("tp","the push content parse fail!");
        }
    }



}
