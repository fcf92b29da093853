/*
 * Routes analytics events from the app to three platforms through the shared UniversalTracker
 * singleton. Four fixed Adjust events take their names from string resources, while generic events
 * always go to Firebase and also go to Facebook when their name is in the facebookEventNames allow
 * list. For string parameters, EventDataCreator builds the payload. The integer path builds a
 * CustomEventData with a Bundle itself and hands that same object to both trackers. A null
 * parameter map falls back to the plain event path.
 */
package com.cydelor.base.event

import android.os.Bundle
import android.text.TextUtils
import com.cydelor.base.StringResources
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CustomEventData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.bean.EventDataCreator

/**
 * Has no instance state, so callers reach every method through the companion object, as in
 * EventReporter.onEvent(...).
 */
class EventReporter {

    /**
     * 埋点分为三类：
     *
     * - Firebase埋点
     * - Facebook埋点
     * - Adjust埋点
     */
    companion object EventSender {
        /**
         * Adjust
         */
        fun trackAdjustAdShow() {
            // The event name is a string resource looked up through the app-wide context on each
            // call. Each Adjust method therefore sends one fixed name with no parameters, and the
            // three below follow the same shape.
            UniversalTracker.getInstance().trackAdjustEvent(
                EventDataCreator.createAdjustEventData(
                    AppContextProvider.getContext().getString(StringResources.adjust_ad_show)
                )
            )
        }

        /**
         * Adjust
         */
        fun trackAdjustTemplateClick() {
            UniversalTracker.getInstance().trackAdjustEvent(
                EventDataCreator.createAdjustEventData(
                    AppContextProvider.getContext().getString(StringResources.adjust_template_click_event)
                )
            )
        }

        /**
         * Adjust
         * 展示插屏广告时触发
         */
        fun trackAdjustInterstitialShow() {
            UniversalTracker.getInstance().trackAdjustEvent(
                EventDataCreator.createAdjustEventData(
                    AppContextProvider.getContext().getString(StringResources.adjust_interstitial_show)
                )
            )
        }

        /**
         * Adjust
         * 展示激励广告时触发
         */
        fun trackAdjustRewardShow() {
            UniversalTracker.getInstance().trackAdjustEvent(
                EventDataCreator.createAdjustEventData(
                    AppContextProvider.getContext().getString(StringResources.adjust_reward_show)
                )
            )
        }

        /**
         * Firebase  and Facebook
         *
         */
        fun trackEvent(eventName: String) {
            // An empty name is dropped before either tracker is called, so nothing is sent
            // anywhere.
            if (TextUtils.isEmpty(eventName))
                return;

            // Membership is an exact, case-sensitive match against the list. For example,
            // "ad_show" goes to Facebook and Firebase, while "AD_SHOW" or "home_click" goes to
            // Firebase only.
            if (facebookEventNames.contains(eventName)) {
                // Facebook
                UniversalTracker.getInstance().trackFacebookEvent(
                    EventDataCreator.createFaceBookEventData(
                        eventName
                    )
                )
            }

            // Firebase
            UniversalTracker.getInstance().trackFireBaseEvent(
                EventDataCreator.createFireBaseEventData(
                    eventName
                )
            )
        }

        /**
         * Firebase  and Facebook
         *
         */
        fun trackEventWithParam(eventName: String, key: String, value: String) {
            // Only the name and key are checked, so an empty value is still sent. For example,
            // ("ad_show", "type", "") reaches both trackers with type mapped to an empty string.
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(key))
                return;

            // The single-entry map gives the event exactly one parameter. The nulls before it fill
            // the creators' positional arguments: three for Facebook and four for Firebase.
            val map = mapOf(key to value)
            if (facebookEventNames.contains(eventName)) {
                // Facebook
                UniversalTracker.getInstance().trackFacebookEvent(
                    EventDataCreator.createFaceBookEventData(
                        eventName,
                        null,
                        null,
                        null,
                        map
                    )
                )
            }

            // Firebase
            UniversalTracker.getInstance().trackFireBaseEvent(
                EventDataCreator.createFireBaseEventData(
                    eventName,
                    null,
                    null,
                    null,
                    null,
                    map
                )
            )
        }

