package com.cydelor.base.ads.utils

/** What happens to an ad a screen asked AdManager to show. Override what the screen needs. */
abstract class AdStatusHandler {
    open fun onShown() {}
    open fun onShowFailed() {}
    open fun onClosed() {}
    open fun onRewarded() {}
    open fun onClicked() {}
}
