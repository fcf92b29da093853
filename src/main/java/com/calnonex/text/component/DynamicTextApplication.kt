package com.calnonex.text.component

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Text module's Application class, named by EnumComponentType.TEXT: registers its component
 * with ComponentFactory when the launch code starts the registered modules.
 */
class DynamicTextApplication : Application(), ComponentModule {

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().dynamicTextComponent = DynamicTextComponent(application)
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }
}
