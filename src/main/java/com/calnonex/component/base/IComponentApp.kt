package com.calnonex.component.base

/**
 * The component registry under the name the launch code uses: the same registry as
 * ComponentModule.Registry.
 */
interface IComponentApp {
    companion object {
        val moduleAppNames: Set<String>
            get() = ComponentModule.Registry.getModuleAppNames()

        fun registerComponents(vararg componentType: EnumComponentType) {
            ComponentModule.Registry.addComponentTypes(*componentType)
        }
    }
}
