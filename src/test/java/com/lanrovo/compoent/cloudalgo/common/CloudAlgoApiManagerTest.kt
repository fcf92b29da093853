/*
 * Checks the cloud algorithm calls against a loopback HTTP server whose base address is set in the
 * CloudAlgoConfig.SERVER_PROPERTY system property before each test and cleared after it. The
 * server records each request path in paths, so a test can check which endpoints were called, or
 * that none were. Tests go through CloudSegment, CloudAlgoApiManager.process and SegmentComponent.
 * The SegmentComponent test gets its result through a callback and waits for it with
 * AppHost.waitFor.
 */
package com.lanrovo.compoent.cloudalgo.common

import android.graphics.Bitmap
import android.graphics.Color
import com.calnonex.component.segment.SegmentComponent
import com.cydelor.cloudalgo.segment.CloudSegment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class CloudAlgoApiManagerTest {
    /**
     * Created in startServer. stopServer assumes startServer has run.
     */
    private lateinit var server: HttpServer
    /**
     * One entry per request, in arrival order. JUnit builds a new test instance for each test, so
     * each test starts with an empty list.
     */
    private val paths = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // the segmenter answers with a mask the size of the upload; any other path fails with code 107
        server.createContext("/") { ex ->
            paths += ex.requestURI.path
            // The body is read in full on every path, so the segment branch can echo the same
            // bytes back.
            val upload = ex.requestBody.readBytes()
            if (ex.requestURI.path.endsWith("/segment")) {
                // The declared length matches the echoed upload, so the PNG-free response is
                // exactly the bytes that were sent.
                ex.sendResponseHeaders(200, upload.size.toLong())
                ex.responseBody.use { it.write(upload) }
            } else {
                val body = """{"code":107}""".toByteArray()
                ex.sendResponseHeaders(500, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
        }
        server.start()
        // The base URL carries the actual bound port, which is only known once the server exists.
        System.setProperty(CloudAlgoConfig.SERVER_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        // Cleared before stopping, so a later test in the same JVM does not read a dead address.
        System.clearProperty(CloudAlgoConfig.SERVER_PROPERTY)
        server.stop(0)
    }

    /**
     * A small 8x6 solid green bitmap keeps the uploads tiny.
     */
    private fun photo(): Bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }

    @Test
    fun segmentCallAgainstTheServerSettingReturnsItsResult() {
        // the host the app hands in is not called: the one server setting wins
        CloudAlgoConfig.getInstance().setHost("https://unreachable.invalid")
        val result = CloudSegment.segment(RuntimeEnvironment.getApplication(), photo(), 0, false)

        assertTrue(result.isSuccess)
        assertNotNull(result.bitmap)
        // Exactly one call, to the segment path. This shows the configured host was not used and
        // no retry happened.
        assertEquals(listOf("/algo/v1/pic/segment"), paths)
    }

    @Test
    fun serverErrorComesBackAsItsErrorCode() {
        val result = CloudAlgoApiManager.getInstance().process(null, "algo/v1/pic/style", photo(), mapOf("style" to "x"))

        assertFalse(result.isSuccess)
        assertNull(result.bitmap)
        // The code in the 500 JSON body is expected to come back as FACE_ANGLE_ERROR, not as a
        // plain HTTP failure.
        assertEquals(CloudErrorCode.FACE_ANGLE_ERROR, result.errorCode)
    }

    @Test
    fun missingInputIsRefusedWithoutACall() {
        val result = CloudAlgoApiManager.getInstance().process(null, "algo/v1/pic/style", null, null)

        assertEquals(CloudErrorCode.INPUT_BITMAP_IS_NULL, result.errorCode)
        // The refusal happens before any network use, so the server saw nothing.
        assertTrue(paths.isEmpty())
    }

    @Test
    fun clothesCutHandsTheSegmentersResultToItsCaller() {
        var done = false
        // Set inside the callback and polled by waitFor on the test thread.
        var result: CloudAlgoResult? = null
        SegmentComponent().simpleClothesSegmentWithoutUI(RuntimeEnvironment.getApplication(), photo(), Color.YELLOW) { _, _, r ->
            result = r
            done = true
        }
        // Runs the main looper until done turns true. It fails the test after waitFor's default 20
        // s.
        AppHost.waitFor("the clothes cut") { done }

        assertTrue(result?.isSuccess == true)
        assertEquals(listOf("/algo/v1/pic/segment"), paths)
    }
}
