/*
 * Runs the wait between picking a photo and opening the face-combine task for a template, and lets
 * ads shorten that wait. A picked photo is checked and compressed off the UI thread.
 * checkAdAndWait then does one of three things: it opens the task at once, shows a WaitDialog
 * offering a rewarded interstitial, or shows an in-layout tip whose countdown and animations run
 * on main-thread handlers. Every path ends in openWithResult, which fills selectedPhotoPaths and
 * elements; createEditRoute hands these to the editor after the task returns through
 * onActivityResult. Host lifecycle calls pause and restore the dialog countdown and the ad scenes.
 */
package com.lanbetec.opt;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivity;
import com.danikula.videocache.CacheListener;
import com.lanbetec.GalleryDelegate;
import com.lanbetec.GalleryJumpResult;
import com.lanbetec.GalleryView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cydelor.base.AppSpUtils;
import com.cydelor.base.ads.utils.AdManager;
import com.cydelor.base.ads.utils.AdShowListener;
import com.cydelor.base.ads.utils.AdStatusHandler;
import com.cydelor.base.ads.utils.SlideInHelper;
import com.cydelor.base.bean.ActionType;
import com.cydelor.base.bean.StaticElement;
import com.cydelor.base.bean.TemplateItem;
import com.cydelor.base.constance.AppPaths;
import com.cydelor.base.event.EventReporter;
import com.cydelor.base.executors.threadpool.TaskDispatcher;
import com.cydelor.base.manager.PurchaseManager;
import com.cydelor.base.other.BitmapCompressTool;
import com.cydelor.base.toast.ToastUtils;
import com.cydelor.base.util.RouterUtils;
import com.cydelor.base.view.CommonDialog;
import com.cydelor.common.utils.BitmapUtils;
import com.cydelor.common.utils.ClickUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ScreenUtils;
import com.cydelor.gallery.R;
import com.cydelor.video.networkplayer.NetworkPlayer;
import com.cydelor.video.networkplayer.PlayerPreparedListener;
import com.cydelor.vibe.ads.WaitDialog;
import com.cydelor.vibe.ads.WaitDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Every view lookup goes through activity.findViewById, so the host activity must have set its
 * content view before constructing this helper.
 */
public class WaitTipActivityHelper implements GalleryDelegate, View.OnClickListener {
    /**
     * Gate in checkAdAndWait: the dialog path there is considered only while this is false.
     */
    protected boolean interstitialShown = false;
    protected String resId = "0";
    /**
     * Built once by getLaunchIntent and reused for every later read of launch extras.
     */
    protected Intent cachedIntent;
    /**
     * Set by the compression callback; each place that ends the wait passes this list to
     * openWithResult.
     */
    protected List<String> compressedImagePaths;
    protected TextView countdownText;
    protected TemplateItem templateItem;
    protected String localPath;
    protected int category;
    /**
     * Default until the constructor replaces it with the template's own ratio.
     */
    protected float calcVideoRatio = AppPaths.aspectRatio;
    protected View actionTypeView;
    protected TextView actionTypeLabel;
    public RelativeLayout bannerContainer;
    protected ConstraintLayout tipLayout;
    protected ImageView adPlaceholder;
    protected ProgressBar timeProgressBar, animProgressBar;
    protected ConstraintLayout speedUpLayout;
    protected ConstraintLayout progressLayout;
    protected RelativeLayout adContainer;
    protected LottieAnimationView lottieView;
    protected ImageView scanLineView;
    protected WaitDialog rewardInterstitialDialog = null;
    /**
     * Reset by every showSkipViews call; progressHandler measures elapsed wait against it.
     */
    protected long waitStartTime = 0;
    /**
     * Read from AppSpUtils in checkAdAndWait; each is multiplied by AppPaths.mediumDurationMs
     * before being compared with elapsed milliseconds.
     */
    protected int waitSeconds = 0, minWaitSeconds = 0;
    /**
     * Start of the dialog's countdown window; onResume moves it forward so time spent paused is
     * not counted.
     */
    protected long dialogStartTime = 0;
    /**
     * Set when the user declines the dialog. It silences waitTipHandler and sends checkAdAndWait
     * straight to the tip. Back press, closing the tip and openFaceCombineTask clear it.
     */
    protected Boolean skipRequested = false;
    /**
     * True between rewardAdListener.onShown and onClosed; while true, a finished countdown keeps
     * polling instead of opening the result.
     */
    protected Boolean rewardAdShowing = false;
    /**
     * Cleared before each ad attempt and set by either reward listener; onClosed reads it to
     * choose between opening the result and falling back.
     */
    protected Boolean userRewarded = false;
    /**
     * True while the dialog countdown is inside its window; onPause and onResume use it to decide
     * whether to stop or restart message 4.
     */
    protected Boolean waitTipActive = false;
    /**
     * Holds the milliseconds elapsed since dialogStartTime at the last tick, not a remaining
     * amount; onResume subtracts it from the current time to resume the countdown where it
     * stopped.
     */
    protected long remainingDialogTime = 0;
    /**
     * While true, waitTipHandler stops rescheduling itself.
     */
    protected Boolean paused = false;
    /**
     * Filled by openWithResult and read by createEditRoute after the face-combine task returns;
     * the same list objects are reused, so each fill clears them first.
     */
    final ArrayList<String> selectedPhotoPaths = new ArrayList<>();
    final ArrayList<StaticElement> elements = new ArrayList<>();

