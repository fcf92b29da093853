package c

import android.app.Application
import java.io.Closeable

/**
 * Makes the application available to the attribution sources while they initialise:
 * `ChannelScope(app).use { ... }` sets [application] for the block and clears it on close.
 */
class ChannelScope(application: Application) : Closeable {

    init {
        Companion.application = application
    }

    override fun close() {
        Companion.application = null
    }

    companion object {
        @Volatile
        var application: Application? = null
            private set
    }
}
