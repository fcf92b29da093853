package com.cydelor.base.view.banner.holder

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** A banner page that is one image. */
class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
