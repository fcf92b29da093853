/*
 * Picks the ad scene with the highest ecpm from a configured set and shows it, falling back to
 * another scene when the winner is not ready within 10 seconds. setSceneIds fills the shared id
 * list that preloadScenes and showAds read, so it must run first. showAds shows a loading dialog
 * on the main thread and suspends until a show callback, the winner's load result or the timeout
 * resumes it, then dismisses the dialog. The job and loadingDialog fields carry the pending
 * timeout and the reused dialog between calls.
 */
package com.lanbetec.activity.aigcroop

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.util.isActivityDestroyed
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.AdConfigInfo
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.LayoutRes
import com.cydelor.plutussdk.Plutus
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object AigcRoopRedrawGlobalBidding {

    /**
     * Candidate scene ids, replaced as a whole by setSceneIds and read by preloadScenes and
     * showAds.
     */
    private val sceneIds = arrayListOf<String>()

    /** 超时任务Job */
    private var job: Job? = null

    /** 广告加载动画弹窗*/
    private var loadingDialog: Dialog? = null

    /**
     * Clearing first means ids from earlier calls are dropped; an empty list leaves nothing to
     * preload or show.
     */
    fun setSceneIds(idList: List<String>) {
        sceneIds.clear()
        sceneIds.addAll(idList)
    }

    /** 预加载广告*/
    fun preloadScenes() {
        if (AppSpUtils.isAdsDisabled(false)) {
            return
        }
        sceneIds.forEach {
            // Only scenes not already loading get a showScene call with no handler, so repeated
            // preload calls skip scenes in progress.
            if (!AdManager.isSceneLoading(it)) {
                AdManager.showScene(it, null)
            }
        }
    }

    /**
     * 调起广告
     */
    suspend fun showAds(activity: FragmentActivity): Boolean {
        // The dialog goes up on the main thread before suspending, and is skipped when the
        // activity is already destroyed.
        withContext(Dispatchers.Main) {
            if (!activity.isActivityDestroyed()) {
                showLoadingDialog(activity)
            }
        }
        // Resumes true only when onShown fired before the ad closed or failed; every other path
        // resumes false.
        return suspendCancellableCoroutine<Boolean> { cont ->
            cont.invokeOnCancellation { }
            val adInfoList = AdManager.getSceneList(sceneIds)
            // With no scene info, this answers false at once and starts loading the scenes for a
            // later call.
            if (adInfoList.isNullOrEmpty()) {
                LogUtil.log("AigcRoopRedrawGlobalBidding", "querySceneMaxRevenueInfo list isNullOrEmpty")
                cont.resume(false)
                preloadScenes()
                return@suspendCancellableCoroutine
            }
            //找到 ecpm 最高者
            val maxPriceSceneId = adInfoList.maxByOrNull { it.getEcpm() }!!.getSceneId()
            //找到其他位置，用于兜底
            val otherSceneId = sceneIds.first { it != maxPriceSceneId }
            LogUtil.log("AigcRoopRedrawGlobalBidding", "querySceneMaxRevenueInfo maxPriceSceneId=$maxPriceSceneId,otherSceneId=$otherSceneId")
            // Loading the fallback now gives it the chance to be ready if the 10 s timeout fires.
            if (!AdManager.isAdReady(otherSceneId)) {
                AdManager.showScene(otherSceneId, null)
            }
            // Each call registers its own handler with its own success flag, so the resumed value
            // reflects only that ad's onShown.
            fun showAdBySceneId(sceneId: String) {
                LogUtil.log("AigcRoopRedrawGlobalBidding", "showAd sceneId=$sceneId")
                var success = false

                AdManager.loadAdWithCallback(sceneId, object : AdStatusHandler() {
                    override fun onShown() {
                        success = true
                    }

                    override fun onShowFailed() {
                        // The isActive checks stop cont from being resumed twice when a show
                        // callback and a timeout or load result both arrive.
                        if (cont.isActive) {
                            cont.resume(success)
                        }
                    }

                    override fun onClosed() {
                        if (cont.isActive) {
                            cont.resume(success)
                        }
                    }

                    override fun onRewarded() {
                    }
                })
            }
            if (AdManager.isAdReady(maxPriceSceneId)) {
                showAdBySceneId(maxPriceSceneId)
            } else {
                LogUtil.log("AigcRoopRedrawGlobalBidding", "checkAdCanShowBySceneId failed:sceneId=$maxPriceSceneId")
                //10s 超时，展示兜底场景
                job = activity.lifecycleScope.launch {
                    delay(10000)
                    if (isActive) {
                        if (cont.isActive && AdManager.isAdReady(otherSceneId)) {
                            showAdBySceneId(otherSceneId)
                            return@launch
                        }
                        if (cont.isActive) {
                            cont.resume(false)
                        }
                    }
                }
                // The scene reports the load's end, success included, also for a load already running.
                val onLoadResult: (String, Boolean) -> Unit = onLoadResult@{ _, success ->
                    LogUtil.log("AigcRoopRedrawGlobalBidding", "onAdLoadResult sceneId=$maxPriceSceneId, success=$success")
                    if (!success) {
                        return@onLoadResult
                    }
                    // The winner is shown only while the timer job is still active; otherwise cont
                    // is resumed with false if it is still open.
                    if (job?.isActive == true && cont.isActive && AdManager.isAdReady(maxPriceSceneId)) {
                        showAdBySceneId(maxPriceSceneId)
                    } else if (cont.isActive) {
                        cont.resume(false)
                    }
                    // Cancelling here keeps the timer from showing the fallback once the winner's
                    // load has decided the outcome.
                    job?.cancel()
                    job = null
                }
                // A scene AdManager holds off (VIP user, closed scene) loads nothing, as showScene did.
                if (AdManager.isSceneEnabled(maxPriceSceneId)) {
                    Plutus.getInstance().getScene(maxPriceSceneId).loadAd { _, success -> onLoadResult(maxPriceSceneId, success) }
                }
            }
        }.also {
            // Runs after the continuation resumes, whichever path supplied the result.
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
            }
        }
    }

    private fun showLoadingDialog(context: Context) {
        // A new dialog is built only when none exists or the stored one belongs to another
        // activity, compared by reference.
        if (loadingDialog == null || loadingDialog?.ownerActivity !== context) {
            loadingDialog = Dialog(context, AdConfigInfo.dialogTheme).apply {
                if (context is Activity) setOwnerActivity(context)
                setContentView(LayoutRes.loadingDialog)
                val lotImage = findViewById<ImageView>(GalleryResourceIds.loadingImage)
                Glide.with(lotImage).applyDefaultRequestOptions(RequestOptions()).asDrawable()
                    .load(DrawableRes.loadingDrawable).into(lotImage)
                // The dialog cannot be cancelled, so the user cannot dismiss it while the ad
                // decision is pending.
                setCancelable(false)
            }
        }
        // One dialog is reused across calls from the same activity; errors from show or dismiss are ignored.
        try { loadingDialog?.show() } catch (e: Exception) { }
    }

    private fun dismissLoadingDialog() {
        try { loadingDialog?.dismiss() } catch (e: Exception) { }
    }

}
