package com.cydelor.plutussdk.scene

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.activity.PlutusBackupActivity
import com.cydelor.plutussdk.activity.PlutusBillingActivity
import com.cydelor.plutussdk.activity.PlutusCheckActivity
import com.cydelor.plutussdk.activity.PlutusDetailActivity
import com.cydelor.plutussdk.activity.PlutusDownloadActivity
import com.cydelor.plutussdk.activity.PlutusExportActivity
import com.cydelor.plutussdk.activity.PlutusGalleryActivity
import com.cydelor.plutussdk.activity.PlutusGuideActivity
import com.cydelor.plutussdk.activity.PlutusHelpActivity
import com.cydelor.plutussdk.activity.PlutusHomeActivity
import com.cydelor.plutussdk.activity.PlutusOpenActivity
import com.cydelor.plutussdk.activity.PlutusReportActivity
import com.cydelor.plutussdk.activity.PlutusSettingActivity
import com.cydelor.plutussdk.activity.PlutusShareActivity
import com.cydelor.plutussdk.activity.PlutusSyncDataActivity
import com.cydelor.plutussdk.activity.PlutusTaskActivity
import com.cydelor.plutussdk.activity.PlutusUnzipActivity
import com.cydelor.plutussdk.activity.PlutusVipActivity
import com.cydelor.plutussdk.activity.PlutusZipActivity
import com.cydelor.plutussdk.channel.AdChannelCallback
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.channel.unitImpl.AdUnitFailed
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.common.AdErrorInfo
import com.cydelor.plutussdk.common.AdType
import com.cydelor.plutussdk.common.isRewarded
import com.cydelor.plutussdk.event.AdEvent
import com.cydelor.plutussdk.log.AdLogger
import com.cydelor.plutussdk.manager.AdLoadManager
import com.cydelor.plutussdk.manager.ChannelManager
import com.cydelor.plutussdk.manager.LoadCallback
import kotlinx.coroutines.delay
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告槽位
 */
class AdSlot(private val context: AdContext, chlManager: ChannelManager) : LoadCallback {

    /**
     * Checked at the start of each public operation. Once true, queries return "" or false, showAd
     * answers with a failed unit, and requestAd answers false.
     */
    private val destroyed = AtomicBoolean(false)

    /// 待处理的广告加载回调队列
    private val pendingCallbacks = ArrayList<(Boolean) -> Unit>()

    /// 广告加载回调锁，保护 pendingCallbacks
    private val lock = Any()

    /// 广告单元管理器
    private val adUnitManager = AdCache(context, true)

    /// 广告加载管理器
    private val loadManager = AdLoadManager(context, adUnitManager, chlManager)

    /// 广告槽位信息，使用前需要更新
    lateinit var slotInfo: AdSlotInfo
    private var activity: Activity? = null

    init {
        // Registers this slot so that load results reach onLoadResult, which drains
        // pendingCallbacks.
        loadManager.callback = this
    }


    /// 获取广告槽位ID
    // val: 表示只读属性，因为 slotId 只需要提供读取权限，通常用于存储不可变的数据（如槽位ID），
    //      所以这里使用 val 修饰符。
    // get(): 是属性的访问器，get 方法定义了当外部代码读取 slotId 时要执行的操作。
    val slotId: Int
        get() = slotInfo.slotId

    /// 获取广告类型
    val adType: AdType
        get() = slotInfo.adType

    /// 获取槽位优先级
    val slotPriority: Int
        get() = slotInfo.adTypeLevel

    /// 获取可用的广告单元数量（已加载但未展示）
    val availableUnitCount: Int
        get() = adUnitManager.clearInvalidAds()

    /// 获取当前显示的广告单元
    val currentUnit: AdUnit?
        get() = adUnitManager.peekStoreAd()

    /// 获取已加载的广告单元ID
    val loadedUnitId: String
        get() {
            // 如果已销毁，不再加载
            if (destroyed.get()) return ""

            // 检查计时器，判断当前形态广告应不应该播
            if (!canShow()) return ""

            // 从缓存拿
            var unitId = ""
            // Reading this property pops a unit from the store cache. It returns "" when the slot
            // is destroyed, when canShow is false, when the cache is empty, or when the unit has
            // no ID.
            val unit = adUnitManager.popStoreAd()
            if (unit != null) {
                val id = unit.unitId
                if (id != null) {
                    unitId = id
                }
            }
            return unitId
        }

