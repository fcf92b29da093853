package com.cydelor.home.utils

import android.content.Context
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.common.push.pushCore.PushManager
import com.cydelor.home.main.HomeActivity
import videomaker.music.mv.R

/**
 * The home module's part of the application start: the template source gets the application context it reads
 * its caches with, and push notifications open the home screen.
 */
class HomeAppHelper private constructor() {
    companion object {
        private val helper by lazy { HomeAppHelper() }

        fun getInstance(): HomeAppHelper? = helper
    }

    fun init(context: Context) {
        TemplateSourceManager.instance.setAppContext(context)
        PushManager.init(context.applicationContext, HomeActivity::class.java.name, R.drawable.ic_notification_small)
    }
}
