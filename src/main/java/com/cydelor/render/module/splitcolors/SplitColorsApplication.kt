package com.cydelor.render.module.splitcolors

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Split colours module's Application class, named by EnumComponentType.SPLITCOLORS: registers
 * its component with ComponentFactory when the launch code starts the registered modules.
 */
class SplitColorsApplication : Application(), ComponentModule {

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().splitColorsComponent = SplitColorsComponent()
    }
}
