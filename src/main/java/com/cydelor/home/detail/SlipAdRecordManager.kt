/*
 * Decides when a swipe-triggered interstitial may show on the detail page, and keeps a per-day
 * tally of shown ads as Gson JSON in AppSpUtils. The single instance loads or resets today's
 * Record when it is created. canShowSlipAd checks the scene, the subscription, the daily cap and
 * the swipe count, and adListener's onShown raises and saves the tally. slideCount lives only in
 * memory, so it starts at zero in each process.
 */
package com.cydelor.home.detail

import android.text.TextUtils
import com.google.gson.Gson
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdStatusHandler
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.LogUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 二级页面下滑插屏统计管理
class SlipAdRecordManager private constructor() {

    companion object {
        val instance: SlipAdRecordManager
            get() = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder: SlipAdRecordManager = SlipAdRecordManager()
    }

    /**
     * Swipes counted since the last allowed ad; it goes back to 0 only when canShowSlipAd returns
     * true.
     */
    @Volatile
    private var slideCount = 0

    /**
     * Stays null when scene "23" is off at load time, because loadRecord only assigns it inside
     * that check.
     */
    private var record: Record? = null

    private val slipThreshold = 5 //广告下滑页触发阈值

    init {
        loadRecord()
    }

    val adListener = object : AdStatusHandler() {
        override fun onClosed() {}

        override fun onShown() {
            EventReporter.trackEvent("ad_template_slide_int_show")
            // Raises the daily count and writes it back at once, so the cap of 3 in canShowSlipAd
            // holds across restarts.
            record!!.count++
            persistRecord()
        }

        override fun onShowFailed() {}

        override fun onRewarded() {}
    }

    private fun loadRecord() {
        if (AdManager.isSceneEnabled("23")) {
            val json = AppSpUtils.detailSlipAdShowCount
            if (TextUtils.isEmpty(json)) {
                LogUtil.log("DetailSlipAdRecord", "自然天保存数据为空新建记录")
                createRecord()
            } else {
                record = Gson().fromJson(json, Record::class.java)
                LogUtil.log("DetailSlipAdRecord", "本地记录数据 ：$record")
                // Uses the same yyyy-MM-dd pattern as createRecord, so a record saved today
                // compares equal as a plain string.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                val localDate = record?.day
                if (localDate.equals(today)) {
                    LogUtil.log("DetailSlipAdRecord", "本地记录数据日期与当前日期一致")
                } else {
                    LogUtil.log("DetailSlipAdRecord", "本地记录数据日期与当前日期不一致，刷新")
                    createRecord()
                }
            }
        }
    }

    private fun createRecord() {
        record = Record()
        val dataFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        record?.day = dataFormat.format(Date())
        record?.count = 0
        val json = Gson().toJson(record)
        LogUtil.log("DetailSlipAdRecord", "保存数据 ： $json")
        AppSpUtils.detailSlipAdShowCount = json
    }

    private fun persistRecord() {
        val json = Gson().toJson(record)
        LogUtil.log("DetailSlipAdRecord", "保存数据 ： $json")
        AppSpUtils.detailSlipAdShowCount = json
    }

    fun canShowSlipAd(): Boolean {
        if (!AdManager.isSceneEnabled("23")) {
            LogUtil.log("DetailSlipAdRecord", "二级页面滑动插屏场景控制关闭")
            return false
        }
        val isSub: Boolean = PurchaseManager.isSubscribed(false)
        if (isSub) {
            LogUtil.log("DetailSlipAdRecord", "二级页面滑动插屏订阅控制关闭")
            return false
        }
        if (record == null) {
            loadRecord()
        }
        // Checked before the swipe counting, so once 3 ads have shown today, further swipes are
        // not counted at all.
        if (record!!.count >= 3) {
            LogUtil.log("DetailSlipAdRecord", "滑动插屏达到单自然日3次上线")
            return false
        }
        // With a threshold of 5, calls that find slideCount at 0 to 3 return false and raise it to
        // 1 to 4; the fifth call finds 4 and returns true.
        if (slideCount < slipThreshold - 1) {
            slideCount++
            LogUtil.log("DetailSlipAdRecord", "当前滑动次数 ： $slideCount")
            return false
        }
        LogUtil.log("DetailSlipAdRecord", "达到滑动插屏阈值 ： $slipThreshold")
        EventReporter.trackEvent("ad_template_slide_int_position")
        slideCount = 0
        return true
    }

    class Record {
        var day: String? = null
        var count: Int = 0

        override fun toString(): String {
            return "record day : $day, recordCount : $count"
        }
    }

}
