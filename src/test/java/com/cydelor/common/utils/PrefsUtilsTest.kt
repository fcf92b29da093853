/*
 * Checks PrefsUtils' put and get forms and its JSON list round trip through JsonParser, on the
 * Robolectric application's preferences. The first test writes through the form that names the
 * "app_data" file and reads through the one that names no file. The second stores a JSON list with
 * set, reads it back through readList's callback, and checks that malformed input gives null.
 */
package com.cydelor.common.utils

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Nullable var fields with defaults give the class a no-argument constructor and settable
     * fields for the parser to fill.
     */
    class Clip(var path: String? = null, var ratio: String? = null)

    /** AppPreferences writes with the "app_data" file name and reads without one. */
    @Test
    fun valuesPutIntoAppDataAreReadByTheFormWithoutFileName() {
        PrefsUtils.put(context, "app_data", "sp_key_appset_user_id", "user-7")
        PrefsUtils.put(context, "app_data", "already_rated", true)

        assertEquals("user-7", PrefsUtils[context, "sp_key_appset_user_id", ""])
        assertEquals(true, PrefsUtils[context, "already_rated", false])
        // A key that was never written gives back the default passed in, 5.
        assertEquals(5, PrefsUtils[context, "missing_int", 5])
    }

    /** A JSON list stored with set() comes back through readList (MyStory, GalleryRecent). */
    @Test
    fun storedJsonListRoundTripsAndMalformedJsonGivesNull() {
        PrefsUtils.set(context, "clips", JsonParser.toJson(listOf(Clip("/a.mp4", "0.5625"), Clip("/b.mp4"))))

        var read: List<Clip> = emptyList()
        // The assertions read `read` straight after this call, so the callback is expected to run
        // before readList returns.
        PrefsUtils.readList(context, Clip::class.java, "clips") { read = it }

        assertEquals(listOf("/a.mp4", "/b.mp4"), read.map { it.path })
        // Only the first clip's ratio was set; the second clip is checked by path only.
        assertEquals("0.5625", read[0].ratio)
        // Malformed JSON is expected to give null rather than throw.
        assertNull(JsonParser.fromJsonList("{not json", Clip::class.java))
        assertNull(JsonParser.fromJson("", Clip::class.java))
    }
}
