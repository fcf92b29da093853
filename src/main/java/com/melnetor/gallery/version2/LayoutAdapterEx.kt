/*
 * Feeds a RecyclerView grid with gallery items held in mData. It chooses a view holder for each
 * item type and a grid span for each item. Construction empties the list and installs a span
 * lookup on the RecyclerView's GridLayoutManager. updateDataImageList later replaces the contents,
 * dropping GIF and unnamed entries, and redraws everything. Item size and Glide options come from
 * the supplied IGalleryLayoutManager, and the adapter passes itself to the photo holders it
 * creates.
 */
package com.melnetor.gallery.version2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.melnetor.gallery.viewholder.CameraViewHolder
import com.melnetor.gallery.viewholder.DateViewHolder
import com.melnetor.gallery.viewholder.PhotoViewHolder
import com.melnetor.gallery.viewholder.ViewHolderBuilder
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.album.PhotoTypeUtils
import com.cydelor.base.album.Property
import com.cydelor.base.album.viewholder.AlbumViewHolder
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.databinding.PhotoItemBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class LayoutAdapterEx(
    val activity: FragmentActivity,
    val recyclerView: RecyclerView,
    val property: Property,
    val typeFrom: String = "content",
    override val layoutManager: IGalleryLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ILayoutAdapterParam {
    var currentBucketId: Int = -4097
    val mData: ArrayList<PhotoInfo> = ArrayList()
    // Tied to the activity lifecycle when available, otherwise a main-thread scope
    override val uiScope = if (activity is ComponentActivity) {
        activity.lifecycleScope
    } else {
        MainScope()
    }
    override val typeTag: String = typeFrom
    /**
     * Computed once during construction from the layout manager's main item size, so later size
     * changes are not picked up here.
     */
    override val mPhotoItemWidth = initItemWidth()
    override var mEnableShowItemForeground = property.enableShowItemForeground
    private var mEnableCameraView = property.enableCamera

    /**
     * mData is declared above this block, so it already exists here, because initializers and init
     * blocks run in declaration order.
     */
    init {
        mData.clear()
        initData()
    }

    private fun initData() {
        // Passes mData itself, so setMediaMode skips its filtering loop and only sends range
        // notifications for the current contents.
        setMediaMode(mData)
        initLayoutManagerParam(recyclerView)
    }

    override fun applyGlideRequestOptions(position: Int): RequestOptions {
        return layoutManager.applyMainItemGlideRequestOptions(position)
    }

    /**
     * Only the flag changes; no rebinding or notification follows here.
     */
    open fun enableShowForeground(enable: Boolean) {
        mEnableShowItemForeground = enable
    }

    private fun setMediaMode(photoInfoList: List<PhotoInfo>) {
        // Each notification uses the count at that moment: with 3 items, items 0..2 are reported
        // removed, then the change covers the count after the list step.
        if (itemCount != 0) notifyItemRangeRemoved(0, itemCount)
        if (mData !== photoInfoList) {
            for (photoInfo in photoInfoList) {
                val imagePath = photoInfo.mName
                // A null name makes the comparison false, so unnamed entries are dropped along
                // with names ending in ".gif" or ".GIF", while a mixed-case ".Gif" is kept.
                if (imagePath?.endsWith(".gif") == false && imagePath.endsWith(".GIF") == false) {
                    mData.add(photoInfo)
                }
            }
        }
        if (itemCount != 0) notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int {
        // With the camera enabled and no data, one slot is still reported; that position lies
        // outside mData, so it gets type 1 and binds with null info.
        return if (mEnableCameraView && mData.isEmpty()) 1 else mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside mData, such as that extra slot, fall back to type 1.
        return if (position in 0 until mData.size) mData[position].type else 1
    }

    fun isEnableShowForeground(): Boolean {
        return mEnableShowItemForeground
    }

    protected open fun initItemWidth(): Int {
        return layoutManager.getMainItemViewSize()
    }

    protected open fun initLayoutManagerParam(recyclerView: RecyclerView) {
        // With no layout manager the lookup is skipped, and a layout manager of another type makes
        // this cast throw ClassCastException.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager? ?: return
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Out-of-range positions take a single span; otherwise each PhotoInfo sets its
                    // own width in spans.
                    return if (position in 0 until mData.size) mData[position].spanSize else 1
                }
            }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Slots without data bind with null info, and every holder created here must be an
        // AlbumViewHolder or the cast throws.
        val info = if (position >= 0 && position < mData.size) mData[position] else null
        (viewHolder as AlbumViewHolder).onBindViewHolder(info, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types that PhotoTypeUtils does not know go to ViewHolderBuilder, so custom types are
        // built there before the fixed branches below are tried.
        return if (!PhotoTypeUtils.isKnownType(viewType)) {
            ViewHolderBuilder.builder(property, activity, viewGroup, viewType, this)
        } else when (viewType) {
            1, 2 -> {
                val binding = PhotoItemBinding.inflate(
                    LayoutInflater.from(activity),
                    viewGroup,
                    false
                )
                PhotoViewHolder(binding, this)
            }
            8 -> {
                val itemView = LayoutInflater.from(activity)
                    .inflate(LayoutRes.cameraItem, viewGroup, false)
                CameraViewHolder(itemView, layoutManager.getMainItemViewSize())
            }
            4 -> {
                val itemView = LayoutInflater.from(activity)
                    .inflate(LayoutRes.dateItem, viewGroup, false)
                DateViewHolder(itemView)
            }
            else -> {
                val binding = PhotoItemBinding.inflate(
                    LayoutInflater.from(activity),
                    viewGroup,
                    false
                )
                PhotoViewHolder(binding, this)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After cancellation, nothing can be launched on uiScope again. When it is the activity's
        // lifecycleScope, it is left to the activity's own lifecycle.
        if (activity !is ComponentActivity) uiScope.cancel()
    }

    open fun updateBucketId(bucketId: Int) {
        // Only stores the id; no reload or notification follows.
        currentBucketId = bucketId
    }

    open fun updateDataImageList(photoInfos: List<PhotoInfo>) {
        mData.clear()
        // For example, the names "a.jpg", "b.gif", "c.GIF" and null leave only "a.jpg" in mData.
        photoInfos.forEach {
            val path = it.mName
            if (path?.endsWith(".gif") == false && path.endsWith(".GIF") == false) {
                mData.add(it)
            }
        }
        // Reinstalls the span lookup and sends range notifications before the full refresh on the
        // next line.
        initData()
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "LayoutAdapterEx"
    }
}
