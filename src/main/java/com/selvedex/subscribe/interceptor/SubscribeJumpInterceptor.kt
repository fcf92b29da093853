/*
 * Diverts ARouter navigations to the subscription page when a configured strategy matches both the
 * source and the target routes. process checks a block flag and the strategy loaded in
 * SubscribeStrategyCenter, then findMatchedSubscribe pairs the caller's page with the requested
 * path. On a match, the original navigation is interrupted and a new one to /subscribe/page
 * carries the group type and the matched SubscribeData. Otherwise the callback continues
 * unchanged.
 */
package com.selvedex.subscribe.interceptor

import android.app.Activity
import android.content.Context
import android.os.Build
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.AppSpUtils
import com.cydelor.base.TransitionAnim
import com.cydelor.common.utils.LogUtil
import com.selvedex.subscribe.SubscribeStrategyCenter
import com.selvedex.subscribe.data.SubscribeData

@Interceptor(name = "跳转订阅页面", priority = Int.MAX_VALUE)
class SubscribeJumpInterceptor : IInterceptor {
    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // When the stored block check reports true, no strategy is consulted and routing proceeds
        // as requested.
        if (AppSpUtils.isSubscribeBlocked(false)) {
            callback?.onContinue(postcard)
            return
        }
        val strategyInfo = SubscribeStrategyCenter.instance.strategyInfo
        if (strategyInfo?.strategyConfig == null) {
            LogUtil.error("JumpInterceptor", "Subscribe Strategy init error!")
            callback?.onContinue(postcard)
            return
        }
        // The calling page puts its own route under this extra; without it no entry can match,
        // since a null source never equals a non-empty pageFrom.
        val fromPage: String? = postcard?.extras?.getString("current_page_arouter")
        val subscribeConfig = findMatchedSubscribe(fromPage, postcard?.path)
        if (subscribeConfig == null) {
            callback?.onContinue(postcard)
            return
        }
        LogUtil.info("JumpInterceptor", "strategy match success, strategy = $subscribeConfig")
        // Interrupting drops the requested destination, so only the subscription page built below
        // is opened.
        callback?.onInterrupt(null)
        val postcard2 = ARouter.getInstance().build("/subscribe/page")
            .withString(
                "subscribe_page_group_type",
                SubscribeStrategyCenter.instance.strategyInfo?.strategyConfig?.groupType.toString()
            )
        // The transition animation is only applied below Android 14
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            postcard2.withTransition(TransitionAnim.ENTER, TransitionAnim.EXIT)
                .withSerializable("subscribe_page_config", subscribeConfig)
                .navigation(postcard?.context as? Activity)
            return
        }
        postcard2.withSerializable("subscribe_page_config", subscribeConfig)
            .navigation(postcard?.context as? Activity)
    }

    /**
     * Returns the first list entry whose pageFrom and pageTo equal from and to, ignoring case, and
     * skips entries that lack either page or have no SKUs; for example, from "/Main/Home" and to
     * "/Shop/Detail" match an entry with "/main/home" and "/SHOP/DETAIL".
     */
    private fun findMatchedSubscribe(from: String?, to: String?): SubscribeData? {
        val strategyInfo = SubscribeStrategyCenter.instance.strategyInfo ?: return null
        val config = strategyInfo.strategyConfig ?: return null
        val subscribeList = config.subscribeList ?: return null
        subscribeList.forEach {
            if (it.pageFrom.isNullOrEmpty()) {
                return@forEach
            }
            if (it.pageTo.isNullOrEmpty()) {
                return@forEach
            }
            if (it.subscribeSkuList.isNullOrEmpty()) {
                return@forEach
            }
            if (from?.lowercase() == it.pageFrom.lowercase()
                && to?.lowercase() == it.pageTo.lowercase()
            ) {
                return it
            }
        }
        return null
    }
}
