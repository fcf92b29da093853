/*
 * Robolectric tests of ResizeTool on a made 64x48 bitmap whose left half is red and right half
 * blue. The RGBA test reads the bitmap's bytes, resizes them into a 16x12 buffer and writes them
 * back into a bitmap to sample pixels. The gray test resizes one-byte-per-pixel data to 8x6 and
 * checks the values at both ends of the first row.
 */
package com.cydelor.imagetool

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResizeToolTest {
    /** A made 64x48 bitmap, left half red and right half blue. */
    private fun madeBitmap(): Bitmap {
        val bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        for (y in 0 until 48) for (x in 0 until 64) {
            bmp.setPixel(x, y, if (x < 32) Color.RED else Color.BLUE)
        }
        return bmp
    }

    @Test
    fun resizeOfAMadeBitmapGivesTheAskedSize() {
        val src = madeBitmap()
        val rgba = BitmapTool.getRgbaPixels(src)
        // 16 x 12 pixels x 4 bytes is 768 bytes.
        val out = ByteArray(16 * 12 * 4)
        ResizeTool.resize(rgba, 64, 48, 770, out, 16, 12, 1)
        val dst = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)
        BitmapTool.setRgbaPixels(dst, out)

        // x=2 and x=13 lie well inside the left and right 8-column halves, away from the blended
        // seam.
        assertEquals(Color.RED, dst.getPixel(2, 6))
        assertEquals(Color.BLUE, dst.getPixel(13, 6))
    }

    @Test
    fun grayResizeKeepsTheHalves() {
        val gray = BitmapTool.getGrayPixels(madeBitmap())
        // The gray data has one byte per pixel, so 8 x 6 is 48 bytes.
        val out = ByteArray(8 * 6)
        ResizeTool.resizeGray(gray, 64, 48, out, 8, 6)
        // luma of red is 76, of blue 29
        assertEquals(76, out[0].toInt() and 0xff)
        assertEquals(29, out[7].toInt() and 0xff)
    }
}
