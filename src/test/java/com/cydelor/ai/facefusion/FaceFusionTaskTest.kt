/*
 * Exercises FaceFusionTask, built by a FaceFusionClient, against LocalServer or an address where
 * nothing listens. The cases are a successful swap, a failed upload, a cancel, a lost result query
 * and a lost cancel. Each test writes a fresh 64 x 32 red and blue picture, starts a task with a
 * resolver that returns paths unchanged, and polls the main looper until the Recorder sees a
 * finish or a status, or 60 s pass. Tests that act mid-job first wait for status 4, then call the
 * task directly.
 */
package com.cydelor.ai.facefusion

import android.app.Application
import android.os.Looper
import com.cydelor.ai.base.ResourceResolver
import com.cydelor.ai.common.AIGCCallback
import java.awt.image.BufferedImage
import java.io.File
import java.net.SocketTimeoutException
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceFusionTaskTest {

    /**
     * Keeps the last result path, whether onFinish came, and the last status reported; any status
     * counts as a failure.
     */
    private class Recorder : AIGCCallback {
        var resultPath: String? = null
        var finished = false
        var failure: Int? = null

        override fun onResultUrl(videoUrl: String?) {
            resultPath = videoUrl
        }

        override fun onFinish() {
            finished = true
        }

        override fun onStatusChanged(status: Int, message: String?) {
            failure = status
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** A 64x32 picture, left half red, right half blue. */
    private fun picture(): File {
        val image = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 32) for (x in 0 until 64) image.setRGB(x, y, if (x < 32) 0xff0000 else 0x0000ff)
        // The nanoTime suffix gives each call its own file in the shared cache directory.
        return File(app.cacheDir, "face_${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }
    }

    /**
     * Builds the client with the resolver, then creates and starts a task writing to cache/fusion.
     * It returns without waiting for any callback.
     */
    private fun start(host: String, recorder: Recorder): FaceFusionTask {
        val out = File(app.cacheDir, "fusion").apply { mkdirs() }
        // the app hands each client a path resolver (its face cut); this one keeps the picture as it is
        val client = FaceFusionClient.Builder(app, host).addInterceptor(object : ResourceResolver {
            // Only existing files are valid paths.
            override fun isValidPath(path: String) = File(path).exists()
            override fun resolvePath(path: String) = path
        }).build()
        val task = client.createTask("project", "model", "template", "sign-key", true, out.absolutePath)
        task.registerCallback(recorder)
        task.start(mutableListOf(picture().absolutePath), false)
        return task
    }

    /**
     * Stops when the condition holds or after 60 s of wall time. It never fails by itself, so each
     * test asserts the state it waited for.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    private fun run(host: String, recorder: Recorder) {
        start(host, recorder)
        waitFor { recorder.finished || recorder.failure != null }
    }

    @Test
    fun faceSwapReachesItsResult() {
        val recorder = Recorder()
        run(LocalServer.start(), recorder)

        assertNull(recorder.failure)
        assertTrue(recorder.finished)
        // the stand-in's result is the uploaded picture mirrored: blue on the left, red on the right
        val result = ImageIO.read(File(recorder.resultPath!!))
        assertNotNull(result)
        assertTrue(result.getRGB(4, 16) and 0xff > 0xc0)
        // Blue (bits 0-7) at the left edge and red (bits 16-23) at the right edge must each exceed
        // 192.
        assertTrue(result.getRGB(result.width - 5, 16) shr 16 and 0xff > 0xc0)
    }

    @Test
    fun failedUploadReachesTheFailureState() {
        val recorder = Recorder()
        // nothing listens on port 1: the upload fails
        run("http://127.0.0.1:1", recorder)

        // The connection to a closed port ends with status -2 reported to the recorder.
        assertEquals(-2, recorder.failure)
    }

    @Test
    fun cancelStopsTheTask() {
        val recorder = Recorder()
        val task = start(LocalServer.start(), recorder)
        waitFor { task.status == 4 }
        // Once status is 4, resourceUrl holds the id the cancel request must carry as jobId.
        val jobId = task.resourceUrl
        task.cancel()
        waitFor { task.status == 8 }

        assertEquals(8, task.status)
        // LocalServer must have received a cancelFaceFusion call whose query includes that jobId.
        assertTrue(LocalServer.requests().any { it.path == "/style/v1/cancelFaceFusion" && it.query.contains("jobId=$jobId") })
        // no result comes after the cancel, however long the job would have run
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertNull(recorder.resultPath)
        assertTrue(!recorder.finished)
    }

    @Test
    fun aResultQueryLostOnceIsAskedAgain() {
        val recorder = Recorder()
        val task = start(LocalServer.start(), recorder)
        waitFor { task.status == 4 }
        // one result query's call times out, as it does on a passing network drop
        task.onQueryFailed(SocketTimeoutException("timeout"))
        waitFor { recorder.finished || recorder.failure != null }

        assertNull(recorder.failure)
        assertTrue(recorder.finished)
    }

    @Test
    fun aCancelLostOnTheNetworkEndsTheTask() {
        val recorder = Recorder()
        val task = start(LocalServer.start(), recorder)
        waitFor { task.status == 4 }
        // A timeout on the cancel call must end the task with status -10 and no result path.
        task.onCancelFailed(SocketTimeoutException("timeout"))
        waitFor { recorder.finished || recorder.failure != null }

        assertEquals(-10, recorder.failure)
        assertNull(recorder.resultPath)
    }
}
