/*
 * Checks how ComponentFactory resolves components. A registered module whose class loads supplies
 * its real component. A type whose module class cannot be loaded falls back to the empty
 * component. startModules does what the app does at start: it creates each registered module's
 * Application class by reflection and lets it register itself.
 */
package com.calnonex.component.base

import android.app.Application
import com.calnonex.component.base.empty_component.EmptyMultiExpComponent
import com.cydelor.slideplayer.module.music.MusicComponent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComponentRegistryTest {

    /** What the app does at start: each registered module's Application class registers its component. */
    private fun startModules(app: Application) {
        // Any name whose class cannot be loaded is skipped. That is how MULTIEXP stays without a
        // real component in this test.
        for (name in ComponentModule.Registry.getModuleAppNames()) {
            try {
                (Class.forName(name).newInstance() as ComponentModule).initModuleApp(app)
            } catch (e: ClassNotFoundException) {
                // the module is not in the app
            }
        }
    }

    @Test
    fun registeredModuleGivesItsComponentAndAnAbsentOneTheEmptyFallback() {
        val app = RuntimeEnvironment.getApplication()
        // The factory is initialised before the types are registered or any module starts.
        ComponentFactory.getInstance().initFactory(app)
        IComponentApp.registerComponents(EnumComponentType.MUSIC, EnumComponentType.MULTIEXP)
        assertTrue(EnumComponentType.MUSIC.value in IComponentApp.moduleAppNames)

        startModules(app)

        val factory = ComponentFactory.instance
        assertTrue(factory.getMusicComponent() is MusicComponent)
        // Each getter returns the same instance the factory keeps in its property, and not a new
        // one.
        assertSame(factory.getMusicComponent(), factory.musicComponent)
        assertTrue(factory.getMultiExpComponent() is EmptyMultiExpComponent)
        assertSame(factory.getMultiExpComponent(), ComponentFactory.instance().multiExpComponent)
    }
}
