/*
 * Runs an AI face task end to end against the local server, then checks the results page. The task
 * is submitted through FaceAigcManager and polled until it finishes. The page then lists it, and
 * tapping save yields a share intent. The saved file in that intent is compared pixel by pixel
 * with the server's result.
 */
package com.lanbetec.activity.aigcroop

import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calnonex.component.base.BaseGlobals
import com.cydelor.base.AppPreferences
import com.cydelor.base.component.TaskState
import com.cydelor.base.view.aiface.FaceAigcManager
import com.cydelor.gallery.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit
import videomaker.music.mv.AppHost

/** The results page lists the portrait the local server made, and save writes it, watermarked, to the gallery folder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AigcRoopOutputActivityTest {

    @Test
    fun theResultIsListedAndSavedWatermarkedToTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        // Points the AIGC client at the address startServer returns.
        BaseGlobals.aigcHost = AppHost.startServer()
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        // A 240x240 face picture with a green left half and a blue right half.
        for (y in 0 until 240) for (x in 0 until 240) image.setRGB(x, y, if (x < 120) 0x00ff00 else 0x0000ff)
        val picture = File(app.cacheDir, "face.png").also { ImageIO.write(image, "png", it) }
        // the start names the user by its app-set id; the tasks are keyed and polled by it
        AppPreferences.getInstance().userId = "user-1"
        FaceAigcManager.init(imagePath = picture.absolutePath)
        FaceAigcManager.submitTask(7, hashMapOf("style" to "portrait"), null)
        // The task is queued with its style map and then sent by submitPendingTask; exactly one
        // task is expected afterwards.
        FaceAigcManager.submitPendingTask()
        val task = FaceAigcManager.aigcClient!!.tasks.values.single()
        val end = System.currentTimeMillis() + 60_000
        // Settles in 500 ms steps until the task's status reaches 7 or 60 seconds pass.
        while (task.status < 7 && System.currentTimeMillis() < end) AppHost.settle(500)
        val resultPath = task.thumbnailUrl!!
        // The status and path go into the failure message, so a stalled task can be told apart
        // from a missing file.
        assertTrue("status ${task.status} result $resultPath", File(resultPath).isFile)

        val page = Robolectric.buildActivity(AigcRoopOutputActivity::class.java).setup().get()
        assertEquals(1, page.findViewById<RecyclerView>(R.id.galleryList).adapter!!.itemCount)
        val shown = page.selectedTasks.single()
        assertEquals(TaskState.Complete, shown.status)
        assertEquals(resultPath, shown.result)

        AppHost.screenshot(page, 31)
        assertTrue(TouchKit.tap(page.findViewById<View>(R.id.frameContainer)))
        // Tapping the frame saves, and up to 20 seconds are allowed for the share screen's intent.
        val share = AppHost.settle(20_000)!!
        val saved = share.getStringArrayListExtra("intent_photo_path")!!.single()
        val galleryDir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/VideoMaker")
        assertEquals(galleryDir.absolutePath, File(saved).parent)
        val before = BitmapFactory.decodeFile(resultPath)
        val after = BitmapFactory.decodeFile(saved)
        assertEquals(before.width, after.width)
        // the free user's copy carries the watermark: some pixels differ from the result
        val changed = (0 until after.height step 2).sumOf { y -> (0 until after.width step 2).count { x -> after.getPixel(x, y) != before.getPixel(x, y) } }
        assertNotEquals(0, changed)
    }
}
