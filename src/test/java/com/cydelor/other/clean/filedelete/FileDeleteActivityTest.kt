package com.cydelor.other.clean.filedelete

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.other.R
import com.cydelor.other.clean.ScanResult
import com.cydelor.other.clean.algorithm.FileSummary
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileDeleteActivityTest {

    /** Taps pass the app's double-tap guard only when time has gone on since the last one. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
    }

    @Before
    fun setUp() {
        // What the app's start does before any screen.
        AppContextProvider.init(RuntimeEnvironment.getApplication())
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theTickedFilesAreDeletedAndTheOthersStayListed() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "made_${System.nanoTime()}").apply { mkdirs() }
        val files = listOf("one.jpg", "two.jpg", "three.jpg").mapIndexed { i, name ->
            File(dir, name).apply { writeText("same content") }.let { FileSummary(id = i + 1, path = it.path, size = it.length()) }
        }
        // The scan screen hands its result on this way.
        val intent = Intent(RuntimeEnvironment.getApplication(), FileDeleteActivity::class.java)
            .putExtra("key_file_scan_type", "type_duplicate_scan")
            .putExtra("key_file_scan_result", ScanResult(3, 36, files).pack())
        val screen = Robolectric.buildActivity(FileDeleteActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val delete = screen.findViewById<View>(R.id.tv_delete)
        assertFalse("nothing ticked yet", delete.isEnabled)

        tap((list.findViewHolderForAdapterPosition(1) as FileItemViewHolder).getSelectBox())
        assertTrue(delete.isEnabled)
        tap(delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btDelete))
        // The delete runs in the background; the success page opens 1.5 s after it ends.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        assertFalse("the ticked file is deleted", File(dir, "two.jpg").exists())
        assertTrue(File(dir, "one.jpg").exists() && File(dir, "three.jpg").exists())
        // The success page opens with the count, and the two left stay listed behind it.
        val success = shadowOf(screen).nextStartedActivity
        assertEquals(CleanSuccessActivity::class.java.name, success.component?.className)
        assertEquals(1L, success.getLongExtra("key_file_num", 0))
        assertEquals(3, list.adapter!!.itemCount)
    }
}
