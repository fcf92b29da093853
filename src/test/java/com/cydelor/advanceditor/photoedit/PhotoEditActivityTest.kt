/*
 * Drives PhotoEditActivity end to end under Robolectric. A two-colour PNG is written to the cache
 * and passed as the intent data; each editing mode is then opened by tapping its label, changed
 * through its panel controls and confirmed. After each confirm, saved() decodes the file named by
 * the activity's result intent, so the test can check its size or compare its pixels with the
 * previous result. The helpers all use the activity field, so a test sets it before calling open,
 * click or saved. The second test recreates the activity and checks that the cropped photo is
 * still saved and shown.
 */
package com.cydelor.advanceditor.photoedit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.advanceditor.editbase.view.EditorLayout
import com.cydelor.advanceditor.photoedit.graffiti.GraffitiView
import com.cydelor.advanceditor.photoedit.rotate.RotateImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import touch.TouchKit
import java.io.File
import java.io.FileOutputStream

/**
 * The editor opens on a made photo, each panel (from PhotoEditViewFactory) edits it and the
 * confirmed photo is saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditActivityTest {

    /**
     * Runs every task queued on the main looper, so posted UI work takes effect before the next
     * tap.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search of the view tree that checks the root before its children, in child
     * order. It returns the first view that is an instance of type and passes test, or null when
     * none does.
     */
    private fun <T : View> find(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && test(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, test)?.let { return it }
        return null
    }

    private lateinit var activity: PhotoEditActivity

    /**
     * Taps the mode-bar entry whose text equals mode and returns the first EditorLayout then in
     * the window, which is the panel the tap opened. The !! throws if either view is missing.
     */
    private fun open(mode: String): EditorLayout {
        val root = activity.window.decorView
        val button = find(root, TextView::class.java) { it.text == mode }!!
        // the mode bar is a row that scrolls: the user brings the mode into view first
        button.requestRectangleOnScreen(Rect(0, 0, button.width, button.height), true)
        // The tap must report true; a false result fails the test here rather than at a later
        // lookup.
        assertTrue(TouchKit.tap(button))
        return find(root, EditorLayout::class.java)!!
    }

    private fun click(panel: View, id: Int) {
        assertTrue(TouchKit.tap(panel.findViewById(id)))
    }

    /**
     * Taps the row at adapter position index. findViewHolderForAdapterPosition gives null for a
     * row that is not laid out, and the !! then throws.
     */
    private fun tapItem(panel: View, listId: Int, index: Int) {
        val list = panel.findViewById<RecyclerView>(listId)
        assertTrue(TouchKit.tap(list.findViewHolderForAdapterPosition(index)!!.itemView))
    }

    /**
     * Reads the file whose URI the activity set as its result data. Called after each confirm, it
     * yields the photo that confirm saved.
     */
    private fun saved(): Bitmap {
        val uri = shadowOf(activity).resultIntent.data!!
        val bytes = File(uri.path!!).readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Pixels count as the same when red, green and blue each differ by less than 12; alpha is
     * ignored. For example, (200, 60, 60) and (211, 60, 60) are the same, but (200, 60, 60) and
     * (212, 60, 60) are not.
     */
    private fun same(a: Bitmap, b: Bitmap, x: Int, y: Int) =
        Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y))) < 12 &&
            Math.abs(Color.green(a.getPixel(x, y)) - Color.green(b.getPixel(x, y))) < 12 &&
            Math.abs(Color.blue(a.getPixel(x, y)) - Color.blue(b.getPixel(x, y))) < 12

    /**
     * True when any pixel of row y differs. b must be at least as wide as a, or getPixel throws.
     */
    private fun rowChanged(a: Bitmap, b: Bitmap, y: Int) = (0 until a.width).any { !same(a, b, it, y) }

    @Test
    fun eachPanelEditsThePhotoAndTheEditorSavesIt() {
        val photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)
        // The left half is red-dominant and the right half blue-dominant, so turns, crops and
        // blurs move colours in ways the pixel helpers can detect.
        for (x in 0 until 800) for (y in 0 until 400) photo.setPixel(x, y, if (x < 400) Color.rgb(200, 60, 60) else Color.rgb(60, 60, 200))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "made.png")
        // Saved as lossless PNG so the activity loads exactly these pixels.
        FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity = Robolectric.buildActivity(PhotoEditActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity::class.java).setData(Uri.fromFile(file))).setup().get()

        // rotate: turned a quarter clockwise
        val rotate = open("Rotate")
        click(rotate, IdRes.rotate_right)
        val turning = find(rotate, RotateImageView::class.java)!!
        val end = System.currentTimeMillis() + 5000
        // The turn is animated. The loop polls isAnimating for up to 5 s so the confirm sees the
        // finished rotation, and idle() then runs whatever the animation posted.
        while (turning.isAnimating && System.currentTimeMillis() < end) Thread.sleep(20)
        idle()
        click(rotate, IdRes.btn_confirm)
        var out = saved()
        // A quarter turn swaps the sides, so the 800 x 400 photo is saved as 400 x 800.
        assertEquals(400, out.width)
        assertEquals(800, out.height)
        // Confirming closes the panel, leaving no EditorLayout in the window.
        assertNull(find(activity.window.decorView, EditorLayout::class.java))

        // crop: the 1:1 square
        val crop = open("Crop")
        click(crop, IdRes.crop_ratio_1_1)
        click(crop, IdRes.confirm_button)
        out = saved()
        // The 1:1 crop of the 400 x 800 photo is the largest square that fits: 400 x 400.
        assertEquals(400, out.width)
        assertEquals(400, out.height)
        var before = out

        // frame: the photo on a square canvas inside the frame
        val frame = open("Frame")
        tapItem(frame, IdRes.frame_list, 1)
        click(frame, IdRes.panel_confirm)
        out = saved()
        assertEquals(400, out.width)
        // The frame keeps the 400 px width but changes the pixel at (2, 2), near the corner.
        // same() must be false there.
        assertNotEquals(true, same(before, out, 2, 2))
        before = out

        // blur, enhance, filter change the pixels
        val blur = open("Blur")
        click(blur, IdRes.blur_linear)
        click(blur, IdRes.confirm_button)
        out = saved()
        // outside the sharp band across the middle
        assertEquals(true, rowChanged(before, out, 60))
        assertEquals(false, rowChanged(before, out, 200))
        before = out

        val enhance = open("Enhance")
        // Progress is set directly instead of dragging the bar; at 90 the centre pixel (200, 200)
        // must come out different.
        enhance.strengthBar.progress = 90
        click(enhance, IdRes.confirm_button)
        out = saved()
        assertNotEquals(true, same(before, out, 200, 200))
        before = out

        // stamp and text draw on the middle of the photo
        val stamp = open("Sticker")
        // Picks the second stamp category and then its first stamp, which is drawn over the
        // middle, so row 200 changes.
        tapItem(stamp, IdRes.stamp_category_list, 1)
        tapItem(stamp, IdRes.stamp_list, 0)
        click(stamp, IdRes.panel_confirm)
        out = saved()
        assertEquals(true, rowChanged(before, out, 200))
        before = out

        val font = open("Text")
        // Any row from 170 to 200 may carry the text, so one changed row in that range is enough.
        tapItem(font, IdRes.font_list, 1)
        click(font, IdRes.panel_confirm)
        out = saved()
        assertEquals(true, (170..200).any { rowChanged(before, out, it) })

        // graffiti: a stroke of the pen across the photo
        val graffiti = open("Graffiti")
        tapItem(graffiti, IdRes.graffiti_list, 0)
        val canvas = find(graffiti, GraffitiView::class.java)!!
        // All events share t as their down time, as one gesture requires. The 20 moves step 15 px
        // each way, 60 ms apart, so the stroke runs diagonally from (10, 10) to (310, 310).
        val t = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        for (i in 1..20) canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, MotionEvent.ACTION_MOVE, 10f + i * 15, 10f + i * 15, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 310f, 310f, 0))
        click(graffiti, IdRes.edit_confirm)
        assertNull(find(activity.window.decorView, EditorLayout::class.java))
        // The stroke crosses row 100 near x = 100 and row 150 near x = 150, so a change in either
        // row against the text result shows the drawing was saved.
        assertEquals(true, rowChanged(out, saved(), 100) || rowChanged(out, saved(), 150))

        // particle: the panel opens on the photo (its drawing needs GL) and cancels
        val particle = open("Particle")
        // Cancel closes the panel as confirm does. Nothing is saved to compare.
        click(particle, IdRes.btn_cancel)
        assertNull(find(activity.window.decorView, EditorLayout::class.java))
    }

    @Test
    fun aRecreatedEditorKeepsTheSavedEdit() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "turned.png")
        // An all-transparent 800 x 400 photo, since this test checks sizes only, not colours.
        FileOutputStream(file).use { Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val controller = Robolectric.buildActivity(PhotoEditActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity::class.java).setData(Uri.fromFile(file))).setup()
        activity = controller.get()
        val crop = open("Crop")
        click(crop, IdRes.crop_ratio_1_1)
        click(crop, IdRes.confirm_button)

        // the device turns: the editor is made again from its saved state
        activity = controller.recreate().get()
        // After recreation, the result intent still names the 400 x 400 crop.
        assertEquals(400, saved().width)
        // The first ImageView under the content view must hold a BitmapDrawable, or the cast
        // throws. It shows the cropped square, not the 800 x 400 original.
        val shown = find(activity.findViewById(android.R.id.content), ImageView::class.java)!!.drawable as BitmapDrawable
        assertEquals(400, shown.bitmap.width)
        assertEquals(400, shown.bitmap.height)
    }
}
