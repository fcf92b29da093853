package com.cydelor.slideplayer.module.transform

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Transform module's Application class, named by EnumComponentType: registers its component with
 * ComponentFactory when the launch code starts the registered modules.
 */
class TransformApplication : Application(), ComponentModule {

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().transformComponent = TransformComponent(application)
    }
}
