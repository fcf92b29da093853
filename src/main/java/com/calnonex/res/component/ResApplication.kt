/*
 * Application entry for the resource module: on creation it registers a new ResComponent with the
 * shared ComponentFactory, then runs a data-init step that only logs.
 */
package com.calnonex.res.component

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class ResApplication : Application(), ComponentModule {
    val TAG = "ResApplication"
    override fun initModuleApp(application: Application) {
        ComponentFactory.instance.setResComponent(ResComponent())
    }

    fun initModuleData(application: Application) {
        Log.d(TAG, "init Res data")
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }


}
