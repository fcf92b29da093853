/*
 * Keeps a queue of dialog requests ranked by priority and builds the privacy-consent dialog.
 * Callers add entries with enqueue and later take the single highest-priority one with pollDialog,
 * which also empties the queue; a runnable set with setPendingRunnable runs once when
 * onDialogDismissed is called. showPrivacyDialog either runs its end callback at once, when
 * consent is already recorded, or shows a non-cancelable dialog whose agree button records consent
 * and then runs the callback. The instance is a lazily created singleton that release discards.
 */
package com.cydelor.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydelor.base.AppSpUtils;
import com.cydelor.base.BaseConstants;
import com.cydelor.base.DimenResources;
import com.cydelor.base.LayoutIds;
import com.cydelor.base.StringResources;
import com.cydelor.base.StyleResources;
import com.cydelor.base.ViewIds;
import com.cydelor.base.util.RouterUtils;
import com.cydelor.common.utils.AppContextProvider;
import com.cydelor.common.utils.RepeatClickGuard;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.common.utils.ScreenUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 优先队列管理器
 */
public class PriorityDialogManager {
    /**
     * Kept in insertion order until pollDialog sorts it; enqueue and pollDialog both guard it with
     * this instance's monitor.
     */
    private final List<DialogItem> mDialogQueue = new ArrayList<>();
    private static PriorityDialogManager sInstance;
    /**
     * Holds at most one deferred step; onDialogDismissed takes and clears it.
     */
    private Runnable mPendingRunnable = null;

    public static class DialogItem {
        public int type;
        public int priority;
        public Object data;

        public DialogItem() {

        }

        public DialogItem(int type, int priority, Object data) {
            this.type = type;
            this.priority = priority;
            this.data = data;
        }
    }

    private PriorityDialogManager() {

    }

    public static PriorityDialogManager getInstance() {
        // Created on first call; after release the next call builds a new manager with an empty
        // queue and no pending runnable.
        if (sInstance == null) {
            sInstance = new PriorityDialogManager();
        }
        return sInstance;
    }

    public synchronized void enqueue(int type, int priority, Object data) {
        DialogItem currentDialog = new DialogItem(type, priority, data);
        mDialogQueue.add(currentDialog);
    }

    public synchronized DialogItem pollDialog() {
        // Nothing is chosen until at least three requests are queued; with zero, one or two it
        // returns null and keeps them.
        if (mDialogQueue.isEmpty() || mDialogQueue.size() < 3) {
            return null;
        }
        // 降序排列，第一个为最高
        Collections.sort(mDialogQueue, (o1, o2) -> -o1.priority + o2.priority);
        // Example: priorities 1, 5, 3 sort to 5, 3, 1 and the item with 5 is returned; the sort is
        // stable, so among equal priorities the one enqueued first wins. Clearing then discards
        // every other request, including the lower ones.
        DialogItem dialogItem = mDialogQueue.get(0);
        mDialogQueue.clear();
        return dialogItem;
    }

    public void release() {
        // Only drops the static reference; a caller still holding the old instance keeps its
        // queue.
        sInstance = null;
    }

    /** The step to run once the shown pop-up is dismissed (home's gift box). */
    public void setPendingRunnable(Runnable runnable) {
        // Overwrites any earlier runnable, so only the last one set runs.
        mPendingRunnable = runnable;
    }

    public void onDialogDismissed(DialogItem dialog) {
        LogUtil.log("MainPageDialogManager", "Priority Dialog Dismiss.");
        // Reading and clearing before running means the step runs once even if the dismissal is
        // reported again or the runnable sets a new one.
        Runnable pendingRunnable = mPendingRunnable;
        mPendingRunnable = null;
        if (pendingRunnable != null) {
            LogUtil.log("MainPageDialogManager", "finish pending showGiftView.");
            pendingRunnable.run();
        }
    }

