/*
 * Declares the start-up hook each component module implements, plus a global registry recording
 * the requested component types and their Application class names.
 */
package com.calnonex.component.base

import android.app.Application

interface ComponentModule {

    fun initModuleApp(application: Application)

    class Registry {

        companion object {

            private val componentTypes = mutableListOf<EnumComponentType>()

            private val moduleAppNames = mutableSetOf<String>()

            fun getModuleAppNames(): Set<String> {
                return moduleAppNames
            }

            /**
             * Duplicate types are kept in the list but collapse in the name set.
             */
            fun addComponentTypes(vararg componentType: EnumComponentType) {
                componentTypes.addAll(componentType)
                for (type in componentType) {
                    moduleAppNames.add(type.value)
                }
            }
        }
    }
}
