/*
 * Shows media folders as rows with a thumbnail, name and item count, and reports taps to the host
 * through the onBucketClick callback. updateData replaces the whole list. The view holder reads
 * and writes the adapter's selectedPosition to decide whether a tap picks a new folder.
 */
package com.lanbetec.privateGallery.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melnetor.gallery.GalleryUtil
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.LayoutRes

class FolderAdapter : RecyclerView.Adapter<FolderAdapter.BucketViewHolder>() {
    private val bucketList = ArrayList<GalleryUtil.BucketInfo>()
    /**
     * Set by the host. While it is null, taps still update selectedPosition but notify nobody.
     */
    var onBucketClick: ((GalleryUtil.BucketInfo) -> Unit)? = null
    /**
     * Adapter position of the last tapped row. -1 means no row has been tapped yet, so the first
     * tap always notifies.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BucketViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutRes.item_gallery_folder, parent, false)
        return BucketViewHolder(view)
    }

    override fun onBindViewHolder(holder: BucketViewHolder, position: Int) {
        holder.bind(bucketList[position])
    }

    override fun getItemCount() = bucketList.size

    inner class BucketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView = itemView.findViewById<ImageView>(GalleryResourceIds.iv_folder_thumb)
        private val nameView = itemView.findViewById<TextView>(GalleryResourceIds.tv_folder_name)
        private val countView = itemView.findViewById<TextView>(GalleryResourceIds.tv_folder_count)
        fun bind(bucketInfo: GalleryUtil.BucketInfo) {
            Glide.with(itemView.context).load(bucketInfo.thumb_uri).into(thumbView)
            nameView.text = bucketInfo.bucket_display_name
            // A folder whose innerItem is null shows a count of 0 instead of failing.
            countView.text = (bucketInfo.innerItem?.size?: 0).toString()
            itemView.setOnClickListener {
                // Only notify when a different folder is picked
                if (selectedPosition != adapterPosition) {
                    onBucketClick?.invoke(bucketInfo)
                }
                // This is stored after the check, so a second tap on the same row is ignored.
                selectedPosition = adapterPosition
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(list: List<GalleryUtil.BucketInfo>) {
        bucketList.clear()
        bucketList.addAll(list)
        notifyDataSetChanged()
    }
}
