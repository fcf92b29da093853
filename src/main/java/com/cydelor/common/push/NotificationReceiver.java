/*
 * Handles the broadcast sent when a push notification is tapped or cancelled. It removes the shown
 * notification by id and unwraps the target intent carried in the realIntent extra. It then offers
 * that intent to FireBaseAction, and starts it as an activity only if that call does not handle
 * it.
 */
package com.cydelor.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydelor.common.push.pushCore.FireBaseAction;
import com.cydelor.common.push.pushCore.NotifyHelper;
import com.cydelor.common.utils.LogUtil;

/**
 * NotificationReceiver
 * -----------------------------------------------
 * description: notification click receive
 */
public class NotificationReceiver extends BroadcastReceiver {


    public static final String NOTIFY_ID = "notify_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.c("info","messageId:" + intent.getStringExtra("messageId"));
        // -1 is the sentinel for a missing notify_id extra, so only a real id triggers removal.
        int notifyId = intent.getIntExtra(NOTIFY_ID,-1);
        if (notifyId != -1) {
            NotifyHelper.getInstance().removeNotify(notifyId);
        }
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent == null) {
            return;
        }

        notifyId = intent.getIntExtra(NOTIFY_ID,-1);
        if (notifyId != -1) {
           NotifyHelper.getInstance().removeNotify(notifyId);
        }

        String action = intent.getAction();
        // A cancel broadcast stops here after the removal, so its target intent is neither
        // dispatched nor started.
        if (null!=action && action.endsWith(".push.cancel.action")) {
            return;
        }
        // A true result means FireBaseAction consumed the intent itself, so no activity is
        // launched.
        boolean dispose = FireBaseAction.getInstance().dispatchIntent(context, realIntent);
        if (dispose) {
            return;
        }
        // NEW_TASK is required because startActivity is called from a receiver context rather than
        // an activity; CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of
        // stacking a copy.
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(realIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
