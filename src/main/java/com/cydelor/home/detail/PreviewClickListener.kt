/*
 * Handles a tap on the detail page's preview button by choosing, in a fixed priority order, what
 * the tap starts: the game web page, an AI-face or component task dialog, a subscription prompt, a
 * rewarded-ad flow, an interstitial, or direct video making. Every step reads and writes state
 * held by DetailVerticalAct through its static accessors, such as the adapter, current position,
 * current template and ad timeout job. Because each branch returns once it acts, the order of the
 * checks decides which flow wins.
 */
package com.cydelor.home.detail

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.FeatureManager
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.base.net.ServerRequestManager
import com.cydelor.base.recommend.RecoAlgorithm
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.navigate
import com.cydelor.base.view.aiface.AiFaceNavigator
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aitask.DialogType
import com.cydelor.base.view.aitask.TaskStateAlterDialog
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.NetworkUtils
import com.cydelor.home.HomeStringIds
import com.cydelor.home.Id
import com.cydelor.home.databinding.AbstractVideoBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PreviewClickListener(
    private val binding: AbstractVideoBinding,
    private val act: DetailVerticalAct,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Offline taps stop here with a toast, and nothing else is checked or logged.
        if (!NetworkUtils.isNetworkAvailable(act)) {
            ToastUtils.show(act.applicationContext, act.getString(HomeStringIds.no_network))
            return
        }
        // Guards the lookup below: with 3 items, position 3 returns here instead of throwing. If
        // data is null the check is skipped and item simply becomes null.
        if (DetailVerticalAct.getAdapter(act)?.data != null && DetailVerticalAct.getCurrentPosition(act) >= DetailVerticalAct.getAdapter(
                act
            )?.data!!.size
        ) {
            return
        }

        // Reads the template under the current position. A null item makes the whole tap do
        // nothing.
        val item = DetailVerticalAct.getAdapter(act)?.data?.get(
            DetailVerticalAct.getCurrentPosition(act)
        )
        if (item != null) {
            LogUtil.debug(
                "DetailVerticalActPage",
                "Temp task type: ${AiFaceState.taskType}"
            )
            // listType 1 marks a game entry, which opens the web page with the stored game URL and
            // skips every template check.
            if (item.listType == 1) {
                val param = ARouter.getInstance().build("/other/web")
                param.withString("http", AppSpUtils.getGameUrl())
                param.withString("from", "preview")
                param.navigate(act)
                EventReporter.trackEvent("game_preview_click")
                return
            }
            // Only taskType 4 gets its own dialogs, and other types check hasPendingWork instead.
            // If no dialog applies, control falls through to the component-task checks.
            if (AiFaceState.taskType == 4) {
                if (AiFaceState.isTaskUnfinished) {
                    // Video is paused before the running-task dialog, and the dialog's callback
                    // reopens the AI-face page whatever value it receives.
                    DetailVerticalAct.pauseVideo(act)
                    val taskAlterDialog =
                        TaskStateAlterDialog(act, DialogType.Running) { clickWhere ->
                            AiFaceNavigator.openAiFaceFromDialog(act)
                        }
                    taskAlterDialog.show()
                    return
                }
                // A finished task with a saved result shows the success dialog. Only a click value
                // of 1 reopens the AI-face page.
                if (AiFaceState.isCompletedState && !AiFaceState.isSavedPathEmpty) {
                    val taskIsCompletedDialog =
                        TaskStateAlterDialog(act, DialogType.Success) { ok ->
                            if (ok == 1) {
                                AiFaceNavigator.openAiFaceFromDialog(
                                    act
                                )
                            }
                        }
                    // Non-null asserted: if the dialog has no Id.content view, this throws before
                    // the dialog is shown.
                    val img = taskIsCompletedDialog.findViewById<ImageView>(
                        Id.content
                    )!!
                    taskIsCompletedDialog.setOnDismissListener(PreviewDismissListener(img))
                    val reminderTemp = AiFaceState.template
                    // With no template the dialog is still shown, only without a preview image.
                    if (reminderTemp != null) {
                        // The preview loads asynchronously, so the image may appear after the
                        // dialog is already visible. With a null template nothing is loaded.
                        Glide.with(act).load(reminderTemp.v1PreviewUrl).centerCrop()
                            .into(PreviewImageTarget(img, this))
                    }
                    taskIsCompletedDialog.show()
                    return
                }
            } else if (AiFaceState.hasPendingWork) {
                DetailVerticalAct.pauseVideo(act)
                val tipsDialog = TaskStateAlterDialog(act, DialogType.Running) { ok ->
                    AiFaceNavigator.openAiFaceFromDialog(act)
                }
                tipsDialog.show()
                return
            }
            // Every item that reaches this point checks the component job. A pending job shows the
            // running dialog linking to the task page, and a completed one opens its result.
            if (ComponentAutoEffectJob.isTaskPending()) {
                val dialog = TaskStateAlterDialog(act, DialogType.Running) { ok ->
                    FeatureManager.openTaskPage(act)
                }
                dialog.show()
                return
            } else if (ComponentAutoEffectJob.isTaskCompleted()) {
                DetailVerticalAct.openComponentResult(act)
                return
            }

            // For "use", group "pop" and file "a1" give "pop_a1".
            val params = mapOf<String, String>(
                "use" to (item.groupName + "_" + item.fileName),
                "domain" to ServerRequestManager.getDomain(),
                "type" to DetailVerticalAct.getTemplateType(act, item.category)
            )
            EventReporter.trackEventWithParams("template_preview_click", params)
            EventReporter.trackAdjustTemplateClick()
            RecoAlgorithm.onEvent("template_preview_click", item)
            // This must be set before the paths below, which read it back through
            // getCurrentTemplate to choose between the editor and the AI-face processor.
            DetailVerticalAct.setCurrentTemplate(act, item)
            // Check vip
            if (item.isNeedSubscribe()) {
                EventReporter.trackEvent("template_vip_click")
                // Stored VIPs make the video at once. Otherwise the video is made only when
                // PurchaseManager.checkVip(false) returns true, and a false result shows the
                // subscribe page. No ad logic runs on this path.
                if (!AppSpUtils.isVip()) {
                    if (!PurchaseManager.checkVip(false)) {
                        DetailVerticalAct.showSubscribe(act, "secpage_vip_template")
                    } else {
                        DetailVerticalAct.makeVideo(act, item, false)
                    }
                } else {
                    DetailVerticalAct.makeVideo(act, item, false)
                }
                return
            }

            // isFree here only picks which click event is logged, and needRewardAd below gets the
            // checker again on its own.
            val isFree = DetailVerticalAct.getTemplateChecker(act).isFree(item)
            if (!isFree) {
                EventReporter.trackEvent("template_paid_click")
            } else {
                EventReporter.trackEvent("template_free_click")
            }

            //check Ad
            if (DetailVerticalAct.needRewardAd(DetailVerticalAct.getTemplateChecker(act), item)) {
                // In the reward-ad path, loading is shown, then a 10-second timeout job is started
                // and ad readiness is checked at once.
                binding.playerView.setShowBuffering(0)
                DetailVerticalAct.prepareRewardAd(act)
                DetailVerticalAct.showLoading(act)
                // The job is stored on the activity so the ready-ad branch below can cancel it
                // through getAdTimeoutJob.
                DetailVerticalAct.setAdTimeoutJob(
                    act,
                    act.lifecycleScope.launch {
                        // Delay 10s
                        delay(10000)
                        // After the wait, a ready scene "14" shows an interstitial instead. If
                        // "14" is not ready, the video is made without an ad and scene "40" is
                        // requested. Loading is hidden in both cases.
                        if (isActive) {
                            if (AdManager.isAdReady("14")) {
                                DetailVerticalAct.prepareInterstitial(act)
                                AdManager.showAdWithCallback(
                                    "14",
                                    DetailVerticalAct.getInterstitialCallback(act)
                                )
                                DetailVerticalAct.setInterstitialShown(act, true)
                                // Non-AI-face templates open the editor. AI-face templates, or a
                                // null current template, start the AI-face processor if there is
                                // one.
                                if (DetailVerticalAct.getCurrentTemplate(act) != null && !isAiFace(DetailVerticalAct.getCurrentTemplate(act)!!.category)) {
                                    act.jumpToEditor()
                                } else {
                                    DetailVerticalAct.getAiFaceProcessor(act)?.start()
                                }
                            } else {
                                DetailVerticalAct.makeVideo(act, item, false)
                                EventReporter.trackEventWithParam(
                                    "template_makevideo_noad",
                                    "cause",
                                    "paid"
                                )

                                if (!AdManager.isSceneLoading("40")) {
                                    AdManager.showScene(
                                        "40",
                                        null
                                    )
                                }
                                EventReporter.trackEventWithParam("network_error_show", "function", "vip_template")
                            }
                            act.hideLoading()
                        }
                    })

                DetailVerticalAct.onRewardAdRequest(act)

                // If scene "5" is ready, it gets the reward callback and the flow goes on right
                // away, so the timeout job is cancelled and cleared. Otherwise scene "5" is
                // requested with the load callback unless a load is already running.
                if (AdManager.isAdReady("5")) {
                    AdManager.loadAdWithCallback(
                        "5",
                        DetailVerticalAct.getRewardCallback(act)!!
                    )
                    if (DetailVerticalAct.getCurrentTemplate(act) != null && !isAiFace(DetailVerticalAct.getCurrentTemplate(act)!!.category)) {
                        act.jumpToEditor()
                    } else {
                        DetailVerticalAct.getAiFaceProcessor(act)?.start()
                    }
                    DetailVerticalAct.getAdTimeoutJob(act)?.cancel()
                    DetailVerticalAct.setAdTimeoutJob(act, null)
                    act.hideLoading()
                } else if (!AdManager.isSceneLoading("5")) {
                    AdManager.showScene(
                        "5",
                        DetailVerticalAct.getRewardLoadCallback(act)
                    )
                }
                // Scene "40" is requested on every reward-ad tap unless it is already loading,
                // whatever happened with "5".
                if (!AdManager.isSceneLoading("40")) {
                    AdManager.showScene("40", null)
                }
                return
            }

            //make video
            if (!DetailVerticalAct.isAdFree(act)) {
                DetailVerticalAct.prepareInterstitial(act)
                if (AdManager.isAdReady("14")) {
                    AdManager.showAdWithCallback(
                        "14",
                        DetailVerticalAct.getInterstitialCallback(act)
                    )
                    if (DetailVerticalAct.getCurrentTemplate(act) != null && !isAiFace(DetailVerticalAct.getCurrentTemplate(act)!!.category)) {
                        act.jumpToEditor()
                    } else {
                        DetailVerticalAct.getAiFaceProcessor(act)?.start()
                    }
                } else {
                    DetailVerticalAct.makeVideo(act, item, false)
                    EventReporter.trackEventWithParam(
                        "template_makevideo_noad",
                        "cause",
                        if (DetailVerticalAct.getTemplateChecker(act).isFree(item)) "free" else "paid"
                    )
                }
            } else {
                // Ad-free users skip all ads and make the video directly.
                DetailVerticalAct.makeVideo(act, item, false)
            }
        }
    }
}
