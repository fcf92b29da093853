package com.cydelor.base.event

/** Events of the AI portrait result screen (EventReporter), and whether its reward ad was shown. */
object EventSender {
    @Volatile
    private var rewardAdShown = false

    @JvmStatic
    fun onEvent(eventId: String) = EventReporter.trackEvent(eventId)

    @JvmStatic
    fun markRewardAdShown() {
        rewardAdShown = true
    }

    @JvmStatic
    fun reportRewardAdShown() {
        if (rewardAdShown) {
            rewardAdShown = false
            EventReporter.trackEvent("roop_reward_ad_show")
        }
    }
}
