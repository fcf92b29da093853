package videomaker.music.mv

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Host part: on a device each start of the app is a new process, so the Application's one-time set-ups
 * (Picasso.setSingletonInstance) meet empty singletons. Robolectric keeps library statics between the tests of a
 * sandbox; before each test's Application is created this clears the ones the Application sets once (only where
 * an earlier test of the sandbox has loaded them). Registered in META-INF/services.
 */
class ProcessStart : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val loader = Thread.currentThread().contextClassLoader
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val needsInit = unsafe.javaClass.getMethod("shouldBeInitialized", Class::class.java)
        val picasso = Class.forName("com.squareup.picasso.Picasso", false, loader)
        if (needsInit.invoke(unsafe, picasso) == false) {
            picasso.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        }
    }
}
