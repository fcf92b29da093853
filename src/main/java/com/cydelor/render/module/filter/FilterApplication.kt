package com.cydelor.render.module.filter

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Filter module's Application class, named by EnumComponentType: registers its component with
 * ComponentFactory when the launch code starts the registered modules.
 */
class FilterApplication : Application(), ComponentModule {

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().filterComponent = FilterComponent()
    }
}
