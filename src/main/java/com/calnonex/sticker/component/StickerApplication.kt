package com.calnonex.sticker.component

import android.app.Application
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * The Sticker module's Application class, named by EnumComponentType.STICKER: registers its
 * component with ComponentFactory when the launch code starts the registered modules.
 */
class StickerApplication : Application(), ComponentModule {

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().stickerComponent = StickerComponent()
    }

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
    }
}
