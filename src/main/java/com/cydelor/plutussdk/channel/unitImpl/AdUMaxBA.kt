/*
 * Shows a MAX banner by placing a container that holds the ad view into a root view passed as the
 * "RootView" extra of the show param. Construction moves the ad view into the container. show
 * switches to the main thread and calls showInRootView, which either reports a failure or attaches
 * the container. When the ad is already displaying, showInRootView announces Shown again. destroy
 * clears status and callbacks at once and removes the views later on the main thread.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlMax
import com.cydelor.plutussdk.common.AdErrorInfo

// Banner处理维度：
// 1.Show只能接受根容器，首先尝试获取Show时传来的根容器，失败则通知失败，成功则将unitView居中添加到根容器
// 2.BannerAd首先将unitView初始化，然后将实际的view水平居中addView
internal class AdUMaxBA(context: AdContext, param: AdParam, ad: AdChlMax.BannerUnit) :
    AdUMax<AdChlMax.BannerUnit>(context, param, ad) {

    private val unitView = AdContainerView(context.appContext)

    init {
        attachAdView()
    }

    private fun attachAdView() {
        (ad.requireAdView().parent as ViewGroup?)?.removeView(ad.requireAdView())
        // The ad view's width and height come from ad.rank and ad.sortKey, and the view is
        // centered horizontally in the container.
        val rlp = RelativeLayout.LayoutParams(ad.rank, ad.sortKey).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        unitView.addView(ad.requireAdView(), rlp)
    }

    private fun showInRootView(param: ShowParam) {
        // 注意：banner只能在根布局中显示，因此强制约束由warp转为match_parent，高度不变
        val rootView = param.getExtra("RootView") as ViewGroup?
        if (rootView == null) {
            // A missing root view is reported as ShowFailed with code 1000, and nothing is
            // attached.
            status = Status.ShowFailed
            lastError = AdErrorInfo(
                1000,
                "${platform.value}-${adType.value} show failure: parentView null"
            )
            LogUtil.error("[Plutus]AdUMaxBA", error.toString())
            notifyListener()
        } else {
            // The root is emptied, and the container is detached from any previous parent before
            // it is added, because a view can have only one parent.
            rootView.removeAllViews()
            (unitView.parent as ViewGroup?)?.removeView(unitView)
            val position = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            rootView.addView(unitView, position)

            // 打印日常调试日志
            ad.requireAdView().post {
                LogUtil.debug(
                    "[Plutus]AdUMaxBA",
                    "adViewSize: ${ad.requireAdView().width}x${ad.requireAdView().height}," +
                            "unitViewSize:${unitView.width}x${unitView.height}," +
                            "rootViewSize:${rootView.width}x${rootView.height}"
                )
            }

            // 已是Shown状态或广告已在显示时，重新通知Shown状态
            if (status == Status.Shown || ad.displayed) {
                // When the unit is already Shown or the ad reports displayed, Shown is sent again
                // so listeners learn of the new placement. Otherwise Shown comes from the ad's
                // status callback.
                status = Status.Shown
                notifyListener()
            }
        }
    }

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            showInRootView(param)
        }
    }

    override fun close() {
        super.close()
        // Listeners get no second Closed event, and none after destroy.
        if (status != Status.Closed && !isDestroyed) {
            status = Status.Closed
            notifyListener()
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        // Status and listener are cleared synchronously, so no events reach the caller after
        // destroy even before the main-thread cleanup runs.
        status = Status.Destroyed
        setCallback(null)
        adContext.launchOnMain {
            ad.clearCallback()
            unitView.removeAllViews()
            (unitView.parent as ViewGroup?)?.removeView(unitView)
        }
    }
}
