/*
 * Lays out a RecyclerView for PersonalHomeActivity, whose lifecycle the Glide loads follow.
 * Adapter position 0 is always the header, and template i sits at position i + 1. Because of that
 * layout, setDesigner refreshes only position 0 while setTemplateList rebinds every row. The click
 * listener is read at tap time, so it can be set before or after the rows are bound.
 */
package com.cydelor.home.personal

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.cydelor.base.bean.DesignerBean
import com.cydelor.base.bean.TemplateItem
import com.cydelor.home.R

/**
 * The designer page's list: the designer's header (avatar, name, page address) across both columns
 * at position 0, then the designer's templates as cards. A tap on a card hands the card's position
 * and template to the click listener.
 */
class PersonalHomeAdapter(private val activity: PersonalHomeActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var designer: DesignerBean.Designer? = null
    /**
     * Holds the caller's list itself, not a copy, so the caller's later edits appear only at the
     * next notify.
     */
    private var templates: MutableList<TemplateItem> = mutableListOf()
    private var onItemClick: ((position: Int, item: TemplateItem?) -> Unit)? = null

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setDesigner(designer: DesignerBean.Designer) {
        this.designer = designer
        /**
         * Only the header row shows the designer, so only position 0 is rebound.
         */
        notifyItemChanged(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTemplateList(list: MutableList<TemplateItem>) {
        templates = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int, item: TemplateItem?) -> Unit) {
        onItemClick = listener
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_TEMPLATE

    /**
     * The extra row is the header, which shows even with no templates: an empty list gives a count
     * of 1.
     */
    override fun getItemCount(): Int = templates.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.home_item_personal_header, parent, false)
            // isFullSpan belongs to StaggeredGridLayoutManager's LayoutParams, so the inflated
            // params are replaced and the flag applies under that manager.
            view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { isFullSpan = true }
            Holder(view)
        } else {
            Holder(inflater.inflate(R.layout.home_item_personal_template, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            // Before setDesigner is called, designer is null and the header binds empty text and a
            // null image address.
            view.findViewById<TextView>(R.id.selected_label).text = designer?.designerName
            view.findViewById<TextView>(R.id.selected_subtitle).text = designer?.insAddress
            Glide.with(activity).load(designer?.insHeadAddress).into(view.findViewById<ImageView>(R.id.selected_txt))
            return
        }
        // Shifts past the header: adapter position 3 shows templates[2].
        val item = templates[position - 1]
        view.findViewById<TextView>(R.id.personalTemplateName).text = item.resShowName
        Glide.with(activity).load(item.v1PreviewUrl).into(view.findViewById<ImageView>(R.id.personalTemplateCover))
        view.setOnClickListener {
            // The position is read at tap time, not captured at bind time; at > 0 excludes the
            // header and NO_POSITION (-1), and getOrNull covers a list that shrank since binding.
            val at = holder.bindingAdapterPosition
            if (at > 0) onItemClick?.invoke(at, templates.getOrNull(at - 1))
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TEMPLATE = 1
    }
}
