/*
 * Wraps a Helium banner in a container view and moves that container into a root view supplied
 * when the ad is shown. Construction moves the banner view into the container. show runs on the
 * main thread and reads the "RootView" extra from the show param. It then either reports a show
 * failure or swaps the container into that root. close and destroy update status and detach the
 * views.
 */
package com.cydelor.plutussdk.channel.unitImpl

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdContainerView
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.chlImpl.AdChlHelium
import com.cydelor.plutussdk.common.AdErrorInfo

internal class AdUHeliumBA(
    context: AdContext,
    param: AdParam,
    ad: AdChlHelium.BannerAd
) : AdUHelium<AdChlHelium.BannerAd>(context, param, ad) {

    /**
     * This container holds the banner across shows; only the container moves between root views.
     */
    private val unitView = AdContainerView(context.appContext)

    init {
        attachAdView()
    }

    private fun attachAdView() {
        val rlp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        (getAd().getBanner().parent as ViewGroup?)?.removeView(getAd().getBanner())
        unitView.addView(getAd().getBanner(), rlp)
    }

    override fun show(param: ShowParam) {
        // 注意：banner只能在根布局中显示，因此强制约束由warp转为match_parent，高度不变
        adContext.launchOnMain {
            val rootView = param.getExtra("RootView") as ViewGroup?
            if (rootView == null) {
                // Without a root view the unit reports ShowFailed with code 1000 to listeners and
                // is not attached anywhere.
                status = Status.ShowFailed
                lastError = AdErrorInfo(
                    1000,
                    "${platform.value}-${adType.value} show failure: parentView null"
                )
                LogUtil.error("[Plutus]AdUHeliumBA", error.toString())
                notifyListener()
            } else {
                // The root is emptied, and the container is detached from any previous root so
                // that addView is not given a view that already has a parent.
                rootView.removeAllViews()
                (unitView.parent as ViewGroup?)?.removeView(unitView)
                val rlp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                rootView.addView(unitView, rlp)
                // This clears the root reference from the param once the container is attached.
                param.putExtra("RootView", null)
            }
        }
    }

    override fun close() {
        super.close()
        // The status check means repeated close calls, or close after destroy, do not notify
        // listeners again.
        if (status != Status.Closed && !isDestroyed) {
            status = Status.Closed
            notifyListener()
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        super.destroy()
        // View removal runs on the main thread, the same as show.
        adContext.launchOnMain {
            unitView.removeAllViews()
            (unitView.parent as ViewGroup?)?.removeView(unitView)
        }
    }
}
