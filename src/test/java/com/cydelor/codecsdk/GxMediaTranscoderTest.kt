/*
 * Checks the listener events GxMediaTranscoder sends when its source cannot be read. The shared
 * listener appends each callback's name to events and keeps the last error code. runUntilEnded
 * pumps the main looper until an end event (error, finish or cancel) appears, for at most 500
 * rounds of about 10 ms. One test expects start and then error with ERROR_SOURCE; the other
 * releases right after start and expects no event at all.
 */
package com.cydelor.codecsdk

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GxMediaTranscoderTest {
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list and a
     * zero error code.
     */
    private val events = mutableListOf<String>()
    private var errorCode = 0

    private val listener = object : GxMediaTranscoder.Listener {
        override fun onStart(transcoder: GxMediaTranscoder) { events += "start" }
        override fun onProgress(transcoder: GxMediaTranscoder, progress: Float) { events += "progress" }
        override fun onFinish(transcoder: GxMediaTranscoder) { events += "finish" }
        override fun onCancel(transcoder: GxMediaTranscoder) { events += "cancel" }
        override fun onError(transcoder: GxMediaTranscoder, error: Int, msg: String) {
            events += "error"
            errorCode = error
        }
    }

    /**
     * Returns as soon as an end event is seen. After 500 rounds it simply returns, and the
     * assertions then report the missing end.
     */
    private fun runUntilEnded() {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.any { it == "error" || it == "finish" || it == "cancel" }) return
            Thread.sleep(10)
        }
    }

    @Test
    fun codecErrorReachesItsListener() {
        val config = GxMediaTranscoder.Config().apply {
            // The source path is under the temporary directory and is named so that it does not
            // exist, so opening it must fail.
            srcPath = File(System.getProperty("java.io.tmpdir"), "no-such-video.mp4").path
            dstPath = File(System.getProperty("java.io.tmpdir"), "out.mp4").path
            useSrcTrack = true
        }
        val transcoder = GxMediaTranscoder(RuntimeEnvironment.getApplication(), config)
        transcoder.setListener(listener)
        transcoder.start()
        runUntilEnded()

        // The exact list: start, then error, with no progress or finish in between.
        assertEquals(listOf("start", "error"), events)
        assertEquals(GxMediaTranscoder.ERROR_SOURCE, errorCode)
    }

    @Test
    fun releasedTranscoderReportsNothingMore() {
        val config = GxMediaTranscoder.Config().apply { srcPath = "/nonexistent.mp4"; dstPath = "/tmp/x.mp4" }
        val transcoder = GxMediaTranscoder(RuntimeEnvironment.getApplication(), config)
        transcoder.setListener(listener)
        transcoder.start()
        // release is called right after start, before the main looper has run any posted callback.
        transcoder.release()
        // The sleep lets background work post its events, and idle then runs them; none may reach
        // the listener, not even start.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())
    }
}
