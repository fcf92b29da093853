/*
 * Supplies sizes, spacing, colors and Glide options for a gallery with a four-column main grid and
 * a row of recent items. Dimensions are read lazily from resources on first use, and getDimension
 * pixel values are truncated to Int. The main cell width comes from the screen width so that three
 * margins and four cells fill one row. The main grid decoration places exactly those margins.
 * Glide options resize images to the requested size with a center crop, and recent items also get
 * rounded corners.
 */
package com.melnetor.gallery.version2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.gallery.ColorRes
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryDimenRes

class DefaultGalleryLayoutManager(val context: Context) : IGalleryLayoutManager {

    private val recentItemMargin: Int by lazy { context.resources.getDimension(GalleryDimenRes.recentItemMargin).toInt() }

    private val mainItemMargin: Int by lazy { context.resources.getDimension(GalleryDimenRes.mainItemMargin).toInt() }

    private val recentItemViewWidth: Int by lazy {
        context.resources.getDimension(GalleryDimenRes.recentItemViewWidth).toInt()
    }
    /**
     * Example: a 1080 px screen with an 8 px margin gives (1080 - 24) / 4 = 264 px per cell.
     * Because this is lazy, it reads mainRowNum after construction, even though mainRowNum is
     * declared below it.
     */
    private val mainItemViewWidth: Int by lazy {
        ((DensityUtils2.screenWidth(context) - mainItemMargin * 3) * 1.0f / mainRowNum).toInt()
    }
    private var mainItemViewRoundedCorner = 0

    private val mainRowNum = 4
    private val recentItemViewRoundedCorner: Int by lazy {
        context.resources.getDimension(
            GalleryDimenRes.recentItemViewRoundedCorner
        ).toInt()
    }

    private val mForegroundColor: Int by lazy {
        context.resources.getColor(
            ColorRes.foregroundColor
        )
    }

    override fun getRecentItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Every recent item, including the last one, gets a right gap of recentItemMargin.
                outRect.right = recentItemMargin
            }
        }
    }

    override val rowNum: Int
        get() = mainRowNum

    override fun getForeGroundColor(): Int {
        return mForegroundColor
    }

    override fun getMainItemViewSize(): Int {
        return mainItemViewWidth
    }


    override fun getRecentItemViewSize(): Int {
        return recentItemViewWidth
    }

    override fun applyMainItemGlideRequestOptions(size: Int): RequestOptions {
        // Main cells are square at the requested size, center-cropped and not animated, and they
        // use the shared placeholder and error drawables.
        return RequestOptions().override(size, size)
            .transform(CenterCrop())
            .dontAnimate().error(DrawableRes.errorImage)
            .placeholder(DrawableRes.loadingPlaceholder)
    }

    override fun applyRecentItemGlideRequestOptions(size: Int): RequestOptions {
        return RequestOptions().override(size, size)
            .transforms(
                CenterCrop(),
                RoundedCorners(recentItemViewRoundedCorner)
            )
            .dontAnimate().error(DrawableRes.errorImage)
            .placeholder(DrawableRes.loadingPlaceholder)
    }

    override fun getMainItemItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Column 0 gets no left gap and columns 1 to 3 get mainItemMargin. That matches
                // the three gaps subtracted in mainItemViewWidth. Every item also gets the margin
                // below it.
                if (parent.getChildAdapterPosition(view) % mainRowNum == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = mainItemMargin
                }
                outRect.bottom = mainItemMargin
            }

            /**
             * A decoration's onDraw runs before the item views are drawn, so this color fills the
             * canvas beneath them. It is drawn only when the adapter is a LayoutAdapterEx whose
             * isEnableShowForeground returns true.
             */
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                (parent.adapter as? LayoutAdapterEx)?.let {
                    if (it.isEnableShowForeground()) {
                        c.drawColor(mForegroundColor)
                    }
                }
            }
        }
    }
}
