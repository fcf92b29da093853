/*
 * Turns ad revenue, ad fills, impressions, page-resource counts and app starts into
 * threshold-based analytics events, keeping running totals in IaaSettings between calls. revenue
 * adds each amount to a weekly total (Rewarded and Interstitial only), to a period total that is
 * uploaded or dropped once it crosses a cutoff, and to an overall total that is compared against
 * per-country one-day ARPU tiers. fill and the resource methods compare counters and a derived
 * eCPM against the other per-country tier lists, and checkRetention emits day-based events from a
 * stored first-start time. Tier events are tracked only when IaaSettings.markOnce returns true for
 * their id, and several steps run as lambdas handed to IaaInitializer's run*Task methods.
 */
package com.cydelor.iaa.sdk

import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.cydelor.common.utils.LogUtil
import com.cydelor.iaa.sdk.common.ConfigurationHolder
import com.cydelor.iaa.sdk.common.EventTracker
import com.cydelor.iaa.sdk.common.IaaInitializer
import com.cydelor.iaa.sdk.constant.EventGroup
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CustomEventData
import com.cydelor.moblie.universal_track.bean.EventData
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date

internal object IaaAdsAnalytic {

    /**
     * lazy reads IaaInitializer.appContext once, at first access, and keeps that value; it is
     * nullable here, so callers use ?. or an early return.
     */
    private val context by lazy { IaaInitializer.appContext }

    /**
     * In-memory copy of the period total; null until the period task first writes it, and read
     * before the stored value.
     */
    @Volatile
    private var periodRevenue: Double? = null

    /**
     * Recomputed on each read: local midnight of the current day, in epoch seconds.
     */
    private val startOfToday: Long
        get() = Date().toStartOfDay()

    private fun createOneDayArpu() = IaaSettings.getOneDayArpu()
    /**
     * Each one-day tier config is built by its IaaSettings getter, which is handed to
     * ConfigurationHolder; the property below reads it through that holder as a delegate.
     */
    private val oneDayArpuCache = ConfigurationHolder(::createOneDayArpu)
    private val oneDayArpu: One_Day_Arpu? by oneDayArpuCache

    private fun createOneDayEcpm() = IaaSettings.getOneDayEcpm()
    private val oneDayEcpmCache = ConfigurationHolder(::createOneDayEcpm)
    private val oneDayEcpm: OneDayEcpm? by oneDayEcpmCache

    private fun createOneDayIpu() = IaaSettings.getOneDayIpu()
    private val oneDayIpuCache = ConfigurationHolder(::createOneDayIpu)
    private val oneDayIpu: One_Day_Ipu? by oneDayIpuCache

    private fun createOneDayMtc() = IaaSettings.getOneDayMtc()
    private val oneDayMtcCache = ConfigurationHolder(::createOneDayMtc)
    private val oneDayMtc: One_Day_Mtc? by oneDayMtcCache

    private fun createOneDayEtc() = IaaSettings.getOneDayEtc()
    private val oneDayEtcCache = ConfigurationHolder(::createOneDayEtc)
    private val oneDayEtc: One_Day_Etc? by oneDayEtcCache

    /**
     * Ordered from the lowest tier (top90) at index 0 to top20 at index 7; supplementOneDayEvents
     * relies on this order to track every tier below the one reached. top10 is absent because the
     * caller tracks it itself.
     */
    private val topPercentEventIds = arrayOf(
        "adltv_oneday_top90percent",
        "adltv_oneday_top80percent",
        "adltv_oneday_top70percent",
        "adltv_oneday_top60percent",
        "adltv_oneday_top50percent",
        "adltv_oneday_top40percent",
        "adltv_oneday_top30percent",
        "adltv_oneday_top20percent",
    )

