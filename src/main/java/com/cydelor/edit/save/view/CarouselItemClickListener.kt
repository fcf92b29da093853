/*
 * Scrolls the carousel so the clicked item, at the position captured at bind time, ends up
 * centered.
 */
package com.cydelor.edit.save.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class CarouselItemClickListener(
    private
    val holder: CarouselAdapter.CarouselViewHolder,
    private
    val position: Int,
) : View.OnClickListener {


    override fun onClick(view: View) {
        // The cast holds because the image view is the holder's item view, a direct child of the
        // RecyclerView.
        val recyclerView = holder.overlayableImageView.parent as RecyclerView
        SmoothScrollHelper.scrollToCenter(recyclerView, position)
    }
}
