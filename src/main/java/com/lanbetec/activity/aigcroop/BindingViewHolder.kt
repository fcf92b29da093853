/*
 * A RecyclerView holder that keeps a GalleryAnimationBinding and uses its root as the item view.
 */
package com.lanbetec.activity.aigcroop

import androidx.recyclerview.widget.RecyclerView
import com.cydelor.gallery.databinding.GalleryAnimationBinding

class BindingViewHolder(val binding: GalleryAnimationBinding) : RecyclerView.ViewHolder(binding.root)