    /**
     * Replaces the stored country only when none is stored or the stored one contains "unknow" in
     * any case (so "UNKNOWN" is replaced); an existing real code is kept.
     */
    fun updateCountry(code: String?) {
        // Null or empty input returns before the tier re-check below.
        if (TextUtils.isEmpty(code)) {
            return
        }
        val currentCountry = IaaSettings.getCountryCode()
        LogUtil.info("iaa_AdsAnalytic", "Current country now=$currentCountry, new=$code")
        if (currentCountry.isNullOrEmpty()) {
            IaaSettings.setCountryCode(code)
        } else if (currentCountry.contains("unknow", true)) {
            IaaSettings.setCountryCode(code)
        }
        // Re-runs the one-day ARPU tier check for the possibly new country: type is null so the
        // weekly task is skipped, skipPeriod makes the period task return early, and adding 0.0
        // leaves the total unchanged.
        revenue(0.0, skipPeriod = true)
    }

    /**
     * 广告收益统计：累计收益，并按国家一天ARPU档位打点
     * @param revenue 此次广告收益
     * @param type 广告类型
     * @param skipPeriod 为true时不累计周期收益
     */
    fun revenue(revenue: Double, type: String? = null, skipPeriod: Boolean = false) {
        val adjustRevenue = 1 * revenue
        LogUtil.debug("iaa_AdsAnalytic", "revenue=$adjustRevenue, ad type $type")
        // Only these two ad types feed the weekly total; a null type skips it.
        if (type != null && (type == "Rewarded" || type == "Interstitial")) {
            IaaInitializer.runWeekRevenueTask {
                //本周收益的统计
                val weekRevenue = IaaSettings.getOneWeekRevenueTotal()
                val newWeekRevenue = weekRevenue?.plus(revenue * 1)
                LogUtil.debug("iaa_AdsAnalytic", "In current week, total revenue $newWeekRevenue")
                IaaSettings.setOneWeekRevenueTotal(newWeekRevenue)
                // Without a context the new weekly sum is still saved, but no Firebase event is
                // logged.
                val appContext = context ?: return@runWeekRevenueTask
                LogUtil.debug("iaa_AdsAnalytic", "upload to firebase only!")
                val firebase = FirebaseAnalytics.getInstance(appContext)
                val weekBundle = Bundle().apply {
                    putDouble("Value", newWeekRevenue!!)
                }
                // Logs the running weekly sum, not this single amount.
                firebase.logEvent("Ad_Totals_Revenue", weekBundle)
            }
        }

        // Queued for every call regardless of type; skipPeriod is checked inside the task.
        IaaInitializer.runPeriodRevenueTask {
            if (skipPeriod) {
                return@runPeriodRevenueTask
            }
            // 本周期总收益
            val weekTotalRev = periodRevenue ?: IaaSettings.getPeriodTotalRevenue() ?: 0.0

            LogUtil.debug("iaa_AdsAnalytic", "Period revenue now=$weekTotalRev")
            val resultRev = weekTotalRev + revenue * 1
            LogUtil.debug("iaa_AdsAnalytic", "Summed Period revenue=$resultRev")
            var targetRev = resultRev
            // The >0.2 branch is checked first, so large sums are reset without upload. Examples:
            // 0.008 + 0.005 = 0.013 is uploaded and reset to 0; 0.004 + 0.003 = 0.007 matches no
            // branch and is kept; 0.15 + 0.1 = 0.25 is reset to 0 and nothing is sent.
            when {
                resultRev > 0.2 -> {
                    targetRev = 0.0
                    periodRevenue = 0.0
                    IaaSettings.setPeriodTotalRevenue(0.0)
                }

                resultRev >= 0.01 -> {
                    // 上报后周期收益清零
                    targetRev = 0.0
                    // Rounds half-up to six decimals, e.g. 0.0123456789 becomes 0.012346.
                    val bdResult = BigDecimal.valueOf(resultRev).setScale(6, RoundingMode.HALF_UP)
                        .toDouble()
                    // targetRev is already 0.0 here, so with a null context the sum is cleared
                    // without being uploaded.
                    context?.let {
                        LogUtil.debug("iaa_AdsAnalytic", "Upload $bdResult to firebase ! ")
                        val firebase = FirebaseAnalytics.getInstance(it)
                        val weekBundle = Bundle().apply {
                            putDouble("value", bdResult)
                            putString("currency", "USD")
                        }
                        firebase.logEvent("Total_Ads_Revenue_NEW", weekBundle)

                        // Sends the same value and currency to UniversalTracker as a Facebook
                        // event under the same key.
                        val trackData: EventData = CustomEventData().apply {
                            eventKey = "Total_Ads_Revenue_NEW"
                            eventData = Bundle().apply {
                                putDouble("value", bdResult)
                                putString("currency", "USD")
                            }
                        }
                        UniversalTracker.getInstance().trackFacebookEvent(trackData)
                        val weekBundle2 = Bundle().apply {
                            putDouble("value", bdResult)
                            putString("currency", "USD")
                        }
                        firebase.logEvent("Total_Ads_Revenue_Value", weekBundle2)
                    }
                }
            }
            // Writes both copies so the next task reads the in-memory value first and a restart
            // can fall back to the stored one.
            periodRevenue = targetRev
            IaaSettings.setPeriodTotalRevenue(targetRev)
        }

        //计算总收益
        val totalRev = IaaSettings.getTotalRevenue()
        val newTotalRev = totalRev?.plus(adjustRevenue)
        IaaSettings.setTotalRevenue(newTotalRev)
        LogUtil.debug("iaa_AdsAnalytic", "Now the total revenue=$newTotalRev")

        val now = IaaSettings.getCurrentTimeSeconds()
        // A missing week end counts as 0, so the first call sets it to now plus 604800 seconds
        // (seven days); only the end is moved here, and no total is reset.
        val weekEnd = IaaSettings.getOneWeekEnd() ?: 0L
        if (now >= weekEnd) {
            LogUtil.debug("iaa_AdsAnalytic", "Week period update.")
            IaaSettings.setOneWeekEnd(now + 604800L)
        }

        val revenue2Use = newTotalRev!!
        val usingCountry = IaaSettings.getCountryCode()
        LogUtil.debug("iaa_AdsAnalytic", "Now the country code=$usingCountry")
        // 一天的ARPU
        if (usingCountry == null) {
            return
        }
        // Tiers are checked only while the current time in seconds is at or before the stored
        // one-day end.
        if (now <= IaaSettings.getOneDayEnd()) {
            // Every config entry whose country matches is evaluated, so duplicate entries are each
            // checked.
            oneDayArpu?.data?.oneDayARPU?.forEach {
                if (it.country == usingCountry) {
                    // 于各挡位进行判断，满足某挡ARPU要求后触发打点（top90-top10）
                    val eventId = when {
                        revenue2Use >= it.topValue.top10 -> {
                            supplementOneDayEvents(7)
                            "adltv_oneday_top10percent"
                        }

                        revenue2Use >= it.topValue.top20 -> {
                            supplementOneDayEvents(6)
                            "adltv_oneday_top20percent"
                        }

                        revenue2Use >= it.topValue.top30 -> {
                            supplementOneDayEvents(5)
                            "adltv_oneday_top30percent"
                        }

                        revenue2Use >= it.topValue.top40 -> {
                            supplementOneDayEvents(4)
                            "adltv_oneday_top40percent"
                        }

                        revenue2Use >= it.topValue.top50 -> {
                            supplementOneDayEvents(3)
                            "adltv_oneday_top50percent"
                        }

                        revenue2Use >= it.topValue.top60 -> {
                            supplementOneDayEvents(2)
                            "adltv_oneday_top60percent"
                        }

                        revenue2Use >= it.topValue.top70 -> {
                            supplementOneDayEvents(1)
                            "adltv_oneday_top70percent"
                        }

                        revenue2Use >= it.topValue.top80 -> {
                            supplementOneDayEvents(0)
                            "adltv_oneday_top80percent"
                        }

                        revenue2Use >= it.topValue.top90 -> {
                            "adltv_oneday_top90percent"
                        }

                        else -> null
                    }
                    // markOnce returning false means the id was already recorded, so only a debug
                    // line is logged.
                    if (eventId != null) {
                        if (IaaSettings.markOnce(eventId)) {
                            LogUtil.debug("iaa_AdsAnalytic", "one day revenue ad event! id=$eventId")
                            EventTracker.trackEvent(context, eventId)
                        } else {
                            LogUtil.debug("iaa_AdsAnalytic", "one day revenue have occurred! id=$eventId")
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks indices 0..lastIt inclusive, each only if markOnce accepts it; a lastIt outside 0..7
     * does nothing.
     */
    private fun supplementOneDayEvents(lastIt: Int) {
        if (lastIt in 0..7) {
            for (i in 0..lastIt) {
                if (IaaSettings.markOnce(topPercentEventIds[i])) {
                    LogUtil.debug("iaa_AdsAnalytic", "Supplement one day revenue ad event! id=${topPercentEventIds[i]}")
                    EventTracker.trackEvent(context, topPercentEventIds[i])
                }
            }
        }
    }

    fun fill(format: String, price: BigDecimal) {
        LogUtil.debug("iaa_AdsAnalytic", "Do fill, format=$format, price=$price")
        //计算激励和插屏两个广告的IPU与ECPM
        val usingCountry = IaaSettings.getCountryCode()
        LogUtil.debug("iaa_AdsAnalytic", "Now the country code=$usingCountry")
        // Without a country, fill returns before counting, so neither the impression nor the price
        // is recorded.
        if (usingCountry == null) {
            return
        }
        if (format == "Rewarded" || format == "Interstitial") {
            // Both the impression count and the revenue sum are updated inside the same funnel
            // task, so the eCPM below uses the values from this call.
            IaaInitializer.runFunnelTask {
                // IPU的统计
                var impressions = IaaSettings.getInterOrRewardImpressions()
                impressions = impressions?.plus(1)
                IaaSettings.setInterOrRewardImpressions(impressions)
                LogUtil.debug("iaa_AdsAnalytic", "Total InterOrReward impressions: $impressions")

                // Compares the Rewarded/Interstitial impression count with the nine IPU tiers; the
                // callback receives the tier threshold reached, not the count, and sends it as
                // "adecpm". EventGroup.topImpressionEvents needs at least nine entries.
                invokeTopValueCallbacks(
                    impressions!!.toFloat(),
                    usingCountry,
                    oneDayIpu?.data?.oneDayIPU,
                    EventGroup.topImpressionEvents
                ) { value, id ->
                    if (IaaSettings.markOnce(id)) {
                        LogUtil.debug("iaa_AdsAnalytic", "InterOrReward impression one day event! id=$id")
                        EventTracker.trackEventParam(context, id, "adecpm", "$value")
                    } else {
                        LogUtil.debug("iaa_AdsAnalytic", "InterOrReward impression one day event have occurred! id=$id")
                    }
                }

                // 激励和插屏广告总收益的统计
                val assurePrice = price.setScale(6, RoundingMode.HALF_UP).toDouble()
                val totalRevenue = IaaSettings.getInterOrRewardRevenue()?.plus(assurePrice)
                IaaSettings.setInterOrRewardRevenue(totalRevenue)
                LogUtil.debug("iaa_AdsAnalytic", "Total InterOrReward revenue: $totalRevenue")

                // Local function capturing this call's impressions and totalRevenue.
                fun logTopEcpmEvents() {
                    oneDayIpu?.data?.oneDayIPU?.forEach {
                        if (it.country == usingCountry) {
                            // eCPM tiers are evaluated only once the impression count reaches this
                            // country's IPU top50 threshold.
                            if (impressions!!.toFloat() >= it.topValue.top50) {
                                val avgRevenue = totalRevenue!! / impressions.toDouble()
                                LogUtil.debug("iaa_AdsAnalytic", "Total InterOrReward average revenue: $avgRevenue")
                                // ECPM = 平均收益 x 1000
                                val ecpm = avgRevenue.toFloat() * 1000
                                // Nested in the IPU loop, so this runs once for each matching IPU
                                // entry.
                                invokeTopValueCallbacks(
                                    ecpm,
                                    usingCountry,
                                    oneDayEcpm?.data?.oneDayEcpm,
                                    EventGroup.topEcpmEvents
                                ) { value, id ->
                                    if (IaaSettings.markOnce(id)) {
                                        LogUtil.debug("iaa_AdsAnalytic", "InterOrReward average one day event! id=$id")
                                        EventTracker.trackEventParam(context, id, "adecpm", "$value")
                                    } else {
                                        LogUtil.debug("iaa_AdsAnalytic", "InterOrReward average one day event have occurred! id=$id")
                                    }
                                }
                            }
                        }
                    }
                }

                logTopEcpmEvents()
            }
        } else {
            LogUtil.debug("iaa_AdsAnalytic", "Ad format=$format, Not Reward or Inter, IGNORE!")
        }
    }

    /**
     * Counts impressions of every ad format synchronously and tracks no event.
     */
    fun trackImpression() {
        LogUtil.debug("iaa_AdsAnalytic", "impression!")
        //所有广告的总曝光数统计
        var impressions = IaaSettings.getImpressions()
        impressions = impressions?.plus(1)
        LogUtil.debug("iaa_AdsAnalytic", "Total impressions: $impressions")
        IaaSettings.setImpressions(impressions)
    }

    /**
     * home_template_click is tracked on every call, even when no country is stored.
     */
    fun makeVideoPression() {
        LogUtil.debug("iaa_AdsAnalytic", "makeVideoPress!")
        EventTracker.trackEvent(context, "home_template_click")
        // The count is read when the method is called, not when the queued task runs.
        val videoClickNum = Properties.videoPress.count
        val country = IaaSettings.getCountryCode() ?: return
        fun doTopVideoPress() {
            oneDayMtc?.data?.oneDayMTC?.let {
                logTopEvents(videoClickNum * 1F, country, it, EventGroup.topVideoPressEvents)
            }
        }
        // Passes the local function by reference to the funnel runner.
        IaaInitializer.runFunnelTask(::doTopVideoPress)
    }

    // 编辑页资源曝光按一天ETC档位打点
    fun editResImpression() {
        IaaInitializer.runFunnelTask {
            // Unlike makeVideoPression, this count is read inside the task, when it runs.
            val editNum = Properties.editRes.count
            val country = IaaSettings.getCountryCode() ?: return@runFunnelTask
            logTopEvents(editNum * 1F, country, oneDayEtc?.data?.oneDayETC, EventGroup.topEditResEvents)
        }
    }

    // 预览页资源曝光按一天MTC档位打点
    fun previewResImpression() {
        IaaInitializer.runFunnelTask {
            val previewNum = Properties.previewRes.count
            val country = IaaSettings.getCountryCode() ?: return@runFunnelTask
            logTopEvents(previewNum * 1F, country, oneDayMtc?.data?.oneDayMTC, EventGroup.topPreviewResEvents)
        }
    }

    /**
     * Retention start is 0 for a new user, -1 once the flow is terminated, and otherwise a
     * start-of-day timestamp in seconds.
     */
    fun checkRetention() {
        LogUtil.debug("iaa_AdsAnalytic", "retention!")
        //首次启动时间
        val firstTimeStamp = IaaSettings.getRetentionStart()
        if (firstTimeStamp == 0L) {
            LogUtil.debug("iaa_AdsAnalytic", "New user start first time!")
            val today = startOfToday
            IaaSettings.setRetentionStart(today)
            IaaSettings.setRetentionExpectLower(today)
        } else {
            if (firstTimeStamp == -1L) {
                LogUtil.debug("iaa_AdsAnalytic", "New user flow terminated!")
                return
            }

            val currentTime = IaaSettings.getCurrentTimeSeconds()
            val expectPairTime = IaaSettings.getRetentionWindow()
            // Before the window's first bound the user is treated as having started already today.
            if (currentTime < expectPairTime.first) {
                LogUtil.debug("iaa_AdsAnalytic", "Already startup today,Do nothing!")
                //当天已启动过，不做处理
            } else if (currentTime < expectPairTime.second) {
                // Whole days since the first start, truncated. Example: first start at midnight of
                // day 0, now day 1 at 10:00 gives (86400 + 36000) / 86400 = 1, so day1_retention;
                // days 3 to 6 give null and track nothing.
                val days = ((currentTime - firstTimeStamp) / 24 / 60 / 60).toInt()
                val eventId = when {
                    days == 1 -> {
                        "day1_retention"
                    }

                    days == 2 -> {
                        "day2_retention"
                    }

                    days >= 7 -> {
                        "day7_retention"
                    }

                    else -> null
                }
                LogUtil.debug("iaa_AdsAnalytic", "retention ad event! id=$eventId")
                if (eventId != null) {
                    EventTracker.trackEvent(context, eventId)
                }
                // Recorded whether or not an event id was chosen.
                IaaSettings.setRetentionExpectLower(expectPairTime.first)
            } else {
                LogUtil.debug("iaa_AdsAnalytic", "Terminate new user flow!")
                // Storing -1 makes every later call return at the -1 check above.
                IaaSettings.setRetentionStart(-1L)
            }
        }
    }

    /**
     * Maps a value to one of five tiers, top10 to top50, so eventList needs at least five entries;
     * values below top50 track nothing, and lower tiers are not back-filled as they are for ARPU.
     */
    private fun logTopEvents(
        value: Float,
        country: String,
        config: List<SliceCountryTop5f>?,
        eventList: Array<String>,
    ) {
        config?.forEach {
            if (it.country == country) {
                val eventId = when {
                    value >= it.topValue.top10 -> {
                        eventList[0]
                    }

                    value >= it.topValue.top20 -> {
                        eventList[1]
                    }

                    value >= it.topValue.top30 -> {
                        eventList[2]
                    }

                    value >= it.topValue.top40 -> {
                        eventList[3]
                    }

                    value >= it.topValue.top50 -> {
                        eventList[4]
                    }

                    else -> null
                }
                if (eventId != null) {
                    if (IaaSettings.markOnce(eventId)) {
                        LogUtil.debug("iaa_AdsAnalytic", "Event occurring! id=$eventId")
                        EventTracker.trackEvent(context, eventId)
                    } else {
                        LogUtil.debug("iaa_AdsAnalytic", "Event have occurred! id=$eventId")
                    }
                }
            }
        }
    }

    /**
     * Nine-tier version that hands the reached threshold and its id to action instead of tracking
     * itself; eventList needs at least nine entries, and a null action makes the call do nothing.
     */
    private fun invokeTopValueCallbacks(
        value: Float,
        country: String,
        config: List<SliceCountryTop5f>?,
        eventList: Array<String>,
        action: ((Float, String) -> Unit)? = null,
    ) {
        config?.forEach {
            if (it.country == country) {
                if (value >= it.topValue.top10) {
                    action?.invoke(it.topValue.top10, eventList[0])
                } else if (value >= it.topValue.top20) {
                    action?.invoke(it.topValue.top20, eventList[1])
                } else if (value >= it.topValue.top30) {
                    action?.invoke(it.topValue.top30, eventList[2])
                } else if (value >= it.topValue.top40) {
                    action?.invoke(it.topValue.top40, eventList[3])
                } else if (value >= it.topValue.top50) {
                    action?.invoke(it.topValue.top50, eventList[4])
                } else if (value >= it.topValue.top60) {
                    action?.invoke(it.topValue.top60, eventList[5])
                } else if (value >= it.topValue.top70) {
                    action?.invoke(it.topValue.top70, eventList[6])
                } else if (value >= it.topValue.top80) {
                    action?.invoke(it.topValue.top80, eventList[7])
                } else if (value >= it.topValue.top90) {
                    action?.invoke(it.topValue.top90, eventList[8])
                }
            }
        }
    }

    /**
     * Uses the default Calendar (device time zone) and clears hours, minutes and seconds but not
     * milliseconds.
     */
    private fun Date.toStartOfDay(): Long {
        Calendar.getInstance().apply {
            time = this@toStartOfDay
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.let {
            // Integer division by 1000 drops the milliseconds that were left, giving whole epoch
            // seconds.
            return it.time.time / 1000 // to seconds, exclude milliseconds
        }
    }

}
