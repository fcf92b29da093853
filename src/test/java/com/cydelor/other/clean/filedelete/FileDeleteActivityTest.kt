package com.cydelor.other.clean.filedelete

import android.os.Environment
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.other.R
import com.cydelor.other.clean.FileScanActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import touch.TouchKit
import videomaker.music.mv.AppHost

/**
 * The clean-up scan, opened by its route as a home banner whose destination it is opens it, finds the copies
 * made on the device's storage; its button hands them to the delete screen, where the ticked one is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class FileDeleteActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppHost.startServer()
        }
    }

    /** Taps pass the app's double-tap guard only when time has gone on since the last one. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(TouchKit.tap(view))
    }

    /** Lets the main looper's clock run ahead of real time (animations), while the scan's threads work. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    @Test
    fun theScanHandsItsCopiesOnAndTheTickedOneIsDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM/made").apply { mkdirs() }
        listOf("one.jpg", "two.jpg", "three.jpg").forEach { File(dir, it).writeText("same content") }
        File(dir, "other.jpg").writeText("different")

        ARouter.getInstance().build("/other/scan").navigation(RuntimeEnvironment.getApplication())
        val scan = Robolectric.buildActivity(FileScanActivity::class.java, AppHost.settle(5000)).setup().get()
        // Host part: a device's window manager tells the shown window that the app is visible, so the scan's
        // animations run and their ends bring up the result; Robolectric's never does (the window stays GONE).
        scan.window.decorView.parent.let { root ->
            root.javaClass.getDeclaredMethod("handleAppVisibility", Boolean::class.java).apply { isAccessible = true }.invoke(root, true)
        }
        until { scan.findViewById<View>(R.id.other_scan_button)?.isShown == true }
        tap(scan.findViewById(R.id.other_scan_button))
        val handed = AppHost.settle(3000)!!
        assertEquals(FileDeleteActivity::class.java.name, handed.component?.className)

        val screen = Robolectric.buildActivity(FileDeleteActivity::class.java, handed).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerList)
        assertEquals("the three copies and the list's end", 4, list.adapter!!.itemCount)
        val delete = screen.findViewById<View>(R.id.tv_delete)
        assertFalse("nothing ticked yet", delete.isEnabled)

        tap((list.findViewHolderForAdapterPosition(1) as FileItemViewHolder).getSelectBox())
        assertTrue(delete.isEnabled)
        tap(delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btDelete))
        // The delete runs in the background; the success page opens 1.5 s after it ends.
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        assertEquals(2, listOf("one.jpg", "two.jpg", "three.jpg").count { File(dir, it).exists() })
        assertTrue(File(dir, "other.jpg").exists())
        // The success page opens with the count, and the two left stay listed behind it.
        val success = AppHost.settle(0)!!
        assertEquals(CleanSuccessActivity::class.java.name, success.component?.className)
        assertEquals(1L, success.getLongExtra("key_file_num", 0))
        assertEquals(3, list.adapter!!.itemCount)
    }
}