    /**
     * The tip text is tipPrefix, a newline, then tipSuffix. countdownTextIndex is the position in
     * that format where the highlighted countdown starts.
     */
    String tipFormat = "";
    String tipPrefix = "";
    String tipSuffix = "";
    int countdownTextIndex = 0;

    protected String photoPath = "";

    protected int imageNum = 1;

    protected ActionType actionType = ActionType.NONE;
    /**
     * False while portrait face loading runs; updateActionType then hides the action hint.
     */
    protected boolean portraitReady = true;
    private Activity activity;
    private GalleryView galleryCallback;
    private Bundle savedState;
    /**
     * Video URL per action type, read by showActionTypeDialog and replaced wholesale by
     * setActionTexts.
     */
    private Map<ActionType, String> actionTypeTexts = new HashMap<>();

    /**
     * Animates the tip: message 1 runs one progress sweep, and message 2 runs the scan line and
     * re-queues itself.
     */
    protected final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("GalleryImageSingle", "handleMessage:" + msg.what);
            switch (msg.what) {
                case 1:
                    // Posted so the bar's width is read after layout. The container slides by
                    // exactly that width, and the direction flips to negative under right-to-left
                    // layout.
                    timeProgressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            float direction = ScreenUtils.isRtl(activity) ? -1 : 1;
                            progressLayout.animate()
                                    .translationX(direction * timeProgressBar.getWidth())
                                    .setDuration(1540L)
                                    .start();
                        }
                    });
                    // Fills animProgressBar from 0 to 100 over the same 1540 ms as the slide, so
                    // both finish together.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                    valueAnimator.setDuration(1540L);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            animProgressBar.setProgress(value);
                        }
                    });
                    valueAnimator.start();
                    break;
                case 2:
                    // The scan line crosses the full bar width and, with REVERSE and INFINITE,
                    // keeps sweeping back and forth until stopTimers runs.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, timeProgressBar.getWidth(), 0, 0);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setRepeatMode(Animation.REVERSE);
                    translateAnimation.setDuration(1540L);
                    scanLineView.startAnimation(translateAnimation);
                    // Re-queues itself every 1540 ms; only stopTimers removing message 2 ends this
                    // chain.
                    sendEmptyMessageDelayed(2, 1540L);
                    break;
            }
        }
    };
    /**
     * Ticks message 3 every AppPaths.fastDurationMs. Each tick updates the countdown text and bar,
     * and the tick that finds the wait complete ends it.
     */
    protected final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("progressForegroundHandler", "handleMessage:" + msg.what);
            switch (msg.what) {
                case 3:
                    long curTime = System.currentTimeMillis();
                    // Measured from waitStartTime, which showSkipViews set when the tip appeared.
                    long elapsedTime = curTime - waitStartTime;
                    // after the minimum wait, time counts 30 times faster
                    long repeatTime = (elapsedTime - minWaitSeconds * AppPaths.mediumDurationMs) * 30;
                    // Write M for mediumDurationMs. Inside the minimum window the remaining time
                    // is real: with waitSeconds 10 and elapsed 2M, 8M is shown.
                    if (elapsedTime <= minWaitSeconds * AppPaths.mediumDurationMs) {
                        updateWaitTime(waitSeconds * AppPaths.mediumDurationMs - elapsedTime);
                    } else {
                        updateWaitTime(waitSeconds * AppPaths.mediumDurationMs
                                - minWaitSeconds * AppPaths.mediumDurationMs
                                - repeatTime);
                    }

                    // With waitSeconds 10 and minWaitSeconds 4, at elapsed 4.2M repeatTime is 6M,
                    // and 4M plus 6M reaches 10M, so the wait ends. The last 6M pass in 0.2M of
                    // real time.
                    if (minWaitSeconds * AppPaths.mediumDurationMs + repeatTime >= waitSeconds * AppPaths.mediumDurationMs) {
                        timeProgressBar.setProgress(100);
                        stopTimers();
                        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                            tipLayout.setVisibility(View.GONE);
                        }
                        // If the speed-up reward ad is on screen, polling continues. When it
                        // closes unrewarded, the next tick opens the result. When it is rewarded,
                        // onRewarded has already removed message 3 and onClosed opens it instead.
                        if (!rewardAdShowing) {
                            Log.d("GalleryImageSingle", "openWithResult: Wait Time is achieved---1");
                            openWithResult(compressedImagePaths);
                        } else {
                            //广告正在播放
                            sendEmptyMessageDelayed(3, AppPaths.fastDurationMs);
                        }
                    } else {
                        if (elapsedTime <= minWaitSeconds * AppPaths.mediumDurationMs) {
                            // Progress is elapsed over the full wait: elapsed 2M of 10M gives 20.
                            int curProgress = (int) (elapsedTime * 1.0f / (waitSeconds * AppPaths.mediumDurationMs) * 100);
                            timeProgressBar.setProgress(curProgress);
                            sendEmptyMessageDelayed(3, AppPaths.fastDurationMs);
                        } else {
                            // After the window, the accelerated time counts: elapsed 4.1M gives
                            // repeatTime 3M, so progress is (4M plus 3M) over 10M, which is 70.
                            int curProgress = (int) ((minWaitSeconds
                                    * AppPaths.mediumDurationMs
                                    + repeatTime) * 1.0f * 1.0f / (waitSeconds * AppPaths.mediumDurationMs) * 100);
                            timeProgressBar.setProgress(curProgress);
                            sendEmptyMessageDelayed(3, AppPaths.fastDurationMs);
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Counts the WaitDialog's window of AppPaths.longDurationMs through message 4 while the dialog
     * is showing.
     */
    protected final Handler waitTipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Once the user has skipped the dialog, no further tick does anything.
            if (skipRequested) return;
            LogUtil.debug("waitTipRewardInterstitialHandler", "handleMessage:" + msg.what);
            long curTime;
            switch (msg.what) {
                case 4:
                    //Wait Tip
                    curTime = System.currentTimeMillis();
                    remainingDialogTime = curTime - dialogStartTime;
                    // Inside the window the dialog gets the time left. The chain continues only
                    // while the dialog is showing, the activity is alive and not paused; otherwise
                    // it stops quietly and onResume can restart it.
                    if (remainingDialogTime <= AppPaths.longDurationMs) {
                        waitTipActive = true;
                        if (rewardInterstitialDialog != null && rewardInterstitialDialog.isShowing()
                                && !isActivityGone() && !paused) {
                            rewardInterstitialDialog.updateCountdownText(activity, AppPaths.longDurationMs - remainingDialogTime);
                            this.sendEmptyMessageDelayed(4, AppPaths.fastDurationMs);
                        }
                    } else {
                        // When the window has passed, the dialog is told to speed up and the chain
                        // ends with waitTipActive cleared.
                        if (rewardInterstitialDialog != null) {
                            rewardInterstitialDialog.speedUp();
                        }
                        waitTipActive = false;
                        this.removeMessages(4);
                    }
                    break;
            }
        }
    };
    /**
     * Volatile guard that makes releaseAds act once per helper.
     */
    private volatile boolean cleanedUp = false;
    /**
     * *************** AD ****************
     **/
    protected final AdShowListener bannerAdListener = new AdShowListener() {

        @Override
        public void onAdReady() {
            LogUtil.debug("GalleryImageSingle", "onBannerAdLoaded");
            adPlaceholder.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAdShowFailed() {

        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdLoadFailed() {
            LogUtil.debug("GalleryImageSingle", "onBannerAdLoadFailed");
            // The placeholder is touched only while the activity is alive.
            if (!isActivityGone()) {
                adPlaceholder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdVideoStart() {

        }
    };

    /**
     * The steps here run in order: restore the template, read its fields, start the banner,
     * preload ads for non-VIP users, build the tip strings and set up the action-type hint.
     */
    public WaitTipActivityHelper(Activity activity, Bundle savedState, GalleryView callback) {
        this.activity = activity;
        this.galleryCallback = callback;
        this.savedState = savedState;
        // The shared selection map is cleared only on a fresh start, so a recreated activity keeps
        // its earlier selection.
        if (!hasSavedState()) {
            GalleryActivity.mSelectPhotoMap.clear();
        }

        new Handler(Looper.getMainLooper());

        // After recreation getLaunchIntent reads this from the saved bundle that
        // onSaveInstanceState filled.
        this.templateItem = getLaunchIntent().getParcelableExtra("key_gallery_template");

        // Without a template the activity finishes and the constructor returns early, leaving
        // every later field at its default.
        if (this.templateItem == null) {

            activity.finish();
            return;
        }

        // ensureLocalPath runs before getLocalPath so the path read next has been prepared.
        this.templateItem.ensureLocalPath(activity);
        localPath = this.templateItem.getLocalPath();
        if (this.templateItem.getExtraObject() != null) {
            this.templateItem.getExtraObject().getResDep();
        }
        category = this.templateItem.getCategory();
        calcVideoRatio = this.templateItem.getCalcVideoRatio();

        resId = this.templateItem.getResIdStr();
        if (this.templateItem.getGroupName() != null) {
            this.templateItem.getGroupName();
        }

        this.templateItem.getLayerPath();

        imageNum = this.templateItem.getImageNum();

        initBannerAd();

        // Non-VIP users get scenes preloaded if not already loading: "47" is used by the speed-up
        // click, "11" by the dialog's interstitial and "49" by the tip's ad container.
        if (!AppSpUtils.Companion.getVip(false)) {
            AdManager adManager = AdManager.INSTANCE;
            if (!adManager.isSceneLoading("47")) {
                adManager.showScene("47", null);
            }
            if (adManager.isSceneEnabled("11") && !adManager.isSceneLoading("11")) {
                adManager.showScene("11", null);
            }

            if (adManager.isSceneEnabled("49") && !adManager.isSceneLoading("49")) {
                adManager.showScene("49", null);
            }
        }
        Resources res = activity.getResources();
        // Starts with the short suffix; updateWaitTime switches to the long one when the remaining
        // time exceeds 60 units.
        tipPrefix = res.getString(R.string.gallery_release_rv_ad_tip_prefix);
        tipSuffix = res.getString(R.string.gallery_release_rv_ad_tip_suffix_short);
        tipFormat = tipPrefix + "\n" + tipSuffix;
        // The short form has its countdown at the last placeholder, so lastIndexOf marks where
        // highlighting begins.
        countdownTextIndex = tipFormat.lastIndexOf("%d");


        actionTypeView = findView(R.id.type_layout);
        actionTypeLabel = findView(R.id.tv_action);
        // The lookup returns null if the content view is not yet set, so construction needs the
        // layout in place.
        findView(R.id.iv_action_state).setOnClickListener(this);

        // Action types are parsed from the template's layers only when missing and stored back on
        // the template, so later calls reuse them.
        if (templateItem != null && templateItem.getActionTypes() == null) {
            templateItem.setActionTypes(templateItem.parseLayerActionTypes());
        }
        if (templateItem != null && templateItem.getActionTypes() != null && templateItem.getActionTypes().size() > 0) {

            // Only the first action type drives the hint and the dialog opened from it.
            updateActionType(templateItem.getActionTypes().get(0));
        }


        // A template needing zero images finishes the activity.
        if (imageNum == 0) {
            activity.finish();
        }
    }

    /**
     * Builds a muted, looping, autoplaying player inside the given dialog view and forwards
     * prepared and error events to the two callbacks. The caller owns the returned player and must
     * pause and release it.
     */
    private NetworkPlayer createVideoPlayer(View loadingDialogView, String videoUrl, Function0<String> onPreparedAction, Function0<String> onErrorAction) {
        PlayerView playerView = loadingDialogView.findViewById(R.id.video_view);
        final NetworkPlayer networkPlayer = new NetworkPlayer(loadingDialogView.getContext());
        networkPlayer.setVolume(0);
        networkPlayer.setRepeatEnabled(true);
        networkPlayer.setPlayWhenReady(true);

        networkPlayer.setCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

            }
        });

        networkPlayer.setPlayerListener(new PlayerPreparedListener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackStateChanged(int state) {

            }

            @Override
            public void onPrepared() {
                onPreparedAction.invoke();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                onErrorAction.invoke();
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        playerView.setPlayer(networkPlayer.getPlayer());
        networkPlayer.loadSource(videoUrl, false);
        return networkPlayer;
    }

    private void openSubscribePage() {
        // Opens the subscribe page with request code 569; onActivityResult acts only on 209714, so
        // that result is not used here.
        Postcard postcard = ARouter.getInstance().build("/other/subscribe");
        RouterUtils.navigateForResult(postcard, activity, 569);

    }

    private void showActionTypeDialog(ActionType type) {
        // The dialog width comes from a dimension resource; the 0 passed as the second size is
        // forwarded to CommonDialog as it stands.
        final int videoWidth = (int) getResources().getDimension(R.dimen.mm_dp_270);

        final CommonDialog alertDialog = new CommonDialog(activity, videoWidth, 0);
        final View loadingDialogView = LayoutInflater.from(activity).inflate(R.layout.layout_lower_q, null, false);
        // These cutout resources are the defaults, kept for any type other than FACE, SKY or BODY.
        int titleResId = R.string.gallery_tip_content_highlight;
        int imageResId = R.drawable.gallery_ic_cutout_shade;
        int defaultImageResId = R.drawable.gallery_ic_cutout_default;
        // Looked up in the map given to setActionTexts; a type with no entry yields null.
        String videoUrl = actionTypeTexts.get(type);
        switch (type) {
            case FACE:
                titleResId = R.string.face_tip_content_highlight;
                imageResId = R.drawable.gallery_ic_face_shade;
                defaultImageResId = R.drawable.gallery_ic_face_default;
                break;
            case SKY:
                titleResId = R.string.sky_tip_content_highlight;
                imageResId = R.drawable.gallery_ic_sky_shade;
                defaultImageResId = R.drawable.gallery_ic_sky_default;
                break;
            case BODY:
                titleResId = R.string.body_tip_content_highlight;
                imageResId = R.drawable.gallery_ic_body_shade;
                defaultImageResId = R.drawable.gallery_ic_body_default;
                break;
        }
        final TextView tipContent = loadingDialogView.findViewById(R.id.tv_richtext);
        final ImageView typeWrap = loadingDialogView.findViewById(R.id.action_type_wrap);
        final ImageView imageView = loadingDialogView.findViewById(R.id.image_view);
        tipContent.setText(titleResId);
        // Selects the drawable level matching the type's numeric value.
        typeWrap.setImageLevel(type.getValue());
        Glide.with(imageView).load(imageResId).centerCrop().into(imageView);

        final int fallbackImageRes = defaultImageResId;
        // Once the video is prepared the still image is hidden so the video shows. On error the
        // image is shown again with the type's default drawable. Glide and the hide step run only
        // while the activity is alive.
        final NetworkPlayer player = createVideoPlayer(loadingDialogView, videoUrl, new Function0<String>() {
            @Override
            public String invoke() {
                if (!isActivityGone()) imageView.setVisibility(View.GONE);
                return null;
            }
        }, new Function0<String>() {
            @Override
            public String invoke() {
                imageView.setVisibility(View.VISIBLE);
                if (!isActivityGone())
                    Glide.with(imageView).load(fallbackImageRes).centerCrop().into(imageView);
                return null;
            }
        });

        // Closing through this view dismisses the dialog and then pauses and releases the player.
        loadingDialogView.findViewById(R.id.resume_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                player.pause();
                player.release();
            }
        });
        alertDialog.setContentView(loadingDialogView);
        alertDialog.show();
    }

    @Override
    public boolean isRewardSupported() {
        return true;
    }

    @Override
    public boolean isAdSupported() {
        return true;
    }

    @Override
    public List<String> getSelectedPaths() {
        // Returns null, not an empty list, when no photo has been chosen; otherwise a one-item
        // list with that path.
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();
        result.add(photoPath);
        return result;
    }

    @Override
    public void setPhotoPath(String path) {
        // The path is stored even when the image is rejected; a rejected image only shows a toast
        // and stops before compression.
        photoPath = path;
        if (BitmapUtils.isInvalidImage(photoPath)) {
            ToastUtils.show(activity, getStringRes(R.string.gallery_process_image_unsupported));
            return;
        }

        compressAndCheckAd(photoPath);

    }

    @Override
    public GalleryJumpResult createEditRoute(Intent intent) {
        return new GalleryJumpResult(
                ARouter.getInstance().build("/edit/combineedit")
                        .withParcelable("template_category_type_detail", templateItem.getCategoryDetail())
                        .withInt("template_category_type", templateItem.getCategoryType())
                        .withStringArrayList("gallerylist", selectedPhotoPaths)
                        .withString("resource", localPath)
                        .withInt("template_image_size", imageNum)
                        .withParcelableArrayList("elementList", elements)
                        .withParcelable("key_mv_entry_info", templateItem)
        );
    }

    public void compressAndCheckAd(String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        // Compresses one image asynchronously. The result is dropped when the activity is gone or
        // nothing came back, and in that case the wait never starts.
        BitmapCompressTool.Companion.compressImages(list, new Function1<List<String>, Unit>() {
            @Override
            public Unit invoke(List<String> paths) {
                if (!isActivityGone() && paths.size() > 0) {
                    compressedImagePaths = paths;
                    Log.e("GalleryImageSingle", "judgeIRAdState-----1");
                    checkAdAndWait();
                }

                return null;
            }
        });
    }

    protected <T extends View> T findView(int id) {
        // Returns null when the id is not in the activity's current view hierarchy.
        return activity.findViewById(id);
    }

    @Override
    public void onPhotoSelected(PhotoEvent info) {
        // The path is recorded before the click check, so a rejected click still updates
        // photoPath.
        photoPath = info.getPhotoInfo().getPath();

        if (!ClickUtils.isValidClick()) {
            return;
        }

        if (BitmapUtils.isInvalidImage(photoPath)) {
            ToastUtils.show(activity, getStringRes(R.string.gallery_process_image_unsupported));
            return;
        }
        compressAndCheckAd(photoPath);
    }

    protected Intent getLaunchIntent() {
        // Built once: after recreation it is a fresh Intent carrying the saved bundle as extras,
        // otherwise it is the activity's own launch intent.
        if (cachedIntent == null) {
            if (savedState != null) {
                cachedIntent = new Intent();
                cachedIntent.putExtras(savedState);
            } else {
                cachedIntent = activity.getIntent();
            }
        }

        return cachedIntent;
    }

    protected Resources getResources() {
        return activity.getResources();
    }

    protected String getStringRes(int resId) {
        return activity.getString(resId);
    }


    @Override
    public void finish() {
        releaseAds();
        if (rewardInterstitialDialog != null) {
            rewardInterstitialDialog.dismiss();
        }
        stopTimers();
        TaskDispatcher.cancelTask("compressImages");
    }

    protected void initBannerAd() {
        // The container is found even for purchased users; only the ad request is skipped for
        // them. onResume calls this again after onPause released scene "33".
        bannerContainer = findView(R.id.homemade_bottom_banner_wrap);
        if (PurchaseManager.Companion.isPurchased(false)) {
            return;
        }
        AdManager adManager = AdManager.INSTANCE;

        if (adManager.isSceneEnabled("33")) {
            bannerContainer.removeAllViews();
            adManager.showSceneWithCallback("33", inlineAdListener, bannerContainer);
        }
    }


    protected boolean isActivityGone() {
        // True once the activity is finishing or destroyed; callbacks check it before touching
        // views.
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** The effect task (209714) done: the picked photos go on to the editor, unless it sent the user back to the detail. */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // A null result intent also continues to the editor; jumpToEdit receives this helper,
        // whose createEditRoute supplies the route.
        if (requestCode == 209714 && (data == null || !data.getBooleanExtra("backToDetail", false))) {
            galleryCallback.jumpToEdit(this);
        }
    }

    protected boolean hasSavedState() {
        return savedState != null;
    }

    protected void checkAdAndWait() {
        // Decides how the wait runs, using the latest wait times from AppSpUtils.
        AppSpUtils.Companion spUtils = AppSpUtils.Companion;
        waitSeconds = spUtils.getWaitTime();
        minWaitSeconds = spUtils.getMinWaitTime();
        // The dialog path needs all of these: not VIP, scene "11" enabled, a nonzero waitSeconds
        // no smaller than minWaitSeconds, and interstitialShown false. Anything else opens the
        // result directly.
        if (!spUtils.getVip(false) && AdManager.INSTANCE.isSceneEnabled("11")) {
            if (waitSeconds != 0 && waitSeconds >= minWaitSeconds && !interstitialShown) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        AdManager adManager = AdManager.INSTANCE;
                        // With no interstitial ready, a load is requested if none is running and
                        // the timed tip is shown instead of the dialog.
                        if (!adManager.isAdReady("11")) {
                            if (!adManager.isSceneLoading("11")) {
                                adManager.showScene("11", null);
                            }
                            showSkipViews();
                            return;
                        }
                        // A user who skipped earlier goes straight to the timed tip.
                        if (skipRequested) {
                            showSkipViews();
                            return;
                        }
                        userRewarded = false;
                        rewardInterstitialDialog = new WaitDialog(activity, new WaitDialogListener() {
                            @Override
                            public void onSpeedUp() {
                                // Speed-up ends the dialog countdown before showing the
                                // interstitial, so the tick chain cannot call speedUp again.
                                EventReporter.EventSender.trackEvent("ad_loadingPage_rvint_position");
                                waitTipActive = false;
                                waitTipHandler.removeMessages(4);
                                AdManager.INSTANCE.showInterstitialWithCallback("11", rewardInterstitialListener);
                            }

                            @Override
                            public void onSkip() {
                                skipRequested = true;
                                EventReporter.EventSender.trackEvent("mv_speedUp_no_click");
                                waitTipActive = false;
                                waitTipHandler.removeMessages(4);
                                showSkipViews();
                            }
                        });
                        // The window starts before the activity check; if the activity is gone,
                        // nothing is shown and no tick is queued.
                        dialogStartTime = System.currentTimeMillis();
                        EventReporter.EventSender.trackEvent("mv_speedUp_no_show");
                        if (isActivityGone()) {
                            return;
                        }
                        rewardInterstitialDialog.show();
                        // The first tick runs at once and then repeats every fastDurationMs.
                        waitTipHandler.sendEmptyMessage(4);
                    }
                });
                return;
            }
        }
        Log.d("GalleryImageSingle", "openWithResult: Vip or Wait Time is null");
        Log.d("GalleryImageSingle", "openWithResult: Wait Time is achieved---4");
        openWithResult(compressedImagePaths);
    }


    /**
     * *************** AD ****************
     **/
    protected final AdStatusHandler rewardAdListener = new AdStatusHandler() {
        @Override
        public void onRewarded() {
            // Used with scene "47" from the speed-up click. A reward hides the tip and stops the
            // timers, so the countdown can no longer end the wait; onClosed opens the result
            // instead.
            LogUtil.info("GalleryImageSingle", "rewardAdListener onUserRewarded");
            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                tipLayout.setVisibility(View.GONE);
            }
            userRewarded = true;
            stopTimers();
        }

        @Override
        public void onShowFailed() {

        }

        @Override
        public void onShown() {
            LogUtil.info("GalleryImageSingle", "rewardAdListener onAdDisplayed");
            rewardAdShowing = true;
            EventReporter.EventSender.trackAdjustAdShow();
            EventReporter.EventSender.trackAdjustRewardShow();
        }

        @Override
        public void onClosed() {
            LogUtil.info("GalleryImageSingle", "rewardAdListener onAdHidden");
            rewardAdShowing = false;
            // Closing without a reward leaves the countdown running, and progressHandler ends the
            // wait later.
            if (userRewarded) {
                Log.d("GalleryImageSingle", "openWithResult: Wait Time is achieved---2");
                openWithResult(compressedImagePaths);
            }
        }
    };
    //Reward Interstitial
    protected final AdStatusHandler rewardInterstitialListener = new AdStatusHandler() {
        @Override
        public void onRewarded() {
            // Used with scene "11" after the dialog's speed-up. A reward hides the tip and stops
            // every timer.
            LogUtil.debug("GalleryImageSingle", "RewardInterstitialAdListener onUserRewarded");
            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                tipLayout.setVisibility(View.GONE);
            }
            userRewarded = true;
            stopTimers();
        }

        @Override
        public void onShowFailed() {

        }

        @Override
        public void onShown() {
            LogUtil.debug("GalleryImageSingle", "RewardInterstitialAdListener onAdDisplayed: ");
            EventReporter.EventSender.trackEvent("ad_loadingPage_rvint_show");
            EventReporter.EventSender.trackAdjustAdShow();
            EventReporter.EventSender.trackAdjustRewardShow();
        }

        @Override
        public void onClosed() {
            LogUtil.info("GalleryImageSingle", "RewardInterstitialAdListener onAdHidden");
            // Unrewarded closing falls back to the timed tip, so the user still reaches the result
            // after waiting.
            if (userRewarded) {
                LogUtil.debug("GalleryImageSingle", "openWithResult: Wait Time is achieved---3");
                openWithResult(compressedImagePaths);
            } else {
                showSkipViews();
            }
        }
    };
    /**
     * *************** AD ****************
     **/
    final AdShowListener inlineAdListener = new AdShowListener() {
        // Listener for scene "33" in bannerContainer; a ready ad makes the container slide in.
        @Override
        public void onAdReady() {
            //Show Slide-in
            SlideInHelper.INSTANCE.showWithAnimation(activity, bannerContainer, null);
        }

        @Override
        public void onAdShowFailed() {
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdVideoStart() {
        }

        @Override
        public void onAdLoadFailed() {

        }
    };

    @Override
    public boolean onBackPressed() {
        // While the tip is visible, back is consumed: the close click runs, the advance view
        // returns and skipRequested is cleared. Otherwise false lets the host handle back.
        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            findView(R.id.close_skip_waitting_tip).performClick();
            findView(R.id.go_advance).setVisibility(View.VISIBLE);
            skipRequested = false;
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The speed-up container and the progress bar container both start the reward ad.
        if (id == R.id.speed_up_container || id == R.id.progress_container) {
            EventReporter.EventSender.trackEvent("mv_speedUp_speed_click");
            userRewarded = false;
            AdManager adManager = AdManager.INSTANCE;
            // If scene "47" has an ad ready it starts with rewardAdListener. Otherwise the user
            // gets a toast and a load is requested if none is running, while the countdown keeps
            // going.
            if (adManager.isAdReady("47")) {
                adManager.loadAdWithCallback("47", rewardAdListener);
            } else {
                ToastUtils.show(activity, getStringRes(R.string.gallery_release_g_load_ad_fail));
                if (!adManager.isSceneLoading("47")) {
                    adManager.showScene("47", null);
                }
            }
        } else if (id == R.id.close_skip_waitting_tip) {
            // Closing the tip stops every timer, so the wait ends without opening the result;
            // scene "49" is requested again for later use.
            stopTimers();
            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                tipLayout.setVisibility(View.GONE);
                AdManager.INSTANCE.loadScene("49");
                skipRequested = false;
            }
        } else if (id == R.id.iv_action_state) {
            showActionTypeDialog(actionType);
        } else if (id == R.id.img_ad_placeholder) {
            openSubscribePage();
        }
    }

    @Override
    public void onPause() {
        // Removing message 4 freezes the dialog countdown; waitTipActive stays true so onResume
        // knows to restart it.
        if (waitTipActive) {
            waitTipHandler.removeMessages(4);
        }
        paused = true;
        if (!PurchaseManager.Companion.isPurchased(false)) {
            AdManager adManager = AdManager.INSTANCE;
            // Non-purchased users release the tip ad and banner scenes while paused; onResume
            // shows them again.
            adManager.releaseScene("49");
            adManager.releaseScene("33");
        }
    }


    @Override
    public void onPortraitFaceLoading(boolean isStart, boolean onDestroy) {
        // Ignored during destroy. Loading start hides the hint, and loading end shows it again for
        // the current type.
        if(!onDestroy) {
            portraitReady = !isStart;
            updateActionType(actionType);
        }
    }


    @Override
    public void onResume() {
        if (waitTipActive) {
            // Rebases the window: if 3M had elapsed at pause, dialogStartTime becomes now minus
            // 3M, so the next tick again sees 3M elapsed.
            dialogStartTime = System.currentTimeMillis() - remainingDialogTime;
            waitTipHandler.sendEmptyMessage(4);
        }
        paused = false;
        if (!PurchaseManager.Companion.isPurchased(false)) {
            AdManager adManager = AdManager.INSTANCE;
            // The tip's ad is shown again only while the tip is visible; the banner is always
            // requested again through initBannerAd.
            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
                adContainer.removeAllViews();
                adManager.showSceneWithCallback("49", bannerAdListener, adContainer);
            }
            initBannerAd();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (templateItem != null) {
            // Saved under the key the constructor reads through getLaunchIntent, so the template
            // survives recreation.
            outState.putParcelable("key_gallery_template", templateItem);
        }

    }

    protected void updateActionType(ActionType type) {
        LogUtil.debug("actionType", "onActionTypeChanged:" + type);
        // The type is stored even when the hint is hidden, so onPortraitFaceLoading can show it
        // later.
        actionType = type;

        if (!portraitReady) {
            actionTypeView.setVisibility(View.GONE);
            return;
        }

        // FACE, SKY, BODY and CUTOUT each show their own text; any other type hides the hint.
        switch (type) {
            case FACE:
                actionTypeView.setVisibility(View.VISIBLE);
                actionTypeLabel.setText(R.string.face_tip_content_optimal);
                break;
            case SKY:
                actionTypeView.setVisibility(View.VISIBLE);
                actionTypeLabel.setText(R.string.sky_tip_content_optimal);
                break;
            case BODY:
                actionTypeView.setVisibility(View.VISIBLE);
                actionTypeLabel.setText(R.string.body_tip_content_optimal);
                break;
            case CUTOUT:
                actionTypeView.setVisibility(View.VISIBLE);
                actionTypeLabel.setText(R.string.cutout_tip);
                break;
            default:
                actionTypeView.setVisibility(View.GONE);
                break;
        }
    }


    protected void openWithResult(List<String> result) {
        // A gone activity, null or empty list, or empty first path ends the flow after releasing
        // ads, with nothing opened.
        if (isActivityGone() || result == null || result.isEmpty()
                || TextUtils.isEmpty(result.get(0))) {
            releaseAds();
            return;
        }

        selectedPhotoPaths.clear();
        selectedPhotoPaths.addAll(result);

        elements.clear();
        // Each path becomes one element carrying the template's category, with the same path as
        // both effect and target image.
        for (String path : result) {
            StaticElement element = new StaticElement();
            element.setCategory(category);
            element.setLocalImageEffectPath(path);
            element.setLocalImageTargetPath(path);
            elements.add(element);
        }

        openFaceCombineTask();
    }


    protected void stopTimers() {
        // Removes all four timer messages and clears waitTipActive, so onPause and onResume will
        // not restart the dialog countdown.
        progressHandler.removeMessages(3);
        animationHandler.removeMessages(1);
        animationHandler.removeMessages(2);
        waitTipActive = false;
        waitTipHandler.removeMessages(4);
    }

    protected void runOnUi(Runnable runnable) {
        // Callers may come from the compression callback, so UI work is routed through the
        // activity's UI thread.
        activity.runOnUiThread(runnable);
    }

    public void setActionTexts(Map<ActionType, String> map) {
        // Replaces the map as a whole; showActionTypeDialog reads it later.
        actionTypeTexts = map;
    }

    protected void showSkipViews() {
        // waitStartTime is reset on every call, before the visibility check below.
        this.waitStartTime = System.currentTimeMillis();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final ViewStub stub = findView(R.id.stub_close_skip);
                // After inflation the stub leaves the hierarchy and this lookup returns null, so
                // the layout is inflated once.
                if (stub != null) {
                    stub.inflate();
                }
                findView(R.id.speed_up_container).setOnClickListener(WaitTipActivityHelper.this);
                findView(R.id.progress_container).setOnClickListener(WaitTipActivityHelper.this);
                findView(R.id.img_ad_placeholder).setOnClickListener(WaitTipActivityHelper.this);
                final View closeTipBtn = findView(R.id.close_skip_waitting_tip);
                closeTipBtn.setVisibility(View.GONE);
                findView(R.id.go_advance).setVisibility(View.GONE);
                closeTipBtn.setOnClickListener(WaitTipActivityHelper.this);
                countdownText = findView(R.id.wait_count_down_time_text);
                tipLayout = findView(R.id.tip_ad_container);
                // An already visible tip returns here, so a second call does not start a second
                // set of handler chains.
                if (tipLayout.getVisibility() == View.VISIBLE) return;
                tipLayout.setVisibility(View.VISIBLE);
                timeProgressBar = findView(R.id.time_progress);
                progressLayout = findView(R.id.progress_container);
                speedUpLayout = findView(R.id.speed_up_container);
                animProgressBar = findView(R.id.anim_progress);
                scanLineView = findView(R.id.bar_scan_leading);
                adPlaceholder = findView(R.id.img_ad_placeholder);
                adContainer = findView(R.id.ad_container);
                adPlaceholder.setVisibility(View.VISIBLE);
                lottieView = findView(R.id.lottie_count_dowm);

                // Posted so the views are laid out before messages 1 and 2 read the progress bar's
                // width.
                progressLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                        progressLayout.setTranslationX(0);
                        AdManager adManager = AdManager.INSTANCE;
                        adManager.showSceneWithCallback("49", bannerAdListener, adContainer);
                        //启动动画
                        animationHandler.sendEmptyMessage(1);
                        animationHandler.sendEmptyMessage(2);
                        // Message 3 starts the countdown loop immediately after the animations.
                        progressHandler.sendEmptyMessage(3);
                    }
                });
            }
        });
    }


    protected void updateWaitTime(Long waitSeconds) {
        LogUtil.logValue("onWaitTimeChange", waitSeconds);
        // The argument is remaining milliseconds; negative values are shown as zero.
        long time = waitSeconds > 0 ? waitSeconds : 0;
        Resources resources = activity.getResources();
        String text;
        // Above 60 units the long suffix takes minutes and seconds: 125M gives 2 and 5. Otherwise
        // the short suffix takes one value: 45M gives 45.
        if ((float) time / AppPaths.mediumDurationMs > 60) {
            tipSuffix = resources.getString(R.string.gallery_release_rv_ad_tip_suffix);
            tipFormat = tipPrefix + "\n" + tipSuffix;
            // The long form highlights from its first placeholder, so the minutes and seconds are
            // both colored.
            countdownTextIndex = tipFormat.indexOf("%d");
            text = String.format(resources.getConfiguration().locale, tipFormat, (int) ((float) time / AppPaths.mediumDurationMs / 60), (int) ((float) time / AppPaths.mediumDurationMs % 60));
        } else {
            tipSuffix = resources.getString(R.string.gallery_release_rv_ad_tip_suffix_short);
            tipFormat = tipPrefix + "\n" + tipSuffix;
            countdownTextIndex = tipFormat.lastIndexOf("%d");
            text = String.format(resources.getConfiguration().locale, tipFormat, time / AppPaths.mediumDurationMs);
        }

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.countdown_highlight));
        // The span runs from countdownTextIndex to the end of the text. The index comes from the
        // format string, so it matches the output only while nothing before the placeholder
        // changes length when formatted.
        spannableString.setSpan(colorSpan, countdownTextIndex, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countdownText.setText(spannableString);
    }

    protected void releaseAds() {
        // Only the first call requests scenes "49" and "33"; later calls from finish or
        // openWithResult return at once.
        if (cleanedUp) return;
        cleanedUp = true;

        AdManager adManager = AdManager.INSTANCE;
        adManager.loadScene("49");
        adManager.loadScene("33");
    }

    public void jumpToAdvanceApp() {
        LogUtil.debug("GalleryImageSingle", "jumpToFilmoraDetail");
        // Records a click event with its source parameter, opens the routed page without a result,
        // then records a second click event.
        EventReporter.EventSender.trackEventWithParam("diversion_click", "from", "album_advance");
        RouterUtils.navigate(ARouter.getInstance().build("/other/filmorago"), activity, false, false);
        EventReporter.EventSender.trackEvent("album_advance_click");
    }

    protected void openFaceCombineTask() {

        // Clearing skipRequested here means a new attempt after this task returns can show the
        // dialog again.
        skipRequested = false;
        Postcard postcard = ARouter.getInstance().build("/gallery/facecombinetask");
        if (templateItem != null) {
            postcard.withParcelable("key_mv_entry_info", templateItem);
        }
        postcard.withString("face_fusion_from", "arg_from_home_or_detail_to_pre_edit_album_mv")
                .withParcelableArrayList("compound_elements_list", elements);
        // Request code 209714 pairs with onActivityResult, which moves on to the editor when this
        // task returns.
        RouterUtils.navigateForResult(postcard, activity, 209714);


    }
}
