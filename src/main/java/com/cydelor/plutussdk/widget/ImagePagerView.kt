package com.cydelor.plutussdk.widget

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.cydelor.plutussdk.common.ImageLoader

/**
 * The images of a multi-image native ad side by side, scrolled horizontally; each is shown at the
 * view's height with the material's aspect ratio.
 */
class ImagePagerView(context: Context) : HorizontalScrollView(context) {

    private val row = LinearLayout(context)
    private val imageLoader = ImageLoader()

    init {
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
    }

    fun setData(urls: List<String>?, imageWidth: Int, imageHeight: Int) {
        row.removeAllViews()
        val height = if (imageHeight > 0) imageHeight else LayoutParams.WRAP_CONTENT
        val width = if (imageWidth > 0) imageWidth else LayoutParams.WRAP_CONTENT
        urls?.forEach { url ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            row.addView(image, LinearLayout.LayoutParams(width, height))
            imageLoader.loadImage(image, url)
        }
    }
}
