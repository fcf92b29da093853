/*
 * Registers a fresh SegmentComponent on the shared ComponentFactory when the application starts,
 * then logs a data-init message.
 */
package com.calnonex.component.segment

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class SegmentApplication : Application(), ComponentModule {
    private val TAG = "SegmentApplication"

    override fun initModuleApp(application: Application) {
        // Each call replaces the factory's segmentComponent with a new instance.
        ComponentFactory.getInstance().segmentComponent = SegmentComponent()
    }

    fun initModuleData(application: Application) {
        Log.d(TAG, "init Segment data")
    }

    override fun onCreate() {
        super.onCreate()
        // Module setup runs before the data step.
        initModuleApp(this)
        initModuleData(this)
    }
}
