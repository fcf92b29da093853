package com.cydelor.plutussdk.manager

import android.app.Activity

/**
 * What AdLifecycleManager tells Plutus about the app: each created activity, the move to the
 * foreground (true on the cold start) and the move to the background.
 */
interface AppStateListener {
    fun onActivityCreated(activity: Activity)

    fun onForeground(coldStart: Boolean)

    fun onBackground()
}
