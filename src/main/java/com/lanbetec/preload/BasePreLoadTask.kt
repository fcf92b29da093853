package com.lanbetec.preload

import android.content.Context
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cydelor.base.bean.TemplateItem

abstract class BasePreLoadTask constructor(
    val activity: FragmentActivity
) : OnBackPressedCallback(true), DefaultLifecycleObserver {

    val applicationContext: Context = activity.applicationContext

    // Java-style accessor the subclasses call; renamed on the JVM so it does not clash with the
    // property's getter.
    @JvmName("hostActivity")
    fun getActivity(): FragmentActivity = activity

    fun getContext(): Context = activity

    // Property forms of the two accessors above/below, for the tasks that read them as properties.
    @get:JvmName("contextOf")
    val context: Context get() = activity

    @get:JvmName("templateItemOf")
    val templateItem: TemplateItem get() = getTemplateItem()


    /**
     * Registering here lets lifecycle events and system back presses reach this task while the
     * activity lives; the back callback is owned by the activity, so it is dropped when the
     * activity is destroyed.
     */
    init {
        activity.lifecycle.addObserver(this)
        activity.onBackPressedDispatcher.addCallback(activity, this)
    }

    companion object {
        /**
         * Throws if the bundle holds no TemplateItem under "key_mv_entry_info".
         */
        fun fromBundle(bundle: Bundle): TemplateItem = bundle.getParcelable<TemplateItem>("key_mv_entry_info")!!
    }

    abstract fun bindListeners()

    override fun onDestroy(owner: LifecycleOwner) {
        activity.lifecycle.removeObserver(this)
    }

    open fun getBackHomeAction(): Runnable? {
        return null
    }

    /**
     * 系统 back 点击
     */
    override fun handleOnBackPressed() {
        onLoadingBack()
    }

    abstract fun onLoadingBack()

    fun getTemplateItem(): TemplateItem {
        // Throws if the launching intent has no extras.
        return fromBundle(activity.intent.extras!!)
    }
}
