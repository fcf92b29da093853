/*
 * Filters app events against a configuration from IaaSettings, stores the events that feed a
 * condition, and reports each configured auto event once its conditions are satisfied. The public
 * trackEvent calls hand work to IaaInitializer.runTask. From there, dispatchEvent queues storage
 * and evaluation on IaaInitializer's single-thread executor. While configuration is null, events
 * are stored but nothing is evaluated. Once it is loaded, conditionsByEvent decides which event
 * names are kept. onConfigurationLoaded links each condition and parameter to its parent before
 * indexing conditions by the event name they select.
 */
package com.cydelor.iaa.sdk

import com.cydelor.common.utils.LogUtil
import com.cydelor.iaa.sdk.common.ConfigurationHolder
import com.cydelor.iaa.sdk.common.EventTracker
import com.cydelor.iaa.sdk.common.IaaInitializer
import com.cydelor.iaa.sdk.database.EventDao
import com.cydelor.iaa.sdk.database.EventParamEntity
import com.cydelor.iaa.sdk.database.IaaDataBase
import org.json.JSONObject
import java.util.Locale

object AutoIaaAnalytic {

    private const val TAG = "IaaAdsAnalytic2"

    private val contextLazy = lazy { IaaInitializer.getContext() }
    /**
     * Lazy, so the database instance is fetched only on first use of eventsDao, not when the
     * object is initialized.
     */
    private val eventsDaoLazy = lazy { IaaDataBase.getInstance().getEventsCltDao() }

    private val context get() = contextLazy.value
    private val eventsDao: EventDao get() = eventsDaoLazy.value

    // Conditions grouped by the app event that feeds them
    private val conditionsByEvent = mutableMapOf<String, MutableList<Condition>>()
    /**
     * The holder is given IaaSettings as its source and onConfigurationLoaded as its load
     * callback; configuration below reads through it.
     */
    private val configurationHolder = ConfigurationHolder(
        configurationProvider = { loadConfiguration() },
        onLoaded = { to -> onConfigurationLoaded(to) }
    )
    private val configuration by configurationHolder

    private fun loadConfiguration(): AutoIAAV2Configuration? {
        return IaaSettings.getAutoConfiguration()
    }

    private fun onConfigurationLoaded(autoIAAV2Configuration: AutoIAAV2Configuration?) {
        autoIAAV2Configuration?.data?.autoIAAV2?.forEach { autoEvent ->
            autoEvent.conditionsGroup.forEach { condition ->
                condition.parent = autoEvent
                condition.eventParams.forEach { eventParam ->
                    eventParam.parent = condition
                }
                // Several conditions can select the same app event, so each name maps to a list;
                // appending keeps entries already in the map.
                conditionsByEvent.getOrPut(condition.selectEventName) { mutableListOf() }
                    .add(condition)
            }
        }
        val interestedKeys = conditionsByEvent.keys.toList()
        // Stored rows for event names that no condition selects are deleted on the executor, the
        // same thread that later inserts and evaluates.
        IaaInitializer.getSingleThreadExecutor().execute { eventsDao.deleteExcept(interestedKeys) }
    }

    private fun checkAndTriggerEvent(event: AutoEvent) {
        val isSatisfied = event.isSatisfied()
        if (!isSatisfied) {
            LogUtil.log(TAG, "Event ${event.eventName} NOT satisfied!")
            return
        }
        // The event is reported only when markOnce returns true; otherwise a repeated satisfaction
        // is just logged.
        val marked = IaaSettings.markOnce(event.eventName)
        if (marked) {
            LogUtil.log(TAG, "Event ${event.eventName} occurred!")
            EventTracker.trackEvent(context, event.eventName)
        } else {
            LogUtil.log(TAG, "Event ${event.eventName} has occurred before!")
        }
        return
    }

    private fun insertEventParam(
        eventId: String,
        paramKey: String,
        paramValue: String
    ) {
        eventsDao.insert(EventParamEntity().apply {
            eventKey = eventId
            // The whole JSON text is lowercased, value included: key "Level" with value "Gold" is
            // stored as {"level":"gold"}.
            eventParams = JSONObject().put(paramKey, paramValue).toString().lowercase(Locale.ROOT)
        })
    }

