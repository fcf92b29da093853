/*
 * When the application is created, registers a new MusicComponent as the music component in the
 * ComponentFactory singleton; initModuleData then runs and does nothing.
 */
package com.cydelor.slideplayer.module.music

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class MusicApplication : Application(), ComponentModule {

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().musicComponent = MusicComponent()
    }

    fun initModuleData(application: Application) {
    }
}
