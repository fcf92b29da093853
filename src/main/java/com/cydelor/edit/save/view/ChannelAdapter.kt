/*
 * Lists save channels as icon-and-title rows and reports a tapped row's channel id through the
 * nullable onItemClick callback. getChannel returns null for an index outside the list instead of
 * throwing.
 */
package com.cydelor.edit.save.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.common.utils.ApplicationUtil
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.edit.R

class ChannelAdapter(private val data: List<Channel>) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

    fun getChannel(index: Int): Channel? = data.getOrNull(index)

    var onItemClick: ((id: Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(data[position])
        // The callback is read at click time, so it can be set or replaced after binding; while it
        // is null a tap does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(data[position].id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout_save_channel, parent, false))
    }

    override fun getItemCount(): Int = data.size

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.iv_thumb)
        private val titleView: TextView = view.findViewById(R.id.tv_title)

        fun bind(channel: Channel) {
            // This replaces the inflated view id, so the row can no longer find the icon by
            // R.id.iv_thumb. The holder's own reference is what keeps rebinding working.
            iconView.id = channel.id
            // Only the channel with this id goes through Glide, sized to 48 dp square; every other
            // channel sets its drawable resource directly.
            if (channel.id == R.id.save_channel_large_icon) {
                Glide.with(ApplicationUtil.getContext())
                    .load(channel.ic).override(
                        DensityUtils2.dp2px(
                            iconView.context, 48F
                        ), DensityUtils2.dp2px(iconView.context, 48F)
                    ).into(iconView)
            } else {
                iconView.setImageResource(channel.ic)
            }
            titleView.text = channel.title
        }
    }
}
