/*
 * Shows a horizontal strip with one thumbnail per StaticElement, keeps a single selection, holds
 * each element's filter state and can render filtered images to files. setDataSource fills the
 * shared elements list, then on an IO coroutine resolves each element's Filter and loads a Glide
 * thumbnail, and returns to the main scope to select, refresh and run the callback. The adapter
 * binds from that same list and stores the tapped index in selectedPosition, which currentElement
 * and applyFilter read. saveWith renders filtered elements through a MvTmpRenderLayout into JPEG
 * files under tempDir, and ON_DESTROY cancels the scope and recycles the elements' bitmaps.
 */
package com.cydelor.edit.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.other.GlideRequestOptions
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.LayoutDirectionUtils
import com.cydelor.common.utils.bitmap.BitmapDecoder
import com.cydelor.edit.R
import com.cydelor.edit.databinding.RoundedImageBaseBinding
import com.cydelor.mediabridgelib.bean.Filter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MvFilterPhotoLayout @JvmOverloads constructor(
    mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : RecyclerView(mContext, attrs, defStyle), LifecycleEventObserver {
    private val context: Context = mContext
    /**
     * Width and height in pixels requested for every thumbnail decode, both by Glide in
     * setDataSource and by BitmapDecoder in onBindViewHolder.
     */
    private val thumbSize: Int = 160

    private val elements: MutableList<StaticElement> = mutableListOf()
    /**
     * Directory that receives the filter_<millis>.jpg files written by saveWith.
     */
    private val tempDir: String =
        "${context.filesDir.absolutePath}${File.separator}mv${File.separator}temp"

    /**
     * MainScope runs on the main dispatcher, so IO work switches explicitly with Dispatchers.IO,
     * and nested launch calls bring results back to main; onStateChanged cancels it on ON_DESTROY.
     */
    private val scope = MainScope()

    /**
     * Assigned in initLayout during init, so it is set before any public method can run.
     */
    private lateinit var itemAdapter: ItemAdapter

    init {
        initLayout()
    }

    /**
     * Decodes the image bounded by 1080x1080, then draws it at the origin onto a smaller bitmap,
     * which crops the right and bottom edges; for example 1080x810 becomes 1072x800. Returns null
     * when decoding fails.
     */
    private fun decodeScaledBitmap(path: String): Bitmap? {
        val loaded = BitmapDecoder.decodeFile(path, 1080, 1080) ?: return null
        // Round both dimensions down to a multiple of 16
        val width = loaded.width / 16 * 16
        val height = loaded.height / 16 * 16
        // Already aligned, so the decoded bitmap is returned as is and no copy is allocated.
        if (width == loaded.width && height == loaded.height) {
            return loaded
        }
        val normalized =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .apply { Canvas(this).drawBitmap(loaded, 0f, 0f, null) }
        // The source is recycled once drawn, so callers only ever hold the normalized copy.
        BitmapUtils.recycleBitmaps(loaded)
        return normalized
    }

    /**
     * Uses the given path only when it is non-empty, is not filters/origin and exists on disk;
     * null, empty and missing paths all fall back to the filters/origin filter.
     */
    private fun resolveFilter(path: String?): Filter {
        return if (!path.isNullOrEmpty() && "filters/origin" != path) {
            val filterFile = File(path).takeIf { it.exists() }
            if (filterFile != null) {
                Filter(context.applicationContext, path)
            } else {
                Filter(context.applicationContext, "filters/origin")
            }
        } else {
            Filter(context.applicationContext, "filters/origin")
        }
    }

    private fun initLayout() {
        layoutManager = LinearLayoutManager(context).apply { orientation = HORIZONTAL }
        val size = context.resources.getDimension(R.dimen.filter_photo_edge_space).toInt()
        val leftSpace = context.resources.getDimension(R.dimen.filter_photo_item_space).toInt()
        val itemSpace = context.resources.getDimension(R.dimen.filter_photo_vertical_space).toInt()
        // The edge space goes only before item 0, on the side where the list starts: right in RTL,
        // left otherwise. Every item gets the item space on its trailing side and the vertical
        // space above and below.
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                val pos = parent.getChildLayoutPosition(view)
                if (LayoutDirectionUtils.isRtl(context)) {
                    if (pos == 0) {
                        outRect.right = size
                    }
                    outRect.left = leftSpace
                } else {
                    if (pos == 0) {
                        outRect.left = size
                    }
                    outRect.right = leftSpace
                }
                outRect.bottom = itemSpace
                outRect.top = itemSpace
            }
        })

        itemAdapter = ItemAdapter()
        adapter = itemAdapter
    }

    /**
     * Maps the adapter selection to an element: with 3 elements, a selection of -1 (nothing tapped
     * yet) reads as index 0 and a stale 5 reads as index 2. Returns null only when the list is
     * empty.
     */
    val currentElement: StaticElement? get() {
        var select = itemAdapter.selectedPosition
        if (select < 0) {
            select = 0
        }
        // Clamp the selection to the last item
        if (1 <= itemAdapter.itemCount && select >= itemAdapter.itemCount) {
            select = itemAdapter.itemCount - 1
        }
        return if (select < elements.size) {
            elements[select]
        } else {
            null
        }
    }

    /**
     * Returns a copy of the list, so callers cannot add or remove items, but the StaticElement
     * objects themselves are shared.
     */
    fun getElements(): List<StaticElement> {
        return elements.toList()
    }

    fun getElementAt(index: Int): StaticElement? {
        return elements.getOrNull(index)
    }

    /**
     * Binds straight from the outer elements list; selectedPosition -1 means no row is selected.
     */
    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
        var listener: OnItemClickListener? = null
        var selectedPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<RoundedImageBaseBinding>(
                LayoutInflater.from(parent.context),
                R.layout.layout_filter_photo_item, parent, false
            )
            return ViewHolder(binding)
        }

        override fun getItemCount() = elements.size

        /**
         * Picks the image source in this order: a valid transBmp; then the rendered effect file,
         * when an effect path and a filterPath other than filters/origin/origin are both set; then
         * the cached thumbnail bitmap; and last a fresh thumbSize decode of the target image.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val element = elements[position]
            if (BitmapUtils.isBitmapValid(element.transBmp)) {
                holder.binding.avatarImage.setImageBitmap(element.transBmp)
            } else if (!TextUtils.isEmpty(element.localImageEffectPath) && !TextUtils.isEmpty(element.filterPath) && "filters/origin/origin" != element.filterPath) {
                holder.binding.avatarImage.setImageBitmap(
                    BitmapDecoder.decodeFile(
                        element.localImageEffectPath,
                        thumbSize, thumbSize
                    )
                )
            } else if (BitmapUtils.isBitmapValid(element.bitmap)) {
                holder.binding.avatarImage.setImageBitmap(element.bitmap)
            } else {
                holder.binding.avatarImage.setImageBitmap(
                    BitmapDecoder.decodeFile(
                        element.localImageTargetPath,
                        thumbSize, thumbSize
                    )
                )
            }
            // The icon and the badge are shown together, and only on the selected row.
            holder.binding.iconImage.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
            holder.binding.badgeImage.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
            // Tapping an unselected row stores its position, tells the listener and rebinds every
            // row so the old selection's icons hide; tapping the selected row does nothing.
            holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
                    selectedPosition = position
                    listener?.onItemClick(selectedPosition, element)
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Only stores the index; callers must refresh the rows afterwards, as setDataSource does
         * with notifyDataSetChanged.
         */
        fun selectPosition(index: Int) {
            selectedPosition = index
        }

        inner class ViewHolder(val binding: RoundedImageBaseBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    fun refresh() {
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * On IO, elements without a filter are passed through unchanged. Each filtered element is
     * decoded and aligned, rendered by renderLayout, saved as a JPEG in tempDir, and its
     * localImageEffectPath is pointed at that file. Elements whose image fails to decode are left
     * out of the result, and resultList is called on the IO thread.
     */
    fun saveWith(
        renderLayout: MvTmpRenderLayout,
        resultList: (List<StaticElement>) -> Unit,
    ) {
        val goodElements = mutableListOf<StaticElement>()
        scope.launch(Dispatchers.IO) {
            elements.forEach {
                if (it.filter == null) {
                    goodElements.add(it)
                    return@forEach
                }
                val input = decodeScaledBitmap(it.localImageTargetPath)
                if (input != null && input.width > 0 && input.height > 0) {
                    val transBmp = renderLayout.effectResultBmpWith(it, input)
                    val outputPath = "${tempDir}/filter_${System.currentTimeMillis()}.jpg"
                    BitmapUtils.saveBitmap(transBmp, outputPath)
                    BitmapUtils.recycleBitmaps(transBmp)
                    it.localImageEffectPath = outputPath
                    goodElements.add(it)
                }
            }
            resultList(goodElements)
        }
    }

    /**
     * The list is shown at once with whatever images the elements already hold; currentIndex
     * becomes the selection only after every thumbnail has loaded, and runnable runs on main at
     * that point.
     */
    fun setDataSource(
        list: List<StaticElement>, currentIndex: Int, runnable: Runnable,
        illegalRun: Runnable,
    ) {
        // Glide's blocking get() must stay off the main thread, so the thumbnails are loaded on
        // IO. The list itself changes only here, on the main thread.
        elements.clear()
        elements.addAll(list)
        itemAdapter.notifyDataSetChanged()
        scope.launch(Dispatchers.IO) {
            list.forEach {
                // The filter is resolved before the thumbnail load, so an element whose thumbnail
                // fails still keeps its Filter.
                it.filter = resolveFilter(it.filterPath)
                var bitmap: Bitmap? = null
                try {
                    // load bitmap for thumbs
                    bitmap = Glide.with(context)
                        .asBitmap()
                        .load(it.localImageTargetPath)
                        .apply(GlideRequestOptions().toRequestOptions())
                        .submit(thumbSize, thumbSize)
                        .get()
                } catch (e: Exception) {
                }
                it.bitmap = bitmap
                // A missing thumbnail ends the whole load: later thumbnails are not loaded, and
                // the selection, refresh and runnable below never run. Only illegalRun is posted
                // to the main thread.
                if (it.bitmap == null) {
                    scope.launch {
                        illegalRun.run()
                    }
                    return@launch
                }
            }
            scope.launch {
                itemAdapter.selectPosition(currentIndex)
                // Index 0 is already at the start of the strip, so only later indices inside the
                // list are scrolled to.
                if (currentIndex > 0 && currentIndex < list.size) {
                    smoothScrollToPosition(currentIndex)
                }
                itemAdapter.notifyDataSetChanged()
                runnable.run()
            }
        }
    }

    /**
     * On ON_DESTROY the scope's coroutines are cancelled first, then every element's bitmap and
     * transBmp are recycled and both references are cleared.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                scope.cancel()
                elements.forEach {
                    BitmapUtils.recycleBitmaps(it.bitmap, it.transBmp)
                    it.bitmap = null
                    it.transBmp = null
                }
            }

            else -> {}
        }
    }

    /**
     * Changes only the selected element, or every element when applyAll is set. A non-null filter
     * sets filterPath to its root, then either clears the intensity map when its path is
     * filters/origin or stores intensity under that root. A null filter clears the element's
     * filter but leaves its path and intensities as they were.
     */
    fun applyFilter(
        applyAll: Boolean, filter: Filter?, intensity: Float,
        filterName: String?,
    ) {
        elements.forEachIndexed { index, element ->
            if ((applyAll || index == itemAdapter.selectedPosition)) {
                elements[index].filter = filter
                // With noChange the names are kept, except that applyAll copies the selected
                // element's name to every element. With no selection (-1), getOrNull returns null
                // and every name stays as it was.
                if ("noChange" == filterName) {
                    if (applyAll) {
                        elements.getOrNull(itemAdapter.selectedPosition)?.let { selected ->
                            elements[index].filterName = selected.filterName
                        }
                    }
                } else if ("noneFilter" == filterName) {
                    elements[index].filterName = null
                } else {
                    elements[index].filterName = filterName
                }
                if (filter != null) {
                    elements[index].filterPath = filter.mRoot
                    if ("filters/origin" == filter.path) {
                        elements[index].getIntensityMap().clear()
                    } else {
                        elements[index].getIntensityMap()[filter.mRoot] = intensity
                    }
                }
            }
        }
    }

    /**
     * Called after a tap changes the selection, with the new position and the element bound at it.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, element: StaticElement)
    }

    /**
     * Stored on the adapter; passing null stops the click callbacks.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemAdapter.listener = listener
    }

}
