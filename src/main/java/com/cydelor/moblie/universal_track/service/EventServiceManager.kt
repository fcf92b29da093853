/*
 * Keeps one process-wide manager that starts the event service, binds to it and keeps the
 * resulting EventInterface proxy in processBinder. init must run first. It stores the application,
 * listener and error callback, starts the service, and registers process-lifecycle and
 * activity-creation hooks that restart the service when multi-process mode is on and the event
 * process is not found. Bind results arrive at serviceConnection, which sets or clears
 * processBinder and EventProcessEventReceiver.processBound. A failure while connecting turns
 * multi-process mode off, reports the error, unbinds, and stops the service or kills its process.
 * Liveness is judged from the pid held by EventProcessEventReceiver against the system's
 * running-process list.
 */
package com.cydelor.moblie.universal_track.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.cydelor.moblie.universal_track.TrackChannelRegistry
import com.cydelor.moblie.universal_track.TrackLog

internal class EventServiceManager private constructor(): LifecycleEventObserver {

    /**
     * The remote proxy stays null until a connection succeeds and goes back to null on disconnect,
     * so callers must check it before use.
     */
    var processBinder: EventInterface? = null

    private var eventListener: EventListener? = null

    private var application: Application? = null

    private var connectionErrorListener: ((Throwable) -> Unit)? = null

    companion object {

        /**
         * The one instance comes from SingletonHolder and is created the first time the companion
         * is touched.
         */
        private val instance: EventServiceManager = SingletonHolder.getManager()

        fun getInstance(): EventServiceManager {
            return instance
        }
    }

