/*
 * Turns dp sizes into pixels and loads drawables as square bitmaps, picking the handle drawable
 * for each BitmapSourceType.
 */
package com.calnonex.sticker.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import videomaker.music.mv.R

/**
 * Handle icons and resource lookups of StickerView.
 */
object StickerBitmapUtils {

    /**
     * Uses the system display density and rounds to the nearest pixel: 3 dp at density 2.75 is
     * 8.25, plus 0.5 gives 8.75, so 8 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getResourceIdByName(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    fun createBitmap(view: View, type: BitmapSourceType, size: Int): Bitmap = createBitmap(
        view,
        when (type) {
            BitmapSourceType.DELETE -> R.drawable.btn_cancel
            BitmapSourceType.COPY -> R.drawable.sticker_handle_copy
            BitmapSourceType.RESIZE -> R.drawable.sticker_handle_scale
        },
        size
    )

    // The drawable at resId scaled to a size x size square.
    fun createBitmap(view: View, resId: Int, size: Int): Bitmap {
        val source = BitmapFactory.decodeResource(view.resources, resId)
        return Bitmap.createScaledBitmap(source, size, size, true)
    }
}
