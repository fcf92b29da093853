/*
 * Application class for the sketch module: on creation it registers a new SketchComponent with the
 * ComponentFactory singleton, then logs a debug message for data setup.
 */
package com.cydelor.render.module.sketch

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class SketchApplication: Application(), ComponentModule {
    val TAG = "SketchApplication"
    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().setSketchComponent(SketchComponent())
    }

    fun initModuleData(application: Application) {
        Log.d(TAG, "init Sketch data")
    }

    override fun onCreate() {
        super.onCreate()

        // Registers the component before the data step, which only logs.
        initModuleApp(this)
        initModuleData(this)
    }
}