    /**
     * Later calls such as rebindEventProcess and startEventProcessNow dereference application with
     * !!, so they throw NullPointerException if made before init. Each further call to init adds
     * another lifecycle observer and another set of activity callbacks.
     */
    fun init(application: Application, eventListener: EventListener, connectionErrorListener: ((Throwable) -> Unit)?) {
        this.eventListener = eventListener
        this.application = application
        this.connectionErrorListener = connectionErrorListener
        TrackLog.logInfo("UniversalTracker", "Call start event Process method in EventServiceManager init")
        startEventProcess(application.applicationContext)
        val processLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(this)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Every activity creation in multi-process mode runs a liveness check, which
                // queries the running-process list, before it decides to start the service.
                if (!TrackChannelRegistry.getInstance().isMultiProcess) {
                    return
                }
                if (!isEventProcessAlive()) {
                    TrackLog.logInfo("UniversalTracker", "Call start event Process method in onActivityCreated")
                    startEventProcess(application.applicationContext!!)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        })

    }

    /**
     * The same connection object is passed to bindService and unbindService, and the platform
     * requires this to match a bind to its unbind.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // When multi-process mode is off, the callback leaves processBinder unset and does not
            // mark the process bound.
            if (!TrackChannelRegistry.getInstance().isMultiProcess) {
                TrackLog.logDebug("UniversalTracker", "MultiProcess mode has been close interrupt connect")
                return
            }
            try {
                // With a null binder, the callback starts or binds again instead of storing
                // anything.
                if (service == null) {
                    TrackLog.logError("UniversalTracker", "onServiceConnected called but service IBinder is null")
                    if (isEventProcessAlive()) {
                        TrackLog.logInfo("UniversalTracker", "Call start event Process method in onServiceConnected")
                        startEventProcessNow()
                    } else {
                        bindEventProcess(application!!)
                    }
                    return
                }
                getInstance().also {
                    // A repeated callback for the binder already held while marked bound returns
                    // early, so the listener is notified only once per connection.
                    if (it.processBinder?.asBinder() == service && EventProcessEventReceiver.processBound) {
                        TrackLog.logInfo("UniversalTracker", "already bind eventService return")
                        return
                    }
                    it.processBinder = EventInterface.Stub.asInterface(service)
                    TrackLog.logInfo("UniversalTracker", "mainProcessImpl object ----> ${it}.mainProcessImpl")
                    if (it.processBinder == null) {
                        if (isEventProcessAlive()) {
                            TrackLog.logInfo("UniversalTracker", "Call start event process method in service asInterface is null")
                            startEventProcessNow()
                        } else {
                            TrackLog.logInfo("UniversalTracker", "Call bind event process method in service asInterface is null")
                            bindEventProcess(application!!)
                        }
                        return
                    }
                    // The listener runs before processBound becomes true, so code inside it still
                    // sees the unbound state.
                    it.eventListener?.onServiceConnected()
                    EventProcessEventReceiver.processBound = true
                    TrackLog.logError("UniversalTracker", "Connected to Event Process")

                }
            } catch (e: Throwable) {
                TrackLog.logError("UniversalTracker","occur error is onService Connect Method msg ----> ${e.message}")
                // Fall back to single-process mode and tear down the event process
                TrackChannelRegistry.getInstance().isMultiProcess = false
                EventProcessEventReceiver.processBound = false
                connectionErrorListener?.invoke(e)
                TrackLog.logError("UniversalTracker", "downGradeListener has been called")
                // The connection is released first. stopEventProcess then stops the service and
                // kills the process by its recorded pid if it is still found.
                unbindEventProcess()
                stopEventProcess()
            }

        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Both flags are cleared so the next connection is treated as new and not skipped as a
            // duplicate. The unbind broadcast is limited to this package.
            EventProcessEventReceiver.processBound = false
            getInstance().processBinder = null
            val intent = Intent().apply {
                action = "gx.action.process.event.unbind"
                `package` = application?.packageName
            }
            application?.sendBroadcast(intent)
        }

    }

    private object SingletonHolder {
        private val holderInstance = EventServiceManager()

        fun getManager(): EventServiceManager {
            return holderInstance
        }
    }

    private fun bindEventProcess(context: Context) {
        TrackLog.logError("UniversalTracker", "Bind event process method has been called")
        try {
            // The flags omit BIND_AUTO_CREATE, so this bind does not create the service. The
            // connection is made once the service exists, which is why startEventProcess is a
            // separate step.
            context.bindService(Intent(context, EventService::class.java), serviceConnection, Context.BIND_ABOVE_CLIENT)
        } catch (e: Exception) {
            TrackLog.logError("UniversalTracker", "bind event Process with exception  -->${e.message}")
        }
    }

    private fun startEventProcess(context: Context) {
        try {
            TrackLog.logError("UniversalTracker", "start event Process method has been called")
            // Exceptions from startService, such as the IllegalStateException newer platforms
            // throw for background starts, are logged and swallowed. The caller gets no signal
            // that the start failed.
            context.startService(Intent(context, EventService::class.java))
        } catch (e: Exception) {
            TrackLog.logError("UniversalTracker", "start event Process with exception  -->${e.message}")
        }
    }

    private fun stopEventProcess() {
        application?.stopService(Intent(application, EventService::class.java))
        if (isEventProcessAlive()) {
            try {
                TrackLog.logError("UniversalTracker", "kill event process with pid : ${EventProcessEventReceiver.pid}")
                // Process.killProcess works only on processes the caller is allowed to kill, such
                // as those of the same uid. Any throwable is ignored.
                Process.killProcess(EventProcessEventReceiver.pid)
            } catch (t: Throwable){}
        }
    }

    private fun unbindEventProcess() {
        application?.unbindService(serviceConnection)
    }

    fun rebindEventProcess() {
        bindEventProcess(application!!)
    }

    // The event service runs in the app's ":event" process; it is alive when a process with the recorded pid and that name exists
    fun isEventProcessAlive(): Boolean {
        TrackLog.logInfo("UniversalTracker", "Call check event Process is alive method")
        // A pid of 0 means no start broadcast has been recorded, and the process counts as dead.
        // For example, with package com.example.app and recorded pid 1234, an entry with pid 1234
        // named com.example.app:event returns true. A pid 1234 entry with another name returns
        // false and clears processBound.
        if (EventProcessEventReceiver.pid != 0) {
            val am = (application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            val runningAppProcesses = am.runningAppProcesses
            // A null process list returns false without clearing processBound, unlike the two
            // other dead cases.
            if (runningAppProcesses == null) {
                return false
            }
            runningAppProcesses.forEach {
                if (it.pid == EventProcessEventReceiver.pid && "${application?.applicationContext?.packageName}:event" == it.processName) {
                    TrackLog.logInfo("UniversalTracker", "Check result : event Process is alive with pid : ${it.pid}")
                    return true
                }
            }
            EventProcessEventReceiver.processBound = false
        } else {
            EventProcessEventReceiver.processBound = false
        }
        TrackLog.logInfo("UniversalTracker", "Check result : event Process is dead")
        return false
    }

    fun startEventProcessNow() {
        // This is the public entry point that the connection callbacks use to restart the service,
        // and it needs init to have run.
        startEventProcess(application!!)
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app's first activity starts and ON_STOP some
     * time after its last activity stops. Both events restart a dead event process, and every
     * other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!TrackChannelRegistry.getInstance().isMultiProcess) {
            return
        }
        // Comparing event names gives the same result as comparing the enum constants directly.
        if (event.name == Lifecycle.Event.ON_START.name && !isEventProcessAlive()) {
            TrackLog.logInfo("UniversalTracker", "Check event Process when app onStart and Result is : event process is dead")
            TrackLog.logInfo("UniversalTracker", "Call start event Process method in App ON_START")
            startEventProcess(application?.applicationContext!!)
        } else if (event.name == Lifecycle.Event.ON_STOP.name && !isEventProcessAlive()) {
            TrackLog.logInfo("UniversalTracker", "Check event Process when app onStop and Result is : event process is dead")
            TrackLog.logInfo("UniversalTracker", "Call start event Process method in App ON_STOP")
            startEventProcess(application?.applicationContext!!)
        }
    }

}
