package com.cydelor.home.utils

import android.app.Application
import com.cydelor.base.manager.TemplateSourceManager

/** Start-up data of the home module: the template source reads its caches with the application context. */
class StartupDataHelper private constructor() {
    companion object {
        private val helper by lazy { StartupDataHelper() }

        fun getInstance(): StartupDataHelper? = helper
    }

    fun init(application: Application) {
        TemplateSourceManager.instance.setAppContext(application)
    }
}
