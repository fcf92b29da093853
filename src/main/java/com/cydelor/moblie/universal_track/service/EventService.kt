/*
 * Runs a service that, on creation, broadcasts a start action with its own pid inside the app
 * package, and on destruction broadcasts a destroy action. Clients that bind receive one
 * EventBinder, whose two calls check their arguments and then pass events and commands to the
 * UniversalTracker instance of the process this service runs in.
 */
package com.cydelor.moblie.universal_track.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import com.cydelor.moblie.universal_track.TrackLog
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData

internal class EventService: Service() {

    /**
     * Set in onCreate, which the system runs before any onBind, so every bind returns this same
     * binder.
     */
    private var binder: EventInterface.Stub? = null

    override fun onBind(intent: Intent): IBinder? {
        TrackLog.logError("UniversalTracker", "EventService onBind  return Binder $binder")
        return binder
    }
    override fun onCreate() {
        super.onCreate()
        TrackLog.logError("UniversalTracker", "EventService Now created")
        binder = EventBinder()
        Intent()
            .apply {
                action = "gx.action.process.event.start"
                // The pid is sent so that listeners can tell which process hosts the service.
                putExtra("pid", Process.myPid())
                `package` = packageName
            }
            .also {
                sendBroadcast(it)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        TrackLog.logError("UniversalTracker","EventService Destroyed")
        Intent().apply {
            action = "gx.action.process.event.destroy"
            `package` = packageName
        }.also {
            sendBroadcast(it)
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        TrackLog.logInfo("UniversalTracker","onStartCommand EventService onStartCommand")
        // START_REDELIVER_INTENT is 3 and START_STICKY is 1, so the bitwise or gives 3 and the
        // system treats the result as START_REDELIVER_INTENT.
        return Service.START_REDELIVER_INTENT or Service.START_STICKY
    }

    internal inner class EventBinder: EventInterface.Stub() {
        override fun sendEvent(eventChannelTag: String?, data: EventData?) {
            // A call with a null or empty tag, null data or an empty eventKey is logged and
            // dropped, so the tracker only sees complete events.
            if (eventChannelTag.isNullOrEmpty() || data == null || data.eventKey.isNullOrEmpty()) {
                TrackLog.logError("UniversalTracker", "Invalid params eventChannelTag or eventData or eventKey is null")
                return
            }
            UniversalTracker.getInstance().trackEvent(eventChannelTag, data)
        }

        override fun sendCommand(commendChannelTag: String?, data: CommendData?) {
            // This uses the same rule as sendEvent, with exeCommend as the required field.
            if (commendChannelTag.isNullOrEmpty() || data == null || data.exeCommend.isNullOrEmpty()) {
                TrackLog.logError("UniversalTracker", "Invalid params commendChannelTag or commendData or exeCommend is null")
                return
            }
            UniversalTracker.getInstance().sendCommend(commendChannelTag, data)
        }


    }
}
