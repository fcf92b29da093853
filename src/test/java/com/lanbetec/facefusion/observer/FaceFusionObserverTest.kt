/*
 * Runs FaceFusionObserver under Robolectric, once with a photo and a local server and once with a
 * photo path that has no file, and records how each task ends. A test builds a launch intent with
 * a template item and photo paths, then hands the observer a Recorder. It starts the task and
 * pumps the main looper until one of the Recorder's end callbacks fires. The test then checks that
 * end state, and for the server case also checks the produced file and the request path the server
 * logged.
 */
package com.lanbetec.facefusion.observer

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.AppContextProvider
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
class FaceFusionObserverTest {

    /**
     * Keeps only the end of a task: a success path, an error sub-code (the description is dropped)
     * or a fail state. Progress, completion and loading calls are ignored, so the polling loop in
     * run stops on any of the three.
     */
    private class Recorder : BaseFaceObserver.FaceTaskCallback {
        var result: String? = null
        var error: Int? = null
        var fail: FaceTaskFailState? = null
        override fun onProgress(progress: Float) {}
        override fun onSuccess(filePath: String) { result = filePath }
        override fun onError(subCode: Int, desc: String?) { error = subCode }
        override fun onComplete() {}
        override fun onFail(failState: FaceTaskFailState) { fail = failState }
        override fun onLoadingChanged(isLoading: Boolean) {}
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // what the app's start does first
        AppContextProvider.init(app)
    }

    /**
     * Writes a 64×32 PNG into the cache directory, red on the left half and blue on the right. The
     * nanoTime file name keeps each call from overwriting an earlier picture.
     */
    private fun picture(): File {
        val image = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 32) for (x in 0 until 64) image.setRGB(x, y, if (x < 32) 0xff0000 else 0x0000ff)
        return File(app.cacheDir, "face_${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }
    }

    /**
     * Puts the template under "key_mv_entry_info" and the photo paths under "intent_photo_path".
     * The model string is the only argument that differs between the two tests.
     */
    private fun intent(photos: ArrayList<String>, model: String) = Intent()
        .putExtra("key_mv_entry_info", TemplateItem(resId = 7).apply {
            extraObject = TemplateExtra(
                "9:16", "7", 1, null, 103, null, "project", model, "template",
                null, null, null, null, null, false, null
            )
        })
        .putStringArrayListExtra("intent_photo_path", photos)

    /**
     * The callback must be bound before startTask, or early results would find no listener.
     */
    private fun run(observer: FaceFusionObserver, recorder: Recorder) {
        observer.bindCallback(recorder)
        observer.startTask()
        // This is a 60 s wall-clock cap. If the cap is reached, run simply returns, and the test's
        // own assertions fail afterwards (for example `result!!` throws).
        val end = System.currentTimeMillis() + 60_000
        while (recorder.result == null && recorder.error == null && recorder.fail == null &&
            System.currentTimeMillis() < end) {
            // Each pass moves the main looper 500 ms of virtual time so posted callbacks run. The
            // real 20 ms sleep gives worker threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    @Test
    fun faceSwapReachesItsResultThroughTheServer() {
        // The property must be set before the observer is built, since it carries the local
        // server's address.
        System.setProperty("videomaker.server", LocalServer.start())
        val recorder = Recorder()
        run(FaceFusionObserver(app, intent(arrayListOf(picture().absolutePath), "model")), recorder)

        assertNull(recorder.error)
        assertTrue(File(recorder.result!!).length() > 0)
        // Proves the result came through the server and not from a local shortcut.
        assertTrue(LocalServer.requests().any { it.path == "/style/v1/videoFaceFusion" })
    }

    @Test
    fun missingPhotoClosesThePage() {
        val recorder = Recorder()
        // "gone.png" is never written, so the photo path points at no file.
        run(FaceFusionObserver(app, intent(arrayListOf(File(app.cacheDir, "gone.png").absolutePath), "model-missing")), recorder)

        assertEquals(FaceTaskFailState.FinishActivity, recorder.fail)
    }
}
