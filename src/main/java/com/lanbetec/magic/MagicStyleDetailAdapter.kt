/*
 * Supplies the pager's pages for style groups: each page is a full-size ImageView showing the
 * group's detail picture, or its cover when the detail URL is empty. As a ListAdapter, it takes
 * new lists through submitList, which diffs them with DIFF instead of rebinding every page.
 */
package com.lanbetec.magic

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The pages of the magic-style pager: each shows a style group's detail picture.
 */
class MagicStyleDetailAdapter(private val context: Context) :
    ListAdapter<com.cydelor.base.bean.MagicAiTemplate, MagicStyleDetailAdapter.PageHolder>(DIFF) {

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        /**
         * Views are built with the constructor's context, not the parent's.
         */
        val image = ImageView(context).apply {
            // Each page fills its parent.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return PageHolder(image)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val item = getItem(position)
        // Example: an empty detailImg with a coverImg set loads the cover.
        Glide.with(holder.image).load(item.detailImg.ifEmpty { item.coverImg }).into(holder.image)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<com.cydelor.base.bean.MagicAiTemplate>() {
            override fun areItemsTheSame(
                oldItem: com.cydelor.base.bean.MagicAiTemplate,
                newItem: com.cydelor.base.bean.MagicAiTemplate,
            ) = oldItem.groupId == newItem.groupId

            override fun areContentsTheSame(
                oldItem: com.cydelor.base.bean.MagicAiTemplate,
                newItem: com.cydelor.base.bean.MagicAiTemplate,
            ) = oldItem == newItem
        }
    }
}
