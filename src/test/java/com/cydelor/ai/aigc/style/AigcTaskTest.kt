/*
 * Runs one style task from an AIGCClient pointed at LocalServer, using a 48 x 48 picture that is
 * green on the left and blue on the right. An anonymous callback records the result path, the
 * finish and any status change. The test polls until the task finishes, reports a status or 60 s
 * pass, then checks progress and the colours of the result file.
 */
package com.cydelor.ai.aigc.style

import android.app.Application
import android.os.Looper
import com.cydelor.ai.common.AIGCCallback
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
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
class AigcTaskTest {

    @Test
    fun aigcPortraitReachesItsResult() {
        val app = RuntimeEnvironment.getApplication()
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 48) for (x in 0 until 48) image.setRGB(x, y, if (x < 24) 0x00ff00 else 0x0000ff)
        val picture = File(app.cacheDir, "portrait.png").also { ImageIO.write(image, "png", it) }
        val out = File(app.cacheDir, "aigc").apply { mkdirs() }

        var resultPath: String? = null
        var finished = false
        var failure: Int? = null
        val client = AIGCClient.Builder(app, LocalServer.start()).build()
        val task = client.createTask("style-1", hashMapOf("style" to "portrait"), true, out.absolutePath, "user-1", "sign-key")
        task.registerCallback(object : AIGCCallback {
            override fun onResultUrl(videoUrl: String?) {
                resultPath = videoUrl
            }

            override fun onFinish() {
                finished = true
            }

            // Any status change is stored as a failure, which ends the wait loop and then fails
            // assertNull.
            override fun onStatusChanged(status: Int, message: String?) {
                failure = status
            }
        })
        task.start(listOf(picture.absolutePath), hashMapOf("style" to "portrait"))
        // Each pass advances the main looper's clock by 500 ms so posted and delayed callbacks
        // run, then sleeps briefly so background work can progress.
        val end = System.currentTimeMillis() + 60_000
        while (!finished && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }

        assertNull(failure)
        assertTrue(finished)
        assertEquals(100f, task.progress)
        // mirrored: blue on the left, green on the right
        val result = ImageIO.read(File(resultPath!!))
        // In TYPE_INT_RGB, bits 0-7 hold blue and bits 8-15 hold green. These checks read blue at
        // the left edge and green at the right edge, each above 0xc0 (192).
        assertTrue(result.getRGB(4, 24) and 0xff > 0xc0)
        assertTrue(result.getRGB(result.width - 5, 24) shr 8 and 0xff > 0xc0)
    }
}
