/*
 * Application entry point that, when created, registers a new StrokeComponent with
 * ComponentFactory and then logs the data initialisation.
 */
package com.calnonex.component.stroke

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class StrokeApplication : Application(), ComponentModule {

    val TAG = "StrokeApplication"


    override fun initModuleApp(application: Application) {
        ComponentFactory.instance.setStrokeComponent(StrokeComponent())
    }

    fun initModuleData(application: Application) {
        Log.d(TAG, "init Stroke data")
    }

    override fun onCreate() {
        super.onCreate()
        // Registration runs before initModuleData, and both run only after super.onCreate().
        initModuleApp(this)
        initModuleData(this)
    }
}
