/*
 * Runs one AI face job end to end against LocalServer, which BaseGlobals.aigcHost points at, and
 * checks how AiFaceState and AiFaceHelper hand on its result. The test draws a small two-colour
 * PNG and creates a task through FaceAiClients.aigcClient. It attaches the task and a template to
 * AiFaceState and registers a completion listener, and only then starts the task on the picture.
 * It pumps the main looper until the listener fires, checks the saved file and the pending-work
 * flag, and finally checks that saving a video clears that flag.
 */
package com.cydelor.base.view.aiface

import android.app.Application
import android.os.Looper
import com.calnonex.component.base.BaseGlobals
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.AppContextProvider
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AiFaceStateTest {

    @Test
    fun aiFaceJobReachesItsResultAndSavingAVideoOfItUsesItUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.init(app)
        BaseGlobals.aigcHost = LocalServer.start()
        FaceAiClients.initContext(app)
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        // Left half green, right half blue.
        for (y in 0 until 48) for (x in 0 until 48) image.setRGB(x, y, if (x < 24) 0x00ff00 else 0x0000ff)
        val picture = File(app.cacheDir, "face.png").also { ImageIO.write(image, "png", it) }
        val out = File(app.cacheDir, "aiface").apply { mkdirs() }

        val task = FaceAiClients.aigcClient.createTask("style-1", hashMapOf("style" to "portrait"), true, out.absolutePath, "user-1", "sign-key")
        val template = TemplateItem()
        AiFaceState.template = template
        // The task and the listener are attached before start, so state changes from the task's
        // first event onward reach AiFaceState.
        AiFaceState.applyTask(task)
        var done = false
        AiFaceState.setCompleteListener { done = true }
        task.start(listOf(picture.absolutePath), hashMapOf("style" to "portrait"))
        // Up to 60 s. Each pass advances the looper clock by 500 ms, so delayed posts come due,
        // then sleeps briefly to let background work proceed.
        val end = System.currentTimeMillis() + 60_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }

        // The message carries AiFaceState.errorCode, so a failed job shows its code.
        assertTrue("error ${AiFaceState.errorCode}", AiFaceState.isCompletedState)
        val result = AiFaceState.savedPath!!
        assertTrue(File(result).isFile)
        // The helper's lastSavedPath must be the same path the state saved.
        assertEquals(result, AiFaceHelper.lastSavedPath)
        // home blocks other templates while the result waits for the user
        assertTrue(AiFaceState.hasPendingWork)

        // Saving a video made from the result, with the same template, is expected to use the
        // result up and clear hasPendingWork.
        AiFaceHelper.onVideoSaved(File(out, "video.mp4").absolutePath, template)
        assertFalse(AiFaceState.hasPendingWork)
    }
}
