/*
 * Routes analytics events and commands either to channels registered in this process or, in
 * multi-process mode, over a binder to a separate event process. Events sent before ready is true,
 * or while that process is unbound, are buffered in tempStoreEvents on the executor and replayed
 * by the next successful send or by the switch to ready. ready becomes true right away in
 * single-process init, when the service reports a connection, or on downgrade, which registers
 * FaceBook and Firebase locally and clears multi-process mode. Reading universalConfig before a
 * successful init throws UninitializedPropertyAccessException.
 */
package com.cydelor.moblie.universal_track

import android.text.TextUtils
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.bean.TempStoreEvent
import com.cydelor.moblie.universal_track.service.EventListener
import com.cydelor.moblie.universal_track.service.EventProcessEventReceiver
import com.cydelor.moblie.universal_track.service.EventServiceManager
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class UniversalTracker private constructor() {

    private lateinit var universalConfig: UniversalConfig
    @Volatile
    private var ready = false
    @Volatile
    private var flushing = false
    /**
     * Events waiting for replay; written and drained on pool threads while holding this list's own
     * monitor.
     */
    private val tempStoreEvents: MutableList<TempStoreEvent> = ArrayList()
    private var executor: ThreadPoolExecutor? = null
    private val globalListeners: MutableList<GlobalEventTrackListener> = ArrayList()


    companion object {
        private const val TAG = "UniversalTracker"
        // Renames the generated getter so it does not clash on the JVM with getInstance(); lazy's
        // default synchronized mode builds one tracker.
        @get:JvmName("lazyInstance")
        private val instance: UniversalTracker by lazy {
            UniversalTracker()
        }

        fun getInstance(): UniversalTracker {
            return instance
        }
    }

    /**
     * Listener handed to EventServiceManager: once the event process connects, buffered events are
     * replayed before the caller's connectCallback runs.
     */
    private val serviceConnectionListener: EventListener = object : EventListener.Stub() {
        override fun onServiceConnected() {
            TrackLog.logDebug(TAG, "UT event process Connected")
            setReadyAndFlush(true)
            universalConfig.connectCallback?.invoke()
        }
    }

    init {
        initExecutor()
    }

    /**
     * Fallback passed to EventServiceManager: registers FaceBook and Firebase here, clears
     * isMultiProcess so later sends take the local path, and queues a replay. shutdown() still
     * runs the queued flush task before the caller's listener receives the Throwable.
     */
    private var downGradeListener: ((Throwable) -> Unit) = {
        TrackLog.logError(TAG, "downGrade use normal mode")
        TrackChannelRegistry.getInstance().registerIsolateChannels(universalConfig)
        universalConfig.isMultiProcess = false
        setReadyAndFlush(true)
        executor?.shutdown()
        universalConfig.downGradeListener?.invoke(it)
    }

    /**
     * Goes straight to the local registry, skipping the ready check, buffering and global
     * listeners, so a tag held only by the event process is logged and dropped.
     */
    fun trackEvent(eventChannelTag: String, eventData: EventData) {
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.eventKey)) {
            TrackLog.logError(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }
        TrackChannelRegistry.getInstance().sendEvent(eventChannelTag, eventData)
    }

    fun trackFacebookEvent(eventData: EventData) {
        trackEventInternal("FaceBook", eventData)
    }

    fun trackFireBaseEvent(eventData: EventData) {
        trackEventInternal("FireBase", eventData)
    }

    fun addGlobalListener(listener: GlobalEventTrackListener) {
        globalListeners.add(listener)
    }


    fun setDebug(isDebug: Boolean) {
        TrackLog.setEnabled(isDebug)
    }

    /**
     * Uses a local channel when one exists, otherwise forwards on a pool thread if multi-process
     * mode is on and the process is bound; in every other case the command is not sent.
     */
    fun exeCommend(commendChannelTag: String, commendData: CommendData) {
        if (TextUtils.isEmpty(commendChannelTag) || TextUtils.isEmpty(commendData.exeCommend)) {
            TrackLog.logError(TAG, "exeCommend  error : commendChannelTag or exeCommend can not be empty")
            return
        }
        if (TrackChannelRegistry.getInstance().hasChannel(commendChannelTag)) {
            TrackChannelRegistry.getInstance().sendCommend(commendChannelTag, commendData)
        } else if (universalConfig.isMultiProcess && EventProcessEventReceiver.processBound) {
            executor?.execute {
                EventServiceManager.getInstance().processBinder?.sendCommand(commendChannelTag, commendData)
            }
        }
    }

    /**
     * Local registry only, with no forwarding to the event process.
     */
    fun sendCommend(commendChannelTag: String, commendData: CommendData) {
        if (TextUtils.isEmpty(commendChannelTag) || TextUtils.isEmpty(commendData.exeCommend)) {
            TrackLog.logError(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }
        TrackChannelRegistry.getInstance().sendCommend(commendChannelTag, commendData)

    }

    /**
     * Locking the tracker keeps concurrent inits from interleaving. An invalid config returns
     * early and leaves the tracker not ready. In multi-process mode ready stays false until
     * onServiceConnected or the downgrade, and a null application throws NullPointerException.
     */
    fun init(config: UniversalConfig) {
        synchronized(this) {
            if (!checkConfigValid(config)) return
            this.universalConfig = config
            TrackLog.setEnabled(config.isDebug)
            if (config.isMultiProcess) {
                EventServiceManager.getInstance().init(config.application!!, serviceConnectionListener, downGradeListener)
                TrackChannelRegistry.getInstance().registerChannels(config)
            } else {
                TrackChannelRegistry.getInstance().registerChannels(config)
                setReadyAndFlush(true)
            }
        }
    }

    fun isReady(): Boolean {
        return ready
    }

    /**
     * Swaps the config and registers FaceBook and Firebase locally regardless of isMultiProcess,
     * without touching ready.
     */
    fun updateConfig(config: UniversalConfig) {
        this.universalConfig = config
        TrackLog.setEnabled(config.isDebug)
        TrackChannelRegistry.getInstance().registerIsolateChannels(universalConfig)
    }
    fun trackAdjustEvent(eventData: EventData){
        trackEventInternal("Adjust", eventData)
    }


    /**
     * Main routing path; restore is true only for replays from scheduleTempFlush, so a replayed
     * event does not schedule another flush.
     */
    fun trackEventInternal(eventChannelTag: String, eventData: EventData, restore: Boolean = false) {
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.eventKey)) {
            TrackLog.logError(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty")
            return
        }
        if (!ready) {
            enqueueEvent(eventChannelTag, eventData)
            return
        }
        // A local hit sends on the calling thread, notifies listeners and then triggers a replay
        // of anything buffered.
        if (TrackChannelRegistry.getInstance().hasChannel(eventChannelTag)) {
            TrackChannelRegistry.getInstance().sendEvent(eventChannelTag, eventData)
            notifyGlobalListeners(eventChannelTag, eventData)
            if (!restore) scheduleTempFlush()
        } else if (universalConfig.isMultiProcess) {
            if (EventProcessEventReceiver.processBound) {
                // If the binder call throws, the process is restarted or rebound, but this event
                // is not retried; listeners are notified either way.
                executor?.execute {
                    try {
                        EventServiceManager.getInstance().processBinder?.sendEvent(eventChannelTag, eventData)
                    } catch (throwable: Throwable) {
                        checkEventProcessAndRebind()
                    }
                    notifyGlobalListeners(eventChannelTag, eventData)
                }
                if (!restore) scheduleTempFlush()
            } else {
                //缓存事件
                enqueueEvent(eventChannelTag, eventData)
                checkEventProcessAndRebind()
            }
        }
    }

    /**
     * The add runs on a pool thread under the list's lock, so it waits for any drain in progress
     * and lands after its clear().
     */
    private fun enqueueEvent(eventChannelTag: String, eventData: EventData) {
        executor?.execute {
            synchronized(tempStoreEvents) {
                tempStoreEvents.add(TempStoreEvent(eventChannelTag, eventData))
            }
            TrackLog.logError(TAG, "UniversalTracker not ready restore to temp : $eventData")
        }
    }


    /**
     * Starts the event process if it is not alive, otherwise rebinds to it.
     */
    private fun checkEventProcessAndRebind() {
        val manager: EventServiceManager = EventServiceManager.getInstance()
        if (!manager.isEventProcessAlive()) {
            TrackLog.logInfo(TAG, "Call start event Process method in Stat checkEventProcessAndRebind")
            manager.startEventProcessNow()
        } else {
            TrackLog.logInfo(TAG, "Call bind event Process method in Stat checkEventProcessAndRebind")
            manager.rebindEventProcess()
        }
    }


    /**
     * Only appId, appName and channelConfigs are checked; a null application is caught later by
     * init's !!.
     */
    private fun checkConfigValid(config: UniversalConfig): Boolean {
        if (TextUtils.isEmpty(config.appId)) {
            TrackLog.logError(TAG, "UniversalTracker init error : appId can not be empty")
            return false
        }
        if (TextUtils.isEmpty(config.appName)) {
            TrackLog.logError(TAG, "UniversalTracker init error : appName can not be empty")
            return false
        }
        if (config.channelConfigs.isNullOrEmpty()) {
            TrackLog.logError(TAG, "UniversalTracker init error : channelInitConfig can not be empty")
            return false
        }
        return true
    }

    private fun initExecutor() {
        val threadFactory: ThreadFactory = TrackThreadFactory()
        val poolSize = 4
        val maxPoolSize = poolSize * 2
        val aliveTime = 7L
        // Four core threads, up to eight, with idle extras reclaimed after 7 s and a queue of 50.
        // Extra threads start only when the queue is full, so with 4 running and 50 queued, tasks
        // 55–58 start threads 5–8, and task 59 runs on the submitting thread under
        // CallerRunsPolicy.
        executor = ThreadPoolExecutor(poolSize, maxPoolSize, aliveTime, TimeUnit.SECONDS, LinkedBlockingQueue(50), threadFactory, ThreadPoolExecutor.CallerRunsPolicy())
    }

    private fun notifyGlobalListeners(eventChannelTag: String, eventData: EventData) {
        // The catch wraps the whole loop, so one listener's exception skips the listeners after
        // it.
        try {
            for (listener in globalListeners) {
                listener.onEvent(eventChannelTag, eventData)
            }
        } catch (exception: Exception) {
            TrackLog.logError(TAG, "notifyGlobalTrackListener with error : " + exception.message)
        }
    }

    private fun scheduleTempFlush() {
        // Cheap unlocked check so normal sends skip the executor when nothing is buffered.
        if (flushing || tempStoreEvents.size == 0) return
        executor?.execute {
            // An event re-buffered during replay comes through enqueueEvent as a separate task
            // that blocks on this lock, so it is added after clear() and kept.
            synchronized(tempStoreEvents) {
                flushing = true
                try {
                    if (tempStoreEvents.size > 0) {
                        for (tempStoreEvent in tempStoreEvents) {
                            val eventChannelTag = tempStoreEvent.eventChannelTag!!
                            val eventData = tempStoreEvent.eventData!!
                            trackEventInternal(eventChannelTag, eventData, true)
                            TrackLog.logError(TAG, "trackEvent tempStore event : $tempStoreEvent")
                        }
                        tempStoreEvents.clear()
                    }
                } catch (throwable: Throwable) {
                    TrackLog.logError(TAG, "trackEvent tempStore event with exception: " + throwable.message)
                } finally {
                    flushing = false
                }
            }
        }
    }

    private fun setReadyAndFlush(ready: Boolean) {
        // The volatile write comes first so that sends from this point bypass the buffer while the
        // replay is queued.
        this.ready = ready
        if (ready) {
            scheduleTempFlush()
        }
    }

}
