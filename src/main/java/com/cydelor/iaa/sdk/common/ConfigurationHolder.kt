package com.cydelor.iaa.sdk.common

import kotlin.reflect.KProperty

/**
 * Property delegate over a configuration read from the settings: it asks the provider until one
 * is stored, keeps that one, and tells onLoaded once.
 */
class ConfigurationHolder<T>(
    private val configurationProvider: () -> T?,
    private val onLoaded: ((T?) -> Unit)? = null
) {
    @Volatile
    private var configuration: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        configuration?.let { return it }
        synchronized(this) {
            if (configuration == null) {
                configuration = configurationProvider()
                if (configuration != null) {
                    onLoaded?.invoke(configuration)
                }
            }
            return configuration
        }
    }
}
