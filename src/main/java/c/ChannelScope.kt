package c

import android.app.Application
import java.io.Closeable

/**
 * Holds the Application while the sources initialise (`ChannelScope(app).use { ... }`); a source
 * that finds none reports at once.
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
