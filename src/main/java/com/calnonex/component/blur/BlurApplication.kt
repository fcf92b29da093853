package com.calnonex.component.blur

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Blur module's Application class, named by EnumComponentType.BLUR: registers its component
 * with ComponentFactory when the launch code starts the registered modules.
 */
class BlurApplication : Application(), ComponentModule {

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().blurComponent = BlurComponent()
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }
}
