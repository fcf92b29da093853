/*
 * Drives the crop screen for one video slot. `video` registers an 8 s, 640×360 source with
 * Robolectric's retriever. `crop` launches the screen through the router from a bare activity with
 * request 577, lets the test act on the screen, taps done and returns the result intent. `drag`
 * sends a horizontal stroke to a view. The tests check the padding that a drag produces, that a
 * returned start and padding come back unchanged when passed in again, and that a size set after
 * layout reshapes the video's child view.
 */
package com.cydelor.edit.videocrop

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.util.RouterUtils
import com.cydelor.edit.EditIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import touch.TouchKit
import videomaker.music.mv.AppHost
import java.io.File

/** Crop: the gallery's crop of a video slot opens the crop screen, which answers where the video lies in the frame. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoCropActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A made 8 s landscape video; Robolectric's retriever is told what the device's would read in it. */
    private fun video(): String {
        // The file's bytes are never read for metadata; the shadow retriever answers from the
        // values added below for this path.
        val file = File(app.cacheDir, "slot.mp4").apply { writeBytes(ByteArray(1024)) }
        val source = DataSource.toDataSource(file.path)
        // Values are given as strings, as the real retriever returns them; 640×360 is landscape,
        // while template_ratio 1 below asks for a square frame.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        return file.path
    }

    /** Opens the crop screen as GalleryMulti does for a slot, lets [edit] act on it, taps done and returns the answer. */
    private fun crop(path: String, start: Long, padding: PointF?, edit: (VideoCropActivity) -> Unit): Intent {
        val gallery = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The card carries the slot's start, a fixed 3000 ms duration, the whole unit rect as area
        // and an optional padding, which is null on a first crop.
        val card = ARouter.getInstance().build("/edit/videocrop")
            .withLong("key_clip_start", start)
            .withLong("key_clip_duration", 3000)
            .withParcelable("key_clip_area", RectF(0f, 0f, 1f, 1f))
            .withString("key_clip_path", path)
            .withParcelable("key_clip_padding", padding)
            .withFloat("template_ratio", 1f)
        // Request 577 is checked on the started intent just after, so a launch without a result
        // request fails here.
        RouterUtils.navigate(card, gallery, 577)
        AppHost.waitFor("the crop screen") { shadowOf(gallery).peekNextStartedActivityForResult() != null }
        val started = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(577, started.requestCode)
        // `visible()` attaches the window so views get laid out with real sizes before any drag.
        val screen = Robolectric.buildActivity(VideoCropActivity::class.java, started.intent).setup().visible().get()
        // Runs the layout and other work posted during setup before `edit` touches the screen.
        shadowOf(Looper.getMainLooper()).idle()
        edit(screen)
        // Done sits under the shared labelSelectImage id; the screen must finish with RESULT_OK
        // straight after the tap.
        assertTrue(TouchKit.tap(screen.findViewById(EditIds.labelSelectImage)))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent
    }

    /**
     * Touches down at the view's centre, moves four times by a quarter of dx each (for dx -60:
     * -15, -30, -45, -60), then lifts at x + dx, 80 ms after the start.
     */
    private fun drag(view: View, dx: Float) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..4) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0))
        // Runs whatever the stroke posted, so the result reflects the finished drag.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theVideoDraggedInTheFrameComesBackAsTheSlotsPadding() {
        val path = video()
        // A 60 px drag to the left inside the crop layout, starting from no padding.
        val result = crop(path, 1500, null) { drag(it.findViewById(EditIds.videoCropLayout), -60f) }

        assertEquals(path, result.getStringExtra("key_clip_path"))
        assertEquals(1500, result.getLongExtra("key_clip_start", -1))
        assertEquals(RectF(0f, 0f, 1f, 1f), result.getParcelableExtra<RectF>("key_clip_area"))
        val padding = result.getParcelableExtra<PointF>("key_clip_padding")!!
        // The test only asserts that x turns positive after a leftward drag; the message prints
        // the padding on failure.
        assertTrue("padding $padding", padding.x > 0f)
        // The drag had no vertical part, and y must stay exactly 0.
        assertEquals(0f, padding.y)
    }

    @Test
    fun theAnswerOpensTheCropWhereItWasLeft() {
        val path = video()
        val first = crop(path, 0, null) { drag(it.findViewById(EditIds.videoCropLayout), -60f) }
        val padding = first.getParcelableExtra<PointF>("key_clip_padding")!!

        // GalleryMulti keeps the start and padding on the slot and hands them to the next crop
        val again = crop(path, first.getLongExtra("key_clip_start", -1), padding) {}

        // Passed in with no drag, the padding must come back equal to what the first crop
        // returned.
        assertEquals(padding, again.getParcelableExtra<PointF>("key_clip_padding"))
        // A start of 0 must also come through the second crop unchanged.
        assertEquals(0, again.getLongExtra("key_clip_start", -1))
    }

    @Test
    fun aVideoSizeSetAfterTheFrameIsLaidOutResizesTheVideo() {
        crop(video(), 0, null) {
            val layout = it.findViewById<VideoCropLayout>(EditIds.videoCropLayout)
            // A portrait size set after the frame is already laid out; the child's params must
            // then be taller than wide.
            layout.setVideoSize(360, 640)
            val params = layout.getChildAt(0).layoutParams
            assertTrue("${params.width}x${params.height}", params.height > params.width)
        }
    }
}
