/*
 * State arrives in steps: setTemplateList and setResourcePath store data without notifying, and
 * onLayoutReady sets the flag and rebinds every row. Previews start loading only after that
 * rebind. Each row is a single ImageView built in code, with the frame as its background and the
 * preview drawn over it.
 */
package com.cydelor.home.promotion

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.base.bean.TemplateItem
import com.cydelor.home.R
import java.io.File

/**
 * The promotion page's template grid: each template's preview, framed by the pack's item.png when
 * it has one. Previews load once the page's layout is ready.
 */
class PromotionAdapter(private val listener: TemplateClickListener) :
    RecyclerView.Adapter<PromotionAdapter.Holder>() {

    interface TemplateClickListener {
        fun onTemplateClick(position: Int, template: TemplateItem)
        fun isHostDestroyed(): Boolean
    }

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * A null list, as from setTemplateList(null), gives zero rows.
     */
    private var templates: MutableList<TemplateItem>? = null
    private var frame: Drawable? = null
    private var recyclerView: RecyclerView? = null
    private var layoutReady = false

    fun getTemplateList(): MutableList<TemplateItem>? = templates

    fun setTemplateList(list: List<TemplateItem>?) {
        // Stores a mutable copy, so the caller's later changes to its list do not reach the grid;
        // no notify is sent here.
        templates = list?.toMutableList()
    }

    /** The folder of the unpacked picture pack. */
    fun setResourcePath(path: String) {
        // With no item.png in the folder, frame becomes null and rows bound afterwards have no
        // background.
        frame = File(path, "item.png").takeIf { it.isFile }?.let { Drawable.createFromPath(it.absolutePath) }
    }

    fun bindRecyclerView(view: RecyclerView) {
        recyclerView = view
    }

    fun onLayoutReady() {
        layoutReady = true
        // Rebinds every row so the previews skipped before the layout was ready now load.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = templates?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Every row has the same fixed height from dimens and the full width of the grid.
        val size = parent.resources.getDimensionPixelSize(R.dimen.promotion_item_height)
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(imageView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A position beyond the list leaves the row as it was bound before.
        val template = templates?.getOrNull(position) ?: return
        holder.imageView.background = frame
        holder.imageView.contentDescription = template.resShowName
        holder.imageView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // The template is captured at bind time while the position is read at tap time;
            // NO_POSITION during a layout change sends no click.
            if (at != RecyclerView.NO_POSITION) listener.onTemplateClick(at, template)
        }
        // Skipped loads are not retried here; rows bound before onLayoutReady get their preview
        // from the rebind it triggers.
        if (layoutReady && !listener.isHostDestroyed()) {
            Glide.with(holder.imageView).load(template.v1PreviewUrl).into(holder.imageView)
        }
    }
}
