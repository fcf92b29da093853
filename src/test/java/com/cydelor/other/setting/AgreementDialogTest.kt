/*
 * Drives the upload row in settings through the contribution agreement dialog. The agree button is
 * ignored until a countdown ends. After that, agreeing dismisses the dialog and a mail intent goes
 * out, and later taps on the row skip the dialog. The main looper's clock is advanced by hand so
 * the countdown can be crossed without real waiting.
 */
package com.cydelor.other.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.other.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videomaker.music.mv.AppHost

/** Settings' "Upload my works" row: the contribution agreement, then the mail with the user's works. */
@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once before any test of the class, ahead of the route navigation the test does.
            AppHost.startServer()
        }
    }

    @Test
    fun agreeCountsOnlyOnceTheSixSecondCountdownIsOverAndThenTheMailGoesWithoutAsking() {
        // Routing is asked for the settings screen. The intent it produces is collected by
        // AppHost.settle and used to build the activity.
        ARouter.getInstance().build("/other/setting").navigation(RuntimeEnvironment.getApplication())
        val settings = Robolectric.buildActivity(SettingActivity::class.java, AppHost.settle(5000)).setup().get()
        val upload = settings.findViewById<View>(R.id.flUpload)
        upload.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag must match the one the row shows the dialog with; otherwise the lookup gives
        // null and the cast fails.
        val dialog = settings.supportFragmentManager.findFragmentByTag("ContributionAgreementDialog") as AgreementDialog
        val agree = dialog.requireView().findViewById<TextView>(R.id.other_agreement_agree)

        agree.performClick()
        // Three seconds in, the countdown still runs, so this second tap must be ignored just like
        // the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        agree.performClick()
        assertNull("taps during the countdown do nothing", AppHost.settle(500))

        // Four more seconds take the clock to seven, past the six-second countdown, so the next
        // tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        agree.performClick()
        assertEquals(Intent.ACTION_SENDTO, AppHost.settle(3000)?.action)
        // Agreeing dismisses the dialog as well as sending the mail.
        assertFalse(dialog.isAdded)

        // Agreed once: the row sends the mail straight away.
        upload.performClick()
        // The agreement is remembered, so no dialog with the same tag is added on this second tap.
        assertEquals(Intent.ACTION_SENDTO, AppHost.settle(3000)?.action)
        assertNull(settings.supportFragmentManager.findFragmentByTag("ContributionAgreementDialog"))
    }
}
