/*
 * Checks the button wiring of TaskStateAlterDialog in its Retain and Running types, shown over a
 * started Activity. Each click reaches the dialog's callback as an Int, 0 for the left button and
 * 1 for the right, and the test records them in order.
 */
package com.cydelor.base.view.aitask

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import videomaker.music.mv.R

@RunWith(RobolectricTestRunner::class)
class TaskStateAlterDialogTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own started Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun retainButtonsCallBackGiveUpAsZeroAndWaitAsOneAndDismiss() {
        val clicks = mutableListOf<Int>()
        val dialog = TaskStateAlterDialog(activity, DialogType.Retain) { clicks.add(it) }

        dialog.show()
        dialog.findViewById<TextView>(R.id.task_state_left).performClick()
        // The dismiss may be posted to the main looper; idling first lets it run before isShowing
        // is checked.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)

        // The same dialog is shown again after its dismiss, so the right button's callback is
        // checked on a reused dialog.
        dialog.show()
        dialog.findViewById<TextView>(R.id.task_state_right).performClick()

        assertEquals(listOf(0, 1), clicks)
        // In Retain, the left button's label is the base_task_give_up string.
        assertEquals(activity.getString(R.string.base_task_give_up), dialog.findViewById<TextView>(R.id.task_state_left).text)
    }

    @Test
    fun runningDialogOffersOnlyTheViewButton() {
        val clicks = mutableListOf<Int>()
        val dialog = TaskStateAlterDialog(activity, DialogType.Running) { clicks.add(it) }

        dialog.show()

        // Running hides the left button with GONE, so only the right button can report, as 1.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.task_state_left).visibility)
        dialog.findViewById<TextView>(R.id.task_state_right).performClick()
        assertEquals(listOf(1), clicks)
    }
}
