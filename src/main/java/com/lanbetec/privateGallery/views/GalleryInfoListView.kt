/*
 * A FrameLayout wrapping a three-column grid RecyclerView. Its public methods forward to a lazily
 * created PrivateGalleryInfoAdapter. The list, adapter and item decoration are all set up once in
 * init. The decoration reads the adapter's current item count on every layout pass, so bottom
 * spacing follows the data without being rebuilt.
 */
package com.lanbetec.privateGallery.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbetec.privateGallery.adapters.PrivateGalleryInfoAdapter
import com.cydelor.base.album.PhotoInfo
import com.cydelor.gallery.GalleryDimenRes

class GalleryInfoListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var recyclerView: RecyclerView

    private val mAdapter by lazy { PrivateGalleryInfoAdapter() }

    init {
        // The inner list is built from the same attributes and default style as this view.
        recyclerView = RecyclerView(context, attrs, defStyleAttr).apply {
            // The attributes carry this view's id; the inner list must not share it (their saved states clash).
            id = NO_ID
            setPadding(
                resources.getDimensionPixelOffset(GalleryDimenRes.galleryListPadding),
                0,
                0,
                resources.getDimensionPixelOffset(GalleryDimenRes.galleryListPadding)
            )
            // The column count must match spanCount in the decoration below, or the last-row test
            // picks the wrong items.
            layoutManager = GridLayoutManager(context, 3)

            adapter = (this@GalleryInfoListView.mAdapter)

            if (itemDecorationCount == 0) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val pos = parent.getChildAdapterPosition(view)
                        val spanCount = 3
                        val spanSize = 1
                        // This is the column index of the last item, computed as (count − 1) mod
                        // 3. Only the loop pass where i equals it sets a bottom offset.
                        val reminder = (this@GalleryInfoListView.mAdapter.itemCount - 1) % spanCount
                        for (i in 0 until spanCount) {
                            if (reminder == i) {
                                // Items of the last row get a different bottom offset.
                                val diff = this@GalleryInfoListView.mAdapter.itemCount - pos
                                // An item is in the last row when 1 ≤ count − pos ≤ reminder + 1.
                                // With 8 items, reminder is 1, so positions 6 and 7 get the
                                // last-row offset and 0–5 get item spacing. With 7 items only
                                // position 6 does.
                                if (spanSize <= diff && i + spanSize >= diff) {
                                    outRect.bottom =
                                        resources.getDimensionPixelOffset(GalleryDimenRes.galleryLastRowBottom)
                                } else {
                                    outRect.bottom =
                                        resources.getDimensionPixelOffset(GalleryDimenRes.galleryItemSpacing)
                                }
                            }
                        }
                    }
                })
            }
        }
        // -1 is MATCH_PARENT for both width and height.
        addView(recyclerView, LayoutParams(-1, -1))
    }

    fun clearData() {
        mAdapter.clearSelection()
    }

    fun setItems(list: List<PhotoInfo>) {
        mAdapter.replaceSelection(list)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems(innerItem: List<PhotoInfo>) {
        mAdapter.updateData(innerItem)
    }

    /**
     * Get selected items.
     */
    fun getSelectedData(): MutableList<PhotoInfo> = mAdapter.getSelectedItems()

    /**
     * Rebinds every item so the selection mode change shows at once; an empty adapter is not
     * notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEnableSelected(enableSelection: Boolean) {
        mAdapter.setSelectionMode(enableSelection)

        // Refresh data.
        if (mAdapter.itemCount > 0) mAdapter.notifyDataSetChanged()
    }
}
