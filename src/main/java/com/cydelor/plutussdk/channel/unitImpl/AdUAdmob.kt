/*
 * Wraps a channel ad object as an AdUnit for AdMob formats. Status changes reported by the ad are
 * forwarded on the main thread as error, status and a listener notification. show runs the
 * format-specific doShow on the main thread and turns any exception into a ShowFailed status with
 * error 1002. destroy resets status and callbacks, and adId is the ad's bid token.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdErrorInfo

open class AdUAdmob<T : AdChannel.AdUnitBase>(context: AdContext, param: AdParam, protected val ad: T) :
    AdUnit(context, param) {

    init {
        // Each status from the ad is applied on the main thread: the ad's unitInfo is stored as
        // the error first, then the status is set and the listener notified.
        ad.statusCallback = { status ->
            context.launchOnMain {
                setError(ad.unitInfo)
                setStatus(status)
                notifyClosed()
            }
        }
    }

    override fun show(param: ShowParam) {
        adContext().launchOnMain {
            try {
                doShow(param)
            } catch (ex: Exception) {
                ex.printStackTrace()
                setStatus(Status.ShowFailed)
                setError(
                    AdErrorInfo(
                        1002,
                        platform().value + "-" + type().value + " show exception"
                    )
                )
                LogUtil.e(TAG, lastError().toString())
                notifyClosed()
            }
        }
    }

    // Each ad format supplies its own display logic.
    open fun doShow(param: ShowParam) {
        // The base version throws, which show catches and reports as ShowFailed with error 1002.
        throw NullPointerException()
    }

    override fun destroy() {
        // Returns at once when already destroyed.
        if (isDestroyed) return

        setStatus(Status.Destroyed)
        setCallback(null)
        ad.clearCallback()
    }

    override val adId: String?
        get() = ad.bidToken

    companion object {
        private const val TAG = "[Plutus]AdUAdmob"
    }
}