    private fun insertEventParams(eventName: String, parameters: Map<String, String>? = null) {
        eventsDao.insert(EventParamEntity().apply {
            this.eventKey = eventName
            // With null parameters eventParams is never assigned and keeps the entity's default.
            parameters?.also { eventParams = JSONObject(it).toString().lowercase(Locale.ROOT) }
        })
    }

    private fun dispatchEvent(eventId: String, callback: (() -> Unit)?) {
        // Without configuration the callback still runs, so the event is stored, but no condition
        // is evaluated.
        if (configuration == null) {
            IaaInitializer.getSingleThreadExecutor().execute { invokeCallback(callback) }
            return
        }
        // Events that no condition selects return without running the callback, so nothing is
        // stored for them.
        if (!conditionsByEvent.containsKey(eventId)) {
            return
        }
        if (configuration != null) {
            conditionsByEvent[eventId]?.also {
                IaaInitializer.getSingleThreadExecutor().execute {
                    runNextFlow(callback, eventId, it)
                }
            }
        }
    }

    private fun runNextFlow(callback: (() -> Unit)?, eventId: String, conditionList: List<Condition>) {
        // The callback runs first on the same thread, so the row is inserted before any auto event
        // is evaluated.
        callback?.invoke()
        LogUtil.log(TAG, ">>>> App event $eventId trigger next flow <<<<")
        conditionList.forEach { condition ->
            val autoEvent = condition.parent ?: return@forEach
            // Auto events already recorded in IaaSettings are skipped without evaluating their
            // conditions.
            if (!IaaSettings.hasKey(autoEvent.eventName)) {
                checkAndTriggerEvent(autoEvent)
            } else {
                LogUtil.log(TAG, "Event ${autoEvent.eventName} has occurred before! So skip calculate!!!")
            }
        }
    }

    private fun invokeCallback(callback: (() -> Unit)?) {
        callback?.invoke()
    }

    private class TrackParam: () -> Unit {
        /**
         * All three lateinit fields must be set before invoke; reading an unset one throws
         * UninitializedPropertyAccessException.
         */
        lateinit var eventName: String
        lateinit var paramKey: String
        lateinit var paramValue: String

        override fun invoke() {
            if (configuration != null) {
                if (!conditionsByEvent.containsKey(eventName)) {
                    LogUtil.log(TAG, "Event $eventName filtered!")
                    return
                }
            }
            dispatchEvent(eventName) { insertEventParam(eventName, paramKey.lowercase(Locale.ROOT), paramValue) }
        }
    }

    /**
     * Track the event
     */
    fun trackEvent(id: String) {
        // Calls made before initialization or without a context are dropped, not queued.
        if (!IaaInitializer.isInitialized()) {
            return
        }
        if (context == null) {
            return
        }
        IaaInitializer.runTask {
            // This check only adds the "filtered" log; dispatchEvent repeats the same test.
            if (configuration != null) {
                if (!conditionsByEvent.containsKey(id)) {
                    LogUtil.log(TAG, "Event $id filtered!")
                    return@runTask
                }
            }
            dispatchEvent(id) { insertEventParams(id) }
        }
    }

    /**
     * 记录事件
     */
    fun trackEvent(id: String, parameters: Map<String, String>) {
        if (!IaaInitializer.isInitialized()) {
            return
        }
        if (context == null) {
            return
        }
        IaaInitializer.runTask {
            if (configuration != null) {
                if (!conditionsByEvent.containsKey(id)) {
                    LogUtil.log(TAG, "Event $id filtered!")
                    return@runTask
                }
            }
            val newParameters = mutableMapOf<String, String>()
            // Lowercasing makes keys that differ only in case collide, and the later one in
            // iteration order overwrites: {"Lv":"1","lv":"2"} ends as a single "lv" entry.
            parameters.forEach { (key, value) ->
                newParameters[key.lowercase(Locale.ROOT)] = value
            }
            dispatchEvent(id) { insertEventParams(id, newParameters) }
        }
    }
}
