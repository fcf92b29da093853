/*
 * Stands in for a scene that can never serve ads. It is never ready or showing, refuses all loads
 * and has no current unit. Every load reports failure on the main thread after a 10-second delay
 * started on IO. Every show reports an AdUnitFailed with code -1 and "invalid scene". The
 * lifecycle and teardown methods do nothing.
 */
package com.cydelor.plutussdk.scene

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import kotlinx.coroutines.delay

class AdSceneNone(context: AdContext, id: String) : AdScene(context, id, false) {

    override fun canLoadAd(force: Boolean): Boolean = false

    override fun isReady(): Boolean = false

    override fun isShowing(): Boolean = false

    override fun getCurrentUnit(): AdUnit? = null

    override fun loadAd(listener: AdSceneLoadListener?) {
        // 延迟后回调加载失败
        context.launchOnIO {
            delay(10000)
            context.launchOnMain { listener?.onLoaded(this@AdSceneNone, false) }
        }
    }

    override fun showAd(param: ShowParam, listener: AdSceneShowListener?) {
        // Uses an empty unit id, which is echoed back to the listener.
        showAdForUnit("", param, listener)
    }

    override fun showAdForUnit(unitId: String, param: ShowParam, listener: AdSceneShowListener?) {
        context.launchOnMain { listener?.onShowResult(this@AdSceneNone, unitId, AdUnitFailed(context, -1, "invalid scene")) }
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun destroy() {

    }

    override fun release() {

    }
}
