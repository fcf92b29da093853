/*
 * Shows a horizontal strip of images, each loaded with Glide, center-cropped and given rounded
 * corners. The first onCreateViewHolder call fixes the box size and corner radius from the
 * parent's measured size, and every holder's width comes from the first item's aspect ratio, so
 * all items share one width. A click passes the bound position to CarouselItemClickListener to
 * center the item, and CenterItemDecoration reads the width set here to pad the ends.
 */
package com.cydelor.edit.save.view

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.cydelor.edit.R
import kotlin.math.roundToInt

class CarouselAdapter(private val images: List<CarouselItem>) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    private var widthHeightRatio: Float = 1F
    private var cornerRadius = 0

    class CarouselViewHolder(val overlayableImageView: ImageView) : RecyclerView.ViewHolder(overlayableImageView)

    private var initialized = false

    override fun onBindViewHolder(vh: CarouselViewHolder, position: Int) {
        val data = images[position]
        val imageView = vh.overlayableImageView
        Glide.with(imageView).load(data.path)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(cornerRadius))).into(imageView)
        vh.overlayableImageView.setOnClickListener(CarouselItemClickListener(vh, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        if (!initialized) {
            itemWidth = parent.width - parent.context.resources.getDimensionPixelSize(R.dimen.carousel_side_margin) * 4
            itemHeight = parent.height
            widthHeightRatio = itemWidth * 1F / itemHeight
            initialized = true
            cornerRadius = parent.context.resources.getDimensionPixelSize(R.dimen.y12)
        }
        return CarouselViewHolder(ImageView(parent.context).apply {

            // Example: a 960 by 800 box gives ratio 1.2, and a first item at 0.75 is narrower, so
            // the width is round(800 × 0.75) = 600. A first item at 1.5 would take the full 960.
            val imageWidth = if (images.first().aspectRatio < widthHeightRatio) {
                (itemHeight * images.first().aspectRatio).roundToInt()
            } else {
                itemWidth
            }
            layoutParams = RecyclerView.LayoutParams(
                imageWidth, ViewGroup.LayoutParams.MATCH_PARENT
            )
        })
    }

    override fun getItemCount(): Int = images.size
}
