/*
 * Opens CombineShareActivity on a 64-byte file named saved.mp4 and checks three things. The share
 * tag from buildShareTag must be on the clipboard once the main looper idles. A tap on the row
 * holding the "more" channel must start a chooser that wraps an ACTION_SEND, whose stream Uri ends
 * in the file's name. The end icon must finish the screen.
 */
package com.cydelor.edit.save

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.cydelor.base.util.buildShareTag
import com.cydelor.edit.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit
import videomaker.music.mv.AppHost

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CombineShareActivityTest {

    @Test
    fun theSavedVideoIsSharedWithTheHashtag() {
        AppHost.startServer()
        val app = RuntimeEnvironment.getApplication()
        // The bytes only make the file exist; the test checks its name in the shared Uri, never
        // its content.
        val video = File(app.filesDir, "saved.mp4").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, CombineShareActivity::class.java)
            .putExtra("key_mv_path", video.absolutePath)
            .putExtra("key_mv_from", "edit_page")
            .putExtra("template_category", 100)
        val share = Robolectric.buildActivity(CombineShareActivity::class.java, intent).setup().get()
        // Runs the work posted during setup; the clipboard is read only after it.
        shadowOf(Looper.getMainLooper()).idle()

        val tag = buildShareTag(share)
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(tag, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the share row sits under the preview, which gives up height so the row stays on the screen
        assertTrue(TouchKit.tap(share.findViewById<View>(R.id.share_channel_more).parent as View))
        // Pops the most recent started activity, which must be the chooser the tap just launched.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the last path segment is compared, so any Uri scheme or authority passes as long as
        // it ends in the file name.
        assertEquals("saved.mp4", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        AppHost.screenshot(share, 30)
        // ivIconEnd finishes the screen at once, with no looper idle between the tap and the
        // check.
        assertTrue(TouchKit.tap(share.findViewById(R.id.ivIconEnd)))
        assertTrue(share.isFinishing)
    }
}