    /**
     * 更新广告最后显示时间
     */
    private fun updateLastShowTime() {
        // Keyed by ad type and slot ID, the same key that canShow reads back.
        val timestamp = System.currentTimeMillis()
        context.adRequestManager.saveShowTime(slotInfo.adType, slotInfo.slotId, timestamp)
    }

    /**
     * 上报广告收入
     */
    private fun reportImpressionRevenue(sceneId: String, unit: AdUnit) {
        if (context.config.isRevenueEnabled) {

            // Price is divided by 1000 and rounded half-up to six decimals. For example, 2.5 gives
            // 0.0025 and 1.2345678 gives 0.001235.
            val price = BigDecimal.valueOf(unit.price / 1000.0).setScale(6, RoundingMode.HALF_UP).toDouble()

            // The network label is the channel value, with "-suffix" appended only when a suffix
            // is present.
            val network = unit.channelType.value + if (TextUtils.isEmpty(unit.suffix)) "" else "-" + unit.suffix

            val bundle = bundleOf(
                "adFormat" to unit.adType.value,
                "revenue" to price,
                "adn" to network,
                "unitID" to unit.unitId,
                "sceneId" to sceneId,
                "adid" to slotInfo.slotId.toString(),
                "group" to slotInfo.groupType.toString(),
                "ruletype" to context.displayManager.getRuleType().toString(),
                "currency" to "USD",
                "value" to price,
            )

            // Keeps up to twelve fraction digits and drops trailing zeros, so 0.0025 is sent as
            // the string "0.0025".
            val formatter = DecimalFormat("0.############")

            val adjustEvent = AdEvent.factory.createWithBundle("Ad_Impression_Revenue", bundle)
            adjustEvent.isRevenue = true
            context.logEvent(adjustEvent)

            val event = AdEvent.factory.create("Ad_Impression_Revenue")
            event.params = (hashMapOf(
                "adFormat" to unit.adType.value,
                "revenue" to formatter.format(price),
                "adn" to network,
                "unitID" to unit.unitId,
                "sceneId" to sceneId,
                "adid" to slotInfo.slotId.toString(),
                "group" to slotInfo.groupType.toString(),
                "ruletype" to context.displayManager.getRuleType().toString(),
                "currency" to "USD",
                "value" to formatter.format(price)
            ))
            context.logFacebookEvent(event)
        }
    }

    /**
     * 上报广告显示事件
     */
    private fun logShowEvent(sceneId: String) {
        val eventName = String.format("ad_show_%s", sceneId)
        val event = AdEvent.factory.create(eventName)
        context.logEvent(event)
    }

    /**
     * 计算收据价格
     */
    private fun calculateReceiptPrice(unit: AdUnit): Double {

        // Math.random() is in [0, 1), so above 0.05 a delta in [0.01, 0.05) is subtracted. For
        // example, 0.10 gives a value in (0.05, 0.09]. Between 0.01 and 0.05 exactly 0.01 is
        // subtracted, and at 0.01 or below the result is 0, so the value is never negative.
        return if (unit.price > 0.05) {
            val delta = 0.01 + (Math.random() * 0.04)
            unit.price - delta
        } else if (unit.price > 0.01) {
            unit.price - 0.01
        } else {
            0.0
        }
    }

    /**
     * 添加广告单元
     */
    fun addAdUnit(ad: AdUnit) {
        adUnitManager.pushStoreAd(ad)
    }

    /**
     * 设置广告平台回调
     */
    fun loadAdChannel(channel: AdChannelCallback) {
        loadManager.setChannelListener(channel)
    }

    /**
     * 根据槽位信息更新
     */
    fun updateSlotInfo(info: AdSlotInfo) {
        this.slotInfo = info
        // slotInfo is lateinit, so this must run before any getter, canShow or showAd. The
        // inventory value caps how many units the cache keeps.
        adUnitManager.maxInventory = slotInfo.inventory
        loadManager.setSlotInfo(slotInfo)
    }

