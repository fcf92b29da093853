package com.cydelor.other.setting

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.other.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgreementDialogTest {

    @Test
    fun agreeCountsOnlyOnceTheSixSecondCountdownIsOver() {
        AppContextProvider.init(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var agreed = 0
        val dialog = AgreementDialog()
        dialog.setListener(object : AgreementDialog.AgreementListener {
            override fun onAgree() {
                agreed++
            }

            override fun onClose() {}
        })
        dialog.show(host.supportFragmentManager, "agreement")
        shadowOf(Looper.getMainLooper()).idle()
        val agree = dialog.requireView().findViewById<TextView>(R.id.other_agreement_agree)

        agree.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        agree.performClick()
        assertEquals("taps during the countdown do nothing", 0, agreed)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        agree.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, agreed)
        assertFalse(dialog.isAdded)
    }
}
