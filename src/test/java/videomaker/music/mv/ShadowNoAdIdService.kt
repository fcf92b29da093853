package videomaker.music.mv

import android.os.IBinder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Host part: Robolectric answers every bindService with "bound" and, for a service it does not know, never hands
 * over a binder, so the Facebook SDK's wait for Google Play services' advertising-id service never ends (the
 * deferred app link is then never fetched and the attribution never completes). This host has no Play services:
 * the wait ends at once, as it does on a device where that service cannot be bound. Registered in
 * robolectric.properties.
 */
@Implements(className = "com.facebook.internal.AttributionIdentifiers\$GoogleAdServiceConnection")
class ShadowNoAdIdService {
    @Implementation
    fun getBinder(): IBinder = throw InterruptedException("no advertising-id service on this host")
}
