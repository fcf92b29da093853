/*
 * Registers a StaticEditComponent with ComponentFactory, either in onCreate when this class is the
 * application or when a host calls initModuleApp through ComponentModule.
 */
package com.calnonex.component.staticedit

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class StaticEditApplication : Application(), ComponentModule {
    private val TAG = "StaticEditApplication"
    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().setStaticEditComponent(StaticEditComponent())
    }

    fun initModuleData(application: Application) {
        Log.d(TAG, "init StaticEdit data")
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }
}
