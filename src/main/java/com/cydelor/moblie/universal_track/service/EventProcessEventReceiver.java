/*
 * Reacts to broadcasts about the separate event process's lifecycle, but only when the track
 * channel registry reports multi-process mode. A start message records the process id and asks
 * EventServiceManager to rebind. An unbind message clears processBound and rebinds. A destroy
 * message clears processBound and has the process started again at once, and other actions are
 * ignored.
 */
package com.cydelor.moblie.universal_track.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydelor.moblie.universal_track.TrackChannelRegistry;
import com.cydelor.moblie.universal_track.TrackLog;

public class EventProcessEventReceiver extends BroadcastReceiver {


    /**
     * Static and volatile so that other threads see the latest value; it is 0 until a start
     * message arrives, and also when that message carries no pid extra.
     */
    public static volatile int pid = 0;
    public static volatile boolean processBound = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TrackChannelRegistry.TrackChannelRegistryCompanion.getInstance().isMultiProcess()) {
            return;
        }
        if ("gx.action.process.event.start".equals(intent.getAction())) {
           pid = intent.getIntExtra("pid",0);
           TrackLog.INSTANCE.logInfo("UniversalTracker","receive event Process message   ---> process started  with pid :"+pid);
           EventServiceManager.Companion.getInstance().rebindEventProcess();
        }else if ("gx.action.process.event.unbind".equals(intent.getAction())) {
            processBound = false;
            TrackLog.INSTANCE.logInfo("UniversalTracker","receive event Process message  ---> process unBind");
            EventServiceManager.Companion.getInstance().rebindEventProcess();

        }else if ("gx.action.process.event.destroy".equals(intent.getAction())) {
            processBound = false;
            TrackLog.INSTANCE.logInfo("UniversalTracker","receive event Process message  ---> process destroy");
            EventServiceManager.Companion.getInstance().startEventProcessNow();
        }

    }

}
