/*
 * Supplies the sizes, Glide options and RecyclerView item decorations for a three-column main grid
 * and a horizontal recent strip that fits 3.5 items across the screen. Margins, corner radii and
 * the foreground color come from resources, and item widths are derived from the screen width.
 * Each value is computed on first use and then cached. The main-grid decoration splits the
 * horizontal margin so every column gets the same total spacing. It also paints the foreground
 * color when the adapter is a LayoutAdapterEx that has it enabled.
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
import com.cydelor.common.utils.DensityUtils
import com.cydelor.gallery.ColorRes
import com.cydelor.gallery.DrawableRes
import com.cydelor.gallery.GalleryDimenRes

class FaceWowoGalleryLayoutManager constructor(val context: Context) : IGalleryLayoutManager {

    /**
     * Divisor for the recent item width, so the screen width holds three and a half items.
     */
    private val recentRowNum = 3.5
    private val mainRowNum = 3

    override val rowNum: Int
        get() = mainRowNum
    override fun getRecentItemViewSize(): Int = recentItemViewWidth
    override fun getMainItemViewSize(): Int = mainItemViewWidth

    private val recentItemMargin: Int by lazy {
        computeRecentItemMargin()
    }
    private val mainItemMargin: Int by lazy {
        computeMainItemMargin()
    }
    private val recentItemViewWidth: Int by lazy {
        computeRecentItemViewWidth()
    }
    private val mainItemViewWidth: Int by lazy {
        computeMainItemViewWidth()
    }
    private val recentItemViewRoundedCorner: Int by lazy {
        computeRecentItemViewRoundedCorner()
    }
    private val mainItemViewRoundedCorner: Int by lazy {
        computeMainItemViewRoundedCorner()
    }

    /**
     * Read from resources once and shared by the main decoration's onDraw and getForeGroundColor.
     */
    private val mForegroundColor:Int by lazy {
        computeMForegroundColor()
    }

    private fun computeMForegroundColor(): Int {
        return context.resources.getColor(ColorRes.itemForeground)
    }

    private fun computeMainItemMargin(): Int {
        return context.resources.getDimension(GalleryDimenRes.mainItemMargin).toInt()
    }

    private fun computeMainItemViewRoundedCorner(): Int {
        return context.resources.getDimension(GalleryDimenRes.mainItemViewRoundedCorner).toInt()
    }

    private fun computeMainItemViewWidth(): Int {
        // The screen holds mainRowNum items and mainRowNum + 1 margins. For example, a 1080 px
        // screen with a 12 px margin gives (1080 - 48) / 3 = 344 px, and the result is truncated
        // to an Int.
        val size = (DensityUtils.getScreenWidth(context) - mainItemMargin * (mainRowNum + 1)) * 1.0f / mainRowNum
        return size.toInt()
    }

    private fun computeRecentItemMargin(): Int {
        return context.resources.getDimension(GalleryDimenRes.recentItemMargin).toInt()
    }

    private fun computeRecentItemViewWidth(): Int {
        val size =
            (DensityUtils.getScreenWidth(context) - recentItemMargin * 4) * 1.0f / recentRowNum
        return size.toInt()
    }

    private fun computeRecentItemViewRoundedCorner(): Int {
        // Fixed at 20 px rather than read from resources as the main radius is.
        return 20
    }


    /**
     * The size argument is ignored, and images are always decoded at 240 by 240.
     */
    override fun applyRecentItemGlideRequestOptions(size: Int): RequestOptions {
        // Differs from the main options only in the corner radius passed to RoundedCorners.
        return RequestOptions()
            .override(240, 240)
            .transform(CenterCrop(), RoundedCorners(recentItemViewRoundedCorner))
            .dontAnimate()
            .error(DrawableRes.imageErrorCover)
            .placeholder(DrawableRes.imageLoadingCover)
    }

    /**
     * Also ignores size, so both lists share the same 240 by 240 decode size and differ only by
     * radius.
     */
    override fun applyMainItemGlideRequestOptions(size: Int): RequestOptions {
        return RequestOptions()
            .override(240, 240)
            .transform(CenterCrop(), RoundedCorners(mainItemViewRoundedCorner))
            .dontAnimate()
            .error(DrawableRes.imageErrorCover)
            .placeholder(DrawableRes.imageLoadingCover)
    }

    override fun getRecentItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView, state: RecyclerView.State
                ) {
                    // Only a right offset is set, so neighbouring recent items are one margin
                    // apart and the first item has no left gap.
                    outRect.right = recentItemMargin
                }
            }
        }

    override fun getMainItemItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // Column offsets each sum to 4/3 of the margin, which keeps all three columns
                    // the same width. With a 12 px margin, column 0 gets 12/4, column 1 gets 8/8
                    // and column 2 gets 4/12, so every inner gap is 4 + 8 = 12. Only remainders 0
                    // to 2 are handled, so these cases match a mainRowNum of 3. A NO_POSITION
                    // result of -1 gives -1 and leaves left and right at the values set by super.
                    when (parent.getChildAdapterPosition(view) % mainRowNum) {
                        0 -> {
                            outRect.left = mainItemMargin
                            outRect.right = (mainItemMargin * 1f / (mainRowNum)).toInt()
                        }
                        1 -> {
                            outRect.left = (mainItemMargin * (mainRowNum - 1f) / mainRowNum).toInt()
                            outRect.right = outRect.left
                        }
                        2 -> {
                            outRect.left = (mainItemMargin * 1f / (mainRowNum) ).toInt()
                            outRect.right = mainItemMargin
                        }
                    }
                    // Every item gets a bottom margin, including the items in the last row.
                    outRect.bottom = mainItemMargin
                }

                /**
                 * ItemDecoration.onDraw runs before the item views are drawn, so this color fills
                 * the whole canvas beneath the items.
                 */
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    val adapter = parent.adapter
                    if (adapter is LayoutAdapterEx) {
                        if (adapter.isEnableShowForeground()) {
                            c.drawColor(mForegroundColor)
                        }
                    }
                }
            }
        }

    override fun getForeGroundColor(): Int = mForegroundColor

}
