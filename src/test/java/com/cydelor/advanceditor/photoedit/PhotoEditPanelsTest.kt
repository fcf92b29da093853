/*
 * Tests the crop, rotate, blur and filter panels one at a time, each set directly as the content
 * view of a plain Activity after AppEnvironment is initialised. The Editor fake hands a made
 * bitmap to the panel and counts confirmations. After controls are tapped, each test reads
 * panel.engine.currentImage and checks its size or pixels. Striped and checkered bitmaps make each
 * expected colour easy to work out by hand.
 */
package com.cydelor.advanceditor.photoedit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.cydelor.advanceditor.editbase.AppEnvironment
import com.cydelor.advanceditor.editbase.EditBaseListener
import com.cydelor.advanceditor.editbase.base.EditActionListener
import com.cydelor.advanceditor.editbase.view.EditorLayout
import com.cydelor.advanceditor.photoedit.rotate.RotateImageView
import com.cydelor.advanceditor.photoedit.view.BlurEditView
import com.cydelor.advanceditor.photoedit.view.CropEditView
import com.cydelor.advanceditor.photoedit.view.PhotoEditViewFactory
import com.cydelor.advanceditor.photoedit.view.RotateEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import touch.TouchKit

/**
 * The panels' own rules: the crop rectangle of a ratio and its minimum size, the turn and flip of
 * the rotate panel, and the sharp area of the blur panel.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditPanelsTest {

    /**
     * Serves as both the data source and the action listener a panel takes. finish() and
     * onConfirm() each add to confirmed, so a test expecting exactly 1 would fail if a panel
     * called both.
     */
    private class Editor(val photo: Bitmap) : EditBaseListener, EditActionListener {
        var confirmed = 0
        override fun getEditBitmap() = photo
        override fun start() {}
        override fun finish() { confirmed++ }
        override fun onCancel(mode: Int) {}
        override fun onConfirm(mode: Int) { confirmed++ }
    }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppEnvironment.getInstance().init(activity)
    }

    /** Red left quarter, green middle half, blue right quarter. */
    private fun bands(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            // For width 800 the bands are red 0..199, green 200..599 and blue 600..799. Integer
            // division rounds the edges down when the width is not a multiple of 4.
            val color = when {
                x < width / 4 -> Color.RED
                x < width * 3 / 4 -> Color.GREEN
                else -> Color.BLUE
            }
            for (y in 0 until height) bitmap.setPixel(x, y, color)
        }
        return bitmap
    }

    /**
     * Sets the editor as listener, shows the panel and idles the main looper, so layout and posted
     * setup finish before the first tap.
     */
    private fun <T : EditorLayout> open(panel: T, editor: Editor): T {
        panel.setOnActionListener(editor)
        activity.setContentView(panel)
        shadowOf(Looper.getMainLooper()).idle()
        return panel
    }

    private fun click(panel: EditorLayout, id: Int) {
        assertTrue(TouchKit.tap(panel.findViewById(id)))
    }

    @Test
    fun cropKeepsTheChosenRatioInsideThePhotoAndRefusesTooSmallAreas() {
        val editor = Editor(bands(800, 400))
        val crop = open(CropEditView(activity, editor), editor)
        click(crop, IdRes.crop_ratio_16_9)
        click(crop, IdRes.confirm_button)
        val wide = crop.engine.currentImage
        // 16:9 at the full 400 px height gives 400 × 16 / 9 = 711.1, kept as 711, which fits
        // inside the 800 px width.
        assertEquals(711, wide.width)
        assertEquals(400, wide.height)

        val square = Editor(bands(800, 400))
        val crop2 = open(CropEditView(activity, square), square)
        click(crop2, IdRes.crop_ratio_1_1)
        click(crop2, IdRes.confirm_button)
        val result = crop2.engine.currentImage
        assertEquals(400, result.width)
        assertEquals(400, result.height)
        // the centred square holds only the green middle of the photo
        assertEquals(Color.GREEN, result.getPixel(0, 0))
        assertEquals(Color.GREEN, result.getPixel(399, 399))
        // Only this crop's editor is counted; the 16:9 crop above used its own Editor.
        assertEquals(1, square.confirmed)

        // 16:9 of a 300 x 300 photo is 300 x 168: under the 355 x 200 minimum
        val small = Editor(bands(300, 300))
        val crop3 = open(CropEditView(activity, small), small)
        click(crop3, IdRes.crop_ratio_16_9)
        click(crop3, IdRes.confirm_button)
        assertEquals(0, small.confirmed)
        // The refused crop confirms nothing, keeps the very same bitmap instance and shows the
        // too-small toast.
        assertSame(small.photo, crop3.engine.currentImage)
        assertEquals(activity.getString(StringRes.crop_too_small), ShadowToast.getTextOfLatestToast())
    }

    private fun waitForAnimation(panel: EditorLayout) {
        // Takes the first direct child that is a RotateImageView; first() throws if there is none.
        // It then polls for up to 5 s and idles the looper.
        val view = (0 until panel.childCount).map { panel.getChildAt(it) }.filterIsInstance<RotateImageView>().first()
        val end = System.currentTimeMillis() + 5000
        while (view.isAnimating && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rotateTurnsClockwiseThenMirrorsAlongTheScreen() {
        val photo = bands(800, 400)
        photo.setPixel(0, 0, Color.MAGENTA)
        val editor = Editor(photo)
        val rotate = open(RotateEditView(activity, editor), editor)
        click(rotate, IdRes.rotate_right)
        waitForAnimation(rotate)
        click(rotate, IdRes.flip_vertical)
        waitForAnimation(rotate)
        click(rotate, IdRes.btn_confirm)
        val result = rotate.engine.currentImage
        // Clockwise, the 800 x 400 photo becomes 400 x 800 and (0, 0) moves to (399, 0). The
        // vertical flip then sends row 0 to row 799.
        assertEquals(400, result.width)
        assertEquals(800, result.height)
        // top-left turns to the top-right corner, the vertical flip takes it to the bottom-right
        assertEquals(Color.MAGENTA, result.getPixel(399, 799))
        // the red left band is now the top band, flipped to the bottom
        assertEquals(Color.RED, result.getPixel(0, 790))
        // The blue right band turns into the bottom band, and the flip moves it to the top, so (0,
        // 10) is blue.
        assertEquals(Color.BLUE, result.getPixel(0, 10))
        assertEquals(1, editor.confirmed)
    }

    /** 8 px black and white squares: a blur turns them grey. */
    private fun checker(size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in 0 until size) for (y in 0 until size) {
            // Even (x / 8 + y / 8) is black, so (4, 4) is black and (12, 4) is white. A size of
            // 240 is a multiple of 8, so every square is whole.
            bitmap.setPixel(x, y, if ((x / 8 + y / 8) % 2 == 0) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    @Test
    fun blurKeepsTheRadialCentreSharpAndOffChangesNothing() {
        val off = Editor(checker(240))
        val blurOff = open(BlurEditView(activity, off), off)
        click(blurOff, IdRes.confirm_button)
        // Confirming with no blur mode chosen leaves the very same bitmap instance in the engine.
        assertSame(off.photo, blurOff.engine.currentImage)

        val editor = Editor(checker(240))
        val blur = open(BlurEditView(activity, editor), editor)
        click(blur, IdRes.blur_radial)
        click(blur, IdRes.confirm_button)
        val result = blur.engine.currentImage
        assertEquals(1, editor.confirmed)
        // The centre (120, 120) lies in the radial sharp area and keeps its exact colour. The
        // corner (4, 4), black before, must come out neither black nor white.
        assertEquals(editor.photo.getPixel(120, 120), result.getPixel(120, 120))
        val corner = result.getPixel(4, 4)
        assertNotEquals(Color.BLACK, corner)
        assertNotEquals(Color.WHITE, corner)
    }

    @Test
    fun filterStrengthMixesTheFilterInFromNoneToFull() {
        // Each call builds a fresh editor and panel. selectFilter(1, 1) picks the same filter
        // every time, so only the strength differs between calls.
        fun filtered(progress: Int): Bitmap {
            val editor = Editor(bands(400, 200))
            val filter = open(PhotoEditViewFactory.createFilter(activity, editor), editor)
            filter.selectFilter(1, 1)
            filter.strengthBar.progress = progress
            click(filter, IdRes.confirmButton)
            assertEquals(1, editor.confirmed)
            return filter.engine.currentImage
        }
        assertEquals(Color.RED, filtered(0).getPixel(10, 10))
        val full = filtered(100).getPixel(10, 10)
        assertNotEquals(Color.RED, full)
        val half = filtered(50).getPixel(10, 10)
        // At strength 50 the red channel should sit halfway between the unfiltered 255 and the
        // full-strength value, within 2. For example, a full value of 100 gives 177.5.
        assertEquals((Color.red(full) + 255) / 2.0, Color.red(half).toDouble(), 2.0)
    }
}
