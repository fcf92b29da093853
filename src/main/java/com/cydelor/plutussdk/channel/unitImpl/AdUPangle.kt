package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdErrorInfo

/**
 * Pangle unit base: the ad's status changes are applied on the main thread, error before status.
 * A full-screen ad is shown on the current activity; a unit that loses to a higher price reports
 * the loss to Pangle.
 */
open class AdUPangle<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {

    init {
        ad.statusCallback = { status ->
            context.launchOnMain {
                lastError = ad.unitInfo
                setStatus(status)
                notifyListener()
            }
        }
    }

    override val price: Double
        get() = ad.bidPrice

    override val adId: String?
        get() = ad.bidToken

    override fun show(param: ShowParam) {
        adContext.launchOnMain {
            val activity = adContext.adRepository.getCurrentActivity()
            if (activity == null) {
                setStatus(Status.ShowFailed)
                setError(AdErrorInfo(1000, "${channelType.value}-${adType.value} show failure: activity null"))
                LogUtil.e(TAG, lastError.toString())
                notifyListener()
                return@launchOnMain
            }
            ad.onBidResult((param.getOrDefault("ReceiptPrice", 0.0) as Number).toDouble(), true)
            ad.attachActivity(activity)
        }
    }

    override fun destroy() {
        if (isDestroyed) return
        setStatus(Status.Destroyed)
        setListener(null)
        ad.clearCallback()
    }

    override fun destroyWithPrice(winPrice: Double) {
        if (isDestroyed) return
        ad.onBidResult(winPrice, false)
        destroy()
    }

    companion object {
        private const val TAG = "[Plutus]AdUPangle"
    }
}
