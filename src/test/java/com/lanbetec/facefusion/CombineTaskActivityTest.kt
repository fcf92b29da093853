package com.lanbetec.facefusion

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.TemplateExtra
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.AppContextProvider
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CombineTaskActivityTest {

    /** Stands for the result preview, which has no screen of its own in the code yet. */
    class PreviewActivity : Activity()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("videomaker.server", LocalServer.start())
        AppContextProvider.init(app)
        // The page needs 50 MiB free on the data partition: 1 GiB here.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        ARouter.init(app)
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/gallery/fusionpreview"] = RouteMeta.build(
                RouteType.ACTIVITY, PreviewActivity::class.java, "/gallery/fusionpreview", "gallery",
                null, -1, Int.MIN_VALUE
            )
        }
    }

    /** A 64x32 picture, left half red, right half blue. */
    private fun picture(): File {
        val image = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 32) for (x in 0 until 64) image.setRGB(x, y, if (x < 32) 0xff0000 else 0x0000ff)
        return File(app.cacheDir, "face_${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }
    }

    private fun faceSwapTemplate() = TemplateItem(resId = 7).apply {
        extraObject = TemplateExtra(
            "9:16", "7", 1, null, 103, null, "project", "model", "template",
            null, null, null, null, null, false, null
        )
    }

    @Test
    fun faceSwapReachesItsResultThroughTheServer() {
        val intent = Intent(app, CombineTaskActivity::class.java)
            .putExtra("key_mv_entry_info", faceSwapTemplate())
            .putStringArrayListExtra("intent_photo_path", arrayListOf(picture().absolutePath))
        val activity = Robolectric.buildActivity(CombineTaskActivity::class.java, intent).setup().get()

        val end = System.currentTimeMillis() + 60_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }

        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component?.className)
        // the stand-in's result is the uploaded picture mirrored: blue on the left
        val result = ImageIO.read(File(preview.getStringExtra("fusion_resource_path")!!))
        assertTrue(result.getRGB(4, 16) and 0xff > 0xc0)
        assertTrue(LocalServer.requests().any { it.path == "/style/v1/videoFaceFusion" })
    }
}