    /**
     * 显示隐私协议弹框
     */
    public void showPrivacyDialog(Activity activity, Runnable endCallback) {
        // A missing, finishing or destroyed activity returns without showing anything and without
        // running endCallback.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // When consent is already recorded the callback runs at once and no dialog is built.
        if (!AppSpUtils.Companion.needShowPrivacy()) {
            if (endCallback != null) {
                endCallback.run();
            }
            return;
        }
        try {
            Dialog privacyDialog = new Dialog(activity, StyleResources.privacyDialogStyle);
            privacyDialog.setContentView(LayoutIds.privacyDialog);
            // With both cancel paths off, the agree button is the only way this code dismisses the
            // dialog.
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);

            int theNavBarHeight = 0;
            //判断是否开启了底部虚拟键

            if (ScreenUtil.hasNavigationBar(activity)) {
                // The dedicated nav bar height is preferred; the compat value is used only when
                // the first reports 0 or less.
                if (ScreenUtil.getNavigationBarHeight(activity) > 0) {
                    theNavBarHeight = ScreenUtil.getNavigationBarHeight(activity);
                } else if (ScreenUtil.getNavBarHeightCompat(activity) > 0) {
                    theNavBarHeight = ScreenUtil.getNavBarHeightCompat(activity);
                }
            }
            if (theNavBarHeight > 0) {
                RelativeLayout privacyContainer = privacyDialog.findViewById(ViewIds.privacyContainer);
                FrameLayout.LayoutParams layoutLayoutParam = (FrameLayout.LayoutParams) privacyContainer.getLayoutParams();
                // Shrinks the box by the nav bar height; for example a 600 px dimension with a 48
                // px bar gives 552 px.
                layoutLayoutParam.height = (int) activity.getResources().getDimension(DimenResources.privacyDialogHeight) - theNavBarHeight;
                privacyContainer.setLayoutParams(layoutLayoutParam);
            }
            // 当屏幕高度小于弹框高度 重设弹框高度
            RelativeLayout privacyContainer = privacyDialog.findViewById(ViewIds.privacyContainer);
            FrameLayout.LayoutParams layoutLayoutParam = (FrameLayout.LayoutParams) privacyContainer.getLayoutParams();
            // Applies after the nav bar adjustment: if the screen is 500 px tall and the box is
            // 552 px, the box becomes 500 px minus the margin dimension.
            if (ScreenUtils.getScreenHeight() <= layoutLayoutParam.height) {
                layoutLayoutParam.height = ScreenUtils.getScreenHeight() - (int) activity.getResources().getDimension(DimenResources.privacyDialogMargin);
                privacyContainer.setLayoutParams(layoutLayoutParam);
            }

            TextView tvConsentTitle = privacyDialog.findViewById(ViewIds.privacyTitle);
            String theTitle = activity.getResources().getString(StringResources.privacyTitle, "DemoApp");
            String agreeDroptip = activity.getResources().getString(StringResources.agreeDropTip, "DemoApp");
            tvConsentTitle.setText(theTitle);
            TextView agree_button = privacyDialog.findViewById(ViewIds.agreeButton);
            TextView agree_grey_button = privacyDialog.findViewById(ViewIds.agreeGreyButton);
            // Dismisses first, then stores that consent was given so later calls take the
            // early-return path, then hands control back through endCallback.
            agree_button.setOnClickListener(v -> {
                privacyDialog.dismiss();
                AppSpUtils.Companion.setNeedShowPrivacy(false);
                if (endCallback != null) {
                    endCallback.run();
                }
            });
            agree_grey_button.setOnClickListener(v -> {
                // The toast is shown only while the app is in the foreground; the dialog stays
                // open either way.
                if (AppContextProvider.Companion.isForeground()) {
                    ToastUtil.show(AppContextProvider.appContext, agreeDroptip);
                }

            });
            TextView priviewdesc = privacyDialog.findViewById(ViewIds.privacyDesc);
            SpannableStringBuilder spannableStr = new SpannableStringBuilder();
            String privacyPre = activity.getResources().getString(StringResources.privacyPre, "DemoApp");
            String privacyService = activity.getResources().getString(StringResources.privacyService);
            String privacyFirst = activity.getResources().getString(StringResources.privacyFirst);
            String privacyPolicy = activity.getResources().getString(StringResources.privacyPolicy);
            String privacyPost = activity.getResources().getString(StringResources.privacyPost);
            // The description is built by appending each piece and then styling from that piece's
            // start to the current end; SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over
            // text appended later.
            spannableStr.append(privacyPre);
            spannableStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(BaseConstants.privacyTextColor)),
                    0, privacyPre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.append(privacyService);
            ClickableSpan service = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Rapid repeat taps are ignored so the web page is not opened twice.
                    if (RepeatClickGuard.isFastClick()) {
                        return;
                    }
                    RouterUtils.navigate(ARouter.getInstance()
                                    .build("/other/web")
                                    .withString("http", "https://res.demoapp.example/aboutus/src/DemoApp.service.html")
                            , activity, false, false);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Not calling the superclass keeps the link colour from the
                    // ForegroundColorSpan set below and only removes the underline.
                    paint.setUnderlineText(false);
                }
            };
            // indexOf searches the whole text, so the span starts where the service text first
            // appears.
            spannableStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(BaseConstants.privacyLinkColor)),
                    spannableStr.toString().indexOf(privacyService), spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(service, spannableStr.toString().indexOf(privacyService),
                    spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.append(privacyFirst);
            spannableStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(BaseConstants.privacyTextColor)),
                    spannableStr.toString().indexOf(privacyFirst), spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan policy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (RepeatClickGuard.isFastClick()) {
                        return;
                    }
                    RouterUtils.navigate(ARouter.getInstance()
                                    .build("/other/web")
                                    .withString("http", "https://res.demoapp.example/aboutus/src/DemoApp.policy.html")
                            , activity, false, false);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            spannableStr.append(privacyPolicy);
            spannableStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(BaseConstants.privacyLinkColor)),
                    spannableStr.toString().indexOf(privacyPolicy), spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(policy, spannableStr.toString().indexOf(privacyPolicy),
                    spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.append(privacyPost);
            spannableStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(BaseConstants.privacyTextColor)),
                    spannableStr.toString().indexOf(privacyPost), spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
            priviewdesc.setMovementMethod(LinkMovementMethod.getInstance());
            priviewdesc.setText(spannableStr);
            privacyDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged; endCallback is not
            // run in that case.
            Log.d("MainPageDialogManager", "Exception: " + e.getMessage());
        }
    }
}
