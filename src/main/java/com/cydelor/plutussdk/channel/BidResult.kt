package com.cydelor.plutussdk.channel

/**
 * A channel's answer to a bid: the price it offers and whether it bid at all. onLoss tells the
 * network that another bid, at the given price, won. The options (e.g. "BidResponse") go on to the load of the winner.
 */
class BidResult(
    var price: Double,
    val isSuccess: Boolean,
    private val onLoss: ((Double) -> Unit)? = null,
) : AdChannelCallback() {

    fun notifyLoss(winPrice: Double) {
        onLoss?.invoke(winPrice)
    }

    override fun toString(): String = "BidResult(price=$price, isSuccess=$isSuccess)"

    object Failed {
        fun create(): BidResult = BidResult(0.0, false)
    }

    companion object {
        fun empty(): BidResult = Failed.create()
    }
}