        /**
         * Firebase  and Facebook
         */
        fun trackEventWithParams(eventName: String, map: Map<String, String>?) {
            // A null map falls back to trackEvent, which applies the empty-name check. A non-null
            // map, even an empty one, skips that check and sends the name as given.
            if (map == null) {
                trackEvent(eventName)
                return
            }

            if (facebookEventNames.contains(eventName)) {
                // Facebook
                UniversalTracker.getInstance().trackFacebookEvent(
                    EventDataCreator.createFaceBookEventData(
                        eventName,
                        null,
                        null,
                        null,
                        map
                    )
                )
            }

            // Firebase
            UniversalTracker.getInstance().trackFireBaseEvent(
                EventDataCreator.createFireBaseEventData(
                    eventName,
                    null,
                    null,
                    null,
                    null,
                    map
                )
            )
        }

        /** The short form the screens call: the event alone, one parameter, or a parameter map. */
        fun onEvent(eventName: String) = trackEvent(eventName)

        /**
         * Delegates to trackEventWithParam, so an empty name or key drops the event on both
         * platforms without any signal.
         */
        fun onEvent(eventName: String, key: String, value: String) = trackEventWithParam(eventName, key, value)

        fun onEvent(eventName: String, params: Map<String, String>?) = trackEventWithParams(eventName, params)

        fun trackEventWithIntParams(eventName: String, map: Map<String, Int>?) {
            if (map == null) {
                trackEvent(eventName)
                return
            }
            // Unlike the string variants, this builds the payload directly with every entry stored
            // as an Int in a fresh Bundle. For example, {"count" to 3} becomes putInt("count", 3),
            // and an empty map yields an empty Bundle carrying only the event key.
            val eventData: EventData = CustomEventData()
            eventData.eventKey = eventName
            eventData.eventData = Bundle()
            if (!map.isEmpty()) {
                for (key in map.keys) {
                    val value = map[key] ?: continue
                    eventData.eventData!!.putInt(key, value)
                }
            }
            // The same EventData instance goes to both trackers, with the Facebook call made first
            // on the object that Firebase then receives.
            if (facebookEventNames.contains(eventName)) {
                // Facebook
                UniversalTracker.getInstance().trackFacebookEvent(eventData)
            }
            // Firebase
            UniversalTracker.getInstance().trackFireBaseEvent(eventData)
        }

        /**
         * Allow list for Facebook, and any name not listed here reaches Firebase only. Each event
         * scans this list linearly.
         */
        private val facebookEventNames = listOf(
            "user_country_code",
            "ad_oneweek_impression_revenue", "Ad_Impression_Revenue",
            "adltv_oneweek_top10percent", "adltv_oneweek_top20percent", "adltv_oneweek_top30percent",
            "adltv_oneweek_top40percent", "adltv_oneweek_top50percent",
            "day1_retention", "day2_retention",
            "ad_impression_top10percent", "ad_impression_top20percent", "ad_impression_top30percent",
            "ad_impression_top40percent", "ad_impression_top50percent",

            "adltv_oneday_top10percent", "adltv_oneday_top20percent", "adltv_oneday_top30percent",
            "adltv_oneday_top40percent", "adltv_oneday_top50percent", "adltv_oneday_top60percent",
            "adltv_oneday_top70percent", "adltv_oneday_top80percent", "adltv_oneday_top90percent",

            "adshow_oneday_top10percent", "adshow_oneday_top20percent", "adshow_oneday_top30percent",
            "adshow_oneday_top40percent", "adshow_oneday_top50percent", "adshow_oneday_top60percent",
            "adshow_oneday_top70percent", "adshow_oneday_top80percent", "adshow_oneday_top90percent",

            // 广告上报模版
            "ad_show", "ad_show_day1", "ad_show_day2",

            // 模版上报模版
            "home_makevideo_click_oneweektop10percent", "home_makevideo_click_oneweektop20percent", "home_makevideo_click_oneweektop30percent",
            "home_makevideo_click_oneweektop40percent", "home_makevideo_click_oneweektop50percent",

            "home_makevideo_click_onedaytop10percent", "home_makevideo_click_onedaytop20percent", "home_makevideo_click_onedaytop30percent",
            "home_makevideo_click_onedaytop40percent", "home_makevideo_click_onedaytop50percent", "home_makevideo_click_onedaytop60percent",
            "home_makevideo_click_onedaytop70percent", "home_makevideo_click_onedaytop80percent", "home_makevideo_click_onedaytop90percent"
        )
    }
}
