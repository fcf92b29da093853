/*
 * Shows photos and videos in a square three-column grid and opens a preview dialog when a cell is
 * tapped. In selection mode, the selector icon on each cell checks or unchecks it. dataList holds
 * the shown items and selectedItems holds the checked ones; the inner holder reads and changes
 * both directly. Each check or uncheck posts the item and the new count on LiveEventBus channels.
 * setSelectionMode only flips the flag, so cells show the change only when they are next bound.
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
import com.bumptech.glide.request.RequestOptions
import com.melnetor.gallery.data.VideoInfo
import com.lanbetec.privateGallery.preview.PreviewDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.album.PhotoInfo
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.LayoutRes
import java.text.DecimalFormat

class PrivateGalleryInfoAdapter : RecyclerView.Adapter<PrivateGalleryInfoAdapter.PhotoViewHolder>() {
    private val dataList = ArrayList<PhotoInfo>()
    private val selectedItems = ArrayList<PhotoInfo>()
    private var selectionMode = false
    /**
     * Computed once on first use and reused for every cell. For example, a 1080-pixel screen with
     * a 12-pixel interval gives (1080 - 12) / 3 = 356.
     */
    private val itemWidthLazy by lazy {
        computeItemWidth()
    }

    // Three columns across the screen, minus the spacing between them
    private fun computeItemWidth(): Int {
        val interval = AppContextProvider.getContext().resources.getDimension(GalleryDimenRes.item_interval)
        return ((ScreenUtils.getScreenWidth() - interval) / 3).toInt()
    }

    private fun getItemWidth(): Int {
        return itemWidthLazy
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutRes.item_gallery_info, parent, false)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // The listener is set again on each bind, so a recycled holder opens the item now at this
        // position. The preview opens only when ClickUtils.canClick allows it.
        holder.itemView.setOnClickListener {
            if (ClickUtils.canClick()) {
                PreviewDialog(it.context, dataList[position]).show()
            }
        }
        holder.bind(dataList[position])
    }

    override fun getItemCount() = dataList.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(innerItem: List<PhotoInfo>) {
        dataList.clear()
        dataList.addAll(innerItem)
        notifyDataSetChanged()
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    /**
     * Returns the adapter's own list rather than a copy, so any change the caller makes also
     * changes the adapter's selection.
     */
    fun getSelectedItems(): ArrayList<PhotoInfo> {
        return selectedItems
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceSelection(list: List<PhotoInfo>) {
        // Outside selection mode the call is ignored and the current selection is kept.
        if (selectionMode) {
            selectedItems.clear()
            selectedItems.addAll(list)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        if (selectionMode) {
            selectedItems.clear()
            notifyDataSetChanged()
        }
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView = itemView.findViewById<ImageView>(GalleryResourceIds.iv_thumb)
        private val durationView = itemView.findViewById<TextView>(GalleryResourceIds.tv_video_duration)
        private val selectorView = itemView.findViewById<ImageView>(GalleryResourceIds.iv_selector)
        private val decimalFormat = DecimalFormat("00")

        /**
         * Splits milliseconds into hours, minutes and seconds. Anything under one second shows as
         * 01, and the hours part appears only when it is nonzero. For example, 3,725,000 ms gives
         * 01:02:05 and 500 ms gives 00:01.
         */
        private fun formatDuration(duration: Long): String {
            val second = duration / 1000
            val s = (second % 60).toInt()
            val m = (second / 60 % 60).toInt()
            val h = (second / 3600).toInt()
            val ss = decimalFormat.format(if (s < 1) 1 else s)
            val mm = decimalFormat.format(m)
            val hh = decimalFormat.format(h)
            val mmss = "${mm}${":"}${ss}"
            return if (h > 0) "${hh}${":"}$mmss" else mmss
        }

        @SuppressLint("CheckResult")
        fun bind(photoInfo: PhotoInfo) {
            if (photoInfo is VideoInfo) {
                Glide.with(itemView.context).load(photoInfo._data).apply(
                    RequestOptions()
                        .frame(1000 * 1000)
                ).into(thumbView)
                durationView.visibility = View.VISIBLE
                durationView.text = formatDuration(photoInfo.duration)
            } else {
                Glide.with(itemView.context).load(photoInfo._data).into(thumbView)
                durationView.visibility = View.GONE
            }
            val layoutParams = itemView.layoutParams
            // Width and height get the same value, which keeps every cell square.
            layoutParams.width = getItemWidth()
            layoutParams.height = getItemWidth()
            if (isSelectionMode()) {
                selectorView.visibility = View.VISIBLE
                selectorView.setOnClickListener {
                    // Selection is tested by list membership, so it depends on how PhotoInfo
                    // defines equals.
                    if (selectedItems.contains(photoInfo)) {
                        selectedItems.remove(photoInfo)
                        LiveEventBus.get<PhotoInfo>("live_data_remove_item").post(photoInfo)
                    } else {
                        selectedItems.add(photoInfo)
                        LiveEventBus.get<PhotoInfo>("live_data_add_item").post(photoInfo)
                    }
                    // Rebinding this cell refreshes its selected state from selectedItems.
                    notifyItemChanged(adapterPosition)
                    LiveEventBus.get<Int>("live_data_selected_count").post(selectedItems.size)
                }
                itemView.isSelected = selectedItems.contains(photoInfo)
            } else {
                selectorView.visibility = View.GONE
                itemView.isSelected = false
            }
        }
    }

}
