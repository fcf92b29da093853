package com.lanbetec.preload

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.component.ComponentAutoEffectJob
import com.cydelor.base.component.TaskInfo
import com.cydelor.base.component.TaskState
import com.cydelor.base.manager.TemplateListManager
import com.cydelor.gallery.R
import com.cydelor.home.detail.DetailVerticalAct
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
class ComponentTaskActivityTest {

    /** Stands for the template editor (/edit/combineedit), which this test does not open. */
    class EditorStandIn : Activity()

    private val app = RuntimeEnvironment.getApplication()

    /** A template whose material is on the device, as its first task page downloaded it. */
    private fun downloadedTemplate(): TemplateItem {
        val dir = File(app.filesDir, "template/local/mv41").apply { mkdirs() }
        File(dir, "layout.json").writeText("""{"aspect_ratio":"1:1","layers":[]}""")
        File(dir, "material.json").writeText("""{"versionCode":1,"url":"local/mv41"}""")
        return TemplateItem(resId = 41, resShowName = "Glow", chargeLevel = "1", groupName = "summer",
            packageUrl = "local/mv41", localPath = dir.path)
    }

    /** An effect task left running for home is re-entered from the detail page: its progress, then the editor. */
    @Test
    fun aRunningTaskReenteredFromTheDetailShowsItsProgressThenOpensTheEditor() {
        AppHost.startServer()
        AppHost.online()
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/edit/combineedit"] = RouteMeta.build(
                RouteType.ACTIVITY, EditorStandIn::class.java, "/edit/combineedit", "edit", null, -1, Int.MIN_VALUE
            )
        }
        val template = downloadedTemplate()
        val photo = StaticElement().apply { setLocalImageEffectPath(File(app.cacheDir, "photo.png").path) }
        // the task page left for home while the cloud effect ran; the effect has reported 40 %
        ComponentAutoEffectJob.setTaskInfo(TaskInfo(template, arrayListOf(photo), TaskState.Running))
        ComponentAutoEffectJob.AsyncActionListener().onUpdateProgress("m1", "job1", 40f)

        TemplateListManager.setDetailList(listOf(template), 0)
        val detail = Robolectric.buildActivity(DetailVerticalAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TouchKit.tap(detail.findViewById(com.cydelor.home.R.id.detailUseButton)))
        // the detail says a task is running; its button goes back to the task
        assertTrue(TouchKit.tap(ShadowDialog.getLatestDialog().findViewById(videomaker.music.mv.R.id.task_state_right)))
        val taskIntent = AppHost.settle(3000)!!
        assertEquals(ComponentTaskActivity::class.java.name, taskIntent.component?.className)

        val task = Robolectric.buildActivity(ComponentTaskActivity::class.java, taskIntent).setup().get()
        AppHost.settle(1000)
        val progress = task.findViewById<ProgressBar>(R.id.pv_loading_progress)
        assertFalse(task.isFinishing)
        assertEquals(40, progress.progress)
        ComponentAutoEffectJob.AsyncActionListener().onUpdateProgress("m1", "job1", 70f)
        assertEquals(70, progress.progress)

        // the edit component finishes the effect and tells the job's listener, now the task page
        val listener = ComponentAutoEffectJob::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (listener.get(null) as ComponentAutoEffectJob.AutoEffectCallback).onComplete()

        val editor = AppHost.settle(3000)!!
        assertEquals(EditorStandIn::class.java.name, editor.component?.className)
        assertEquals(41, editor.getParcelableExtra<TemplateItem>("key_mv_entry_info")!!.resId)
        assertEquals(1, editor.getParcelableArrayListExtra<StaticElement>("elementList")!!.size)
        assertTrue(task.isFinishing)
    }
}