    /**
     * 显示广告
     * @param sceneId 场景ID
     * @param unitId 广告单元ID
     * @param param 显示参数
     * @param callback 广告状态回调
     */
    fun showAd(sceneId: String, unitId: String, param: ShowParam,
               callback: (AdUnit) -> Unit) {

        // 检查槽位是否已销毁
        if (destroyed.get()) {
            callback(AdUnitFailed(context, -1, "slot is destroyed"))
            return
        }

        // 检查广告单元ID
        if (unitId.isEmpty()) {
            // An empty ID means the caller had nothing cached, so a load is started before
            // returning.
            callback(AdUnitFailed(context, 1000, "adUnit is null"))
            requestAd()
            return
        }

        // 检查广告形态是否可以展示
        if (!canShow()) {
            callback(AdUnitFailed(context, -1, "canShow false"))
            return
        }

        // A scene-specific channel callback from config is attached to the param. Without one, the
        // param is left unchanged.
        val cb = context.config.channelMap[sceneId]
        if (cb != null) {
            param.setChannelCallback(cb)
        }

        // 查询当前展示的广告
        val unit = adUnitManager.findShowingAd(unitId)
        if (unit == null) {
            callback(AdUnitFailed(context, 900, "not find ad, unitId:$unitId"))
            return
        }

        // Derived from the unit's price; see calculateReceiptPrice.
        param.put("ReceiptPrice", calculateReceiptPrice(unit))

        //设置广告状态监听器
        unit.setListener(object : AdUnit.StatusListener {
            override fun onStatusChanged(ad: AdUnit, status: AdUnit.Status) {
                when (status) {
                    AdUnit.Status.Shown -> {
                        context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] Shown: $ad")
                        // The show time is saved on Shown, so the display interval in canShow
                        // counts from this moment.
                        updateLastShowTime()
                        logShowEvent(sceneId)
                        reportImpressionRevenue(sceneId, ad)
                    }
                    AdUnit.Status.Clicked -> {
                        context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] Clicked: $ad")
                    }
                    AdUnit.Status.Rewarded -> {
                        context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] Rewarded: $ad")
                    }
                    AdUnit.Status.Closed -> {
                        // The reward flag is only logged for rewarded ad types.
                        if (isRewarded(ad.adType)) {
                            context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] Closed, isRewarded: ${ad.isRewardedAd}, $ad")
                        } else {
                            context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] Closed: $ad")
                        }

                        // activity is only assigned on the Admob dedicated-activity path.
                        // Finishing it closes the screen that hosted the ad.
                        activity?.let {
                            LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:showAdActivity:${it.javaClass.simpleName},adUnitId：${ad.unitId} finish")
                            // 关闭我们定制的Activity
                            it.finish()
                        }
                    }
                    AdUnit.Status.ShowFailed -> {
                        // The Error extra may be absent, in which case null is logged.
                        val error = ad.getExtra("Error") as AdErrorInfo?
                        context.logger.info("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] ShowFailed: $error, ad:$ad")
                    }
                    AdUnit.Status.RewardStart -> {
                        context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] RewardStart: $ad")
                    }
                    AdUnit.Status.RewardEnd -> {
                        context.logger.debug("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] RewardEnd: $ad")
                    }
                    else -> {}
                }

                // 通知外部
                callback(ad)

                //如果可重用的广告，需要单独处理
                if (!ad.isReusable()) {
                    // This runs after the caller's callback on every status change. isReusable()
                    // turns false only at Closed, ShowFailed or destroy, so a shown unit is dropped
                    // and destroyed once that status has been delivered.
                    adUnitManager.removeShowingAd(ad)

                    //销毁广告
                    adUnitManager.destroyAd(ad)
                }
            }
        })

        // Only Admob units of type RW, IS or SP are shown inside a dedicated activity. Every other
        // channel and type is shown directly from the current screen.
        if (unit.channelType == AdChannelType.Admob && (unit.adType == AdType.RW || unit.adType == AdType.IS || unit.adType == AdType.SP)) {
            LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:showAd adUnitId: ${unit.unitId}")

            // 按广告单元ID选择用于展示广告的Activity
            val showAdActivity = when (unit.unitId) {
                "<ADMOB_UNIT_ID_01>" -> PlutusBillingActivity::class.java
                "<ADMOB_UNIT_ID_02>" -> PlutusCheckActivity::class.java
                "<ADMOB_UNIT_ID_03>" -> PlutusDetailActivity::class.java
                "<ADMOB_UNIT_ID_04>" -> PlutusExportActivity::class.java
                "<ADMOB_UNIT_ID_05>" -> PlutusGalleryActivity::class.java
                "<ADMOB_UNIT_ID_06>" -> PlutusGuideActivity::class.java
                "<ADMOB_UNIT_ID_07>" -> PlutusHomeActivity::class.java
                "<ADMOB_UNIT_ID_08>" -> PlutusReportActivity::class.java
                "<ADMOB_UNIT_ID_09>" -> PlutusSettingActivity::class.java
                "<ADMOB_UNIT_ID_10>" -> PlutusShareActivity::class.java
                "<ADMOB_UNIT_ID_11>" -> PlutusTaskActivity::class.java
                "<ADMOB_UNIT_ID_12>" -> PlutusVipActivity::class.java
                "<ADMOB_UNIT_ID_13>" -> PlutusBillingActivity::class.java
                "<ADMOB_UNIT_ID_14>" -> PlutusCheckActivity::class.java
                "<ADMOB_UNIT_ID_15>" -> PlutusDetailActivity::class.java
                "<ADMOB_UNIT_ID_16>" -> PlutusExportActivity::class.java
                "<ADMOB_UNIT_ID_17>" -> PlutusGalleryActivity::class.java
                "<ADMOB_UNIT_ID_18>" -> PlutusGuideActivity::class.java
                "<ADMOB_UNIT_ID_19>" -> PlutusHomeActivity::class.java
                "<ADMOB_UNIT_ID_20>" -> PlutusReportActivity::class.java
                "<ADMOB_UNIT_ID_21>" -> PlutusSettingActivity::class.java
                "<ADMOB_UNIT_ID_22>" -> PlutusShareActivity::class.java
                "<ADMOB_UNIT_ID_23>" -> PlutusTaskActivity::class.java
                "<ADMOB_UNIT_ID_24>" -> PlutusVipActivity::class.java
                "<ADMOB_UNIT_ID_25>" -> PlutusOpenActivity::class.java
                "<ADMOB_UNIT_ID_26>" -> PlutusZipActivity::class.java
                "<ADMOB_UNIT_ID_27>" -> PlutusUnzipActivity::class.java
                "<ADMOB_UNIT_ID_28>" -> PlutusBackupActivity::class.java
                "<ADMOB_UNIT_ID_29>" -> PlutusSyncDataActivity::class.java
                "<ADMOB_UNIT_ID_30>" -> PlutusDownloadActivity::class.java
                else -> PlutusHelpActivity::class.java
            }
            context.adRepository.getCurrentActivity()?.let {
                context.launchOnMain {
                    val intent = Intent(it, showAdActivity)
                    it.startActivity(intent)
                    // Polls every 50 ms, for at most 10 s, until the foreground activity's simple
                    // name contains the launched class's simple name; no current activity, as
                    // while the screens change, counts as not there yet. Only that activity is
                    // stored, so the ad is attached to that screen and Closed can finish it. When
                    // it has not come to the front in time, the unit is shown without it.
                    var waited = 0
                    while (context.adRepository.getCurrentActivity()?.javaClass?.simpleName?.contains(showAdActivity.simpleName) != true && waited < 10_000) {
                        LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:等待广告展示页面启动:${context.adRepository.getCurrentActivity()},${showAdActivity.simpleName},adUnitId：${unit.unitId}")
                        delay(50)
                        waited += 50
                    }
                    LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:广告展示页面启动完成:${context.adRepository.getCurrentActivity()},${showAdActivity.simpleName},adUnitId：${unit.unitId}")
                    activity = context.adRepository.getCurrentActivity()?.takeIf { a -> a.javaClass.simpleName.contains(showAdActivity.simpleName) }
                    unit.show(param)
                }
            } ?: let {
                LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:等待广告展示页面启动:activity is null")
                unit.show(param)
            }
        } else {
            LogUtil.longLog("[Plutus]AdSlot", "AdUnitBindActiviy:无需绑定广告展示页面:${context.adRepository.getCurrentActivity()},adUnitId：${unit.unitId}")
            unit.show(param)
        }

        // The refill load starts as soon as show is requested. On the Admob path the show itself
        // may still be waiting on the main coroutine.
        requestAd()
    }

    /**
     * 广告加载回调
     */
    override fun onLoadResult(success: Boolean) {
        // Callbacks are taken off the list and then run under the lock, so each queued callback
        // fires once, on the first load result after it was queued. The lock is re-entrant, so a
        // callback that queues another through requestAd on the same thread leaves it for the
        // next load result.
        synchronized(lock) {
            val callbacks = ArrayList(pendingCallbacks)
            pendingCallbacks.clear()
            for (callback in callbacks) {
                callback(success)
            }
        }
    }

    /******** 加载和展示判断 ********/

    /**
     * 检查广告形态是否可以展示
     * 主要判断时间间隔
     */
    fun canShow(): Boolean {
        // 检查槽位是否已销毁
        if (destroyed.get()) return false

        // displayInterval is in seconds, so 30 becomes 30000 ms. Zero or a negative value turns
        // throttling off.
        val interval = slotInfo.displayInterval * 1000
        if (interval <= 0) {
            return true
        }

        // 计算上次展示时间
        val lastShowTime = context.adRequestManager.getLastShowTime(slotInfo.adType, slotInfo.slotId, -1L)
        // The -1 default means no show has been recorded for this type and slot, so the first show
        // is always allowed.
        if (lastShowTime < 0) {
            return true
        }
        val delta = System.currentTimeMillis() - lastShowTime
        if (delta < interval) {
            context.logger.info("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[ShowAd] ${slotInfo.adType.value} canShow false, the display interval is not reached，still need: ${interval - delta}")
            return false
        }

        return true
    }

    /**
     * 关闭广告
     * @param unitId 广告单元ID
     */
    fun closeAd(unitId: String) {
        // 检查槽位是否已销毁
        if (destroyed.get()) return

        val unit: AdUnit? = adUnitManager.findShowingAd(unitId)
        // Closing an Idle unit is only logged, and close is still called. An unknown ID does
        // nothing.
        if (unit?.status == AdUnit.Status.Idle) {
            context.logger.info("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "Warning!, ad is not shown before closed!")
        }

        unit?.close()
    }

    /**
     * 是否可展示广告
     */
    fun isReadyToShow(): Boolean {
        if (destroyed.get()) {
            return false
        }

        // 如果缓存缓存为空，尝试去加载
        if (adUnitManager.clearInvalidAds() == 0) {
            // An empty cache starts a load but still reports not ready, so the caller has to ask
            // again later.
            requestAd()
            return false
        }
        return canShow()
    }

    /**
     * 请求加载广告
     * 把回调新增到队列中，在加载结束后进行通知
     */
    fun requestAd(callback: ((Boolean) -> Unit)? = null) {
        // 检查槽位是否已销毁
        if (destroyed.get()) {
            callback?.invoke(false)
            return
        }

        // A positive count answers the callback at once; otherwise the callback waits for
        // onLoadResult. load() runs in both cases, so the cache is topped up even when ads are
        // already held.
        val count = adUnitManager.clearInvalidAds()
        if (count > 0 && callback != null) {
            callback(true)
        }

        if (callback != null && count <= 0) {
            // 添加到队列，等加载结束后再回调
            synchronized(lock) {
                pendingCallbacks.add(callback)
            }
        }

        // 调用内部加载
        loadManager.load()
    }

    /**
     * 检查广告缓存状态，槽位已销毁时返回 true
     */
    fun tryLoadAd(force: Boolean = false): Boolean {
        // 检查槽位是否已销毁
        if (destroyed.get()) return true
        return adUnitManager.isStoreEmpty(force)
    }


    /**
     * 暂停广告自动刷新
     */
    fun pauseAutoUpdate() {
        // Only banner and MREC slots are affected; other types return without any change.
        if (adType == AdType.BA || adType == AdType.MREC) {
            context.logger.info("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] ${adType.value} autoUpdate paused")

            adUnitManager.setAllMuted(true)
        }
    }

    /**
     * 恢复广告自动刷新
     */
    fun resumeAutoUpdate() {
        if (adType == AdType.BA || adType == AdType.MREC) {
            context.logger.info("[Plutus]AdSlot", AdLogger.infoLevel, slotId, "[showAd] ${adType.value} autoUpdate resumed")

            adUnitManager.setAllMuted(false)
        }
    }

    /**
     * Whether the slot has been destroyed and loads no more.
     */
    fun isExpired(): Boolean = destroyed.get()

    /**
     * Drops the ads that are no longer valid and loads the slot again.
     */
    fun clearExpiredAds() {
        requestAd()
    }

    /**
     * 获取广告
     */
    fun getAdUnit(unitId: String): AdUnit? {
        return adUnitManager.findShowingAd(unitId)
    }
}
