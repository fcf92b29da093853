/*
 * Shows a list of music entries and rebuilds each row's state on every bind from two sources: the
 * shared MusicPlayState, which holds the selected entry and whether it plays, and whether the
 * entry's rootPath exists on disk. Clicks become OnMusicActionListener callbacks, followed by a
 * full rebind. Each bound holder is remembered under its position, so download callbacks can
 * change a row's views directly after checking that the holder still shows the same music id. A
 * bitmap decoded in the constructor goes to every progress bar created afterwards, and release
 * recycles it.
 */
package com.cydelor.edit.cloudmusic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.base.bean.MusicCateBean
import com.cydelor.base.glide.GlideApp
import com.cydelor.base.view.RoundRectProgressBar
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.databinding.EditorMusicItemYunAudioBinding
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class CloudMusicListAdapter(mContext: Context) :
    RecyclerView.Adapter<CloudMusicListAdapter.ViewHolder>() {
    private val mContext: Context
    private var listener: OnMusicActionListener? = null
    private val musicList: MutableList<MusicCateBean> = mutableListOf()
    private val scaleAnimation: ScaleAnimation
    /**
     * Entries are added on each bind and removed only by release, so one recycled holder can sit
     * under several positions. For that reason every lookup also compares musicId.
     */
    private val holdersByPosition: MutableMap<Int, ViewHolder>
    /**
     * Row picked by the last selecting click, or -1 until one happens. Together with
     * MusicPlayState it decides whether a click stops the preview.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return musicList.size
    }


    /**
     * Positions never bound are ignored without a rebind. Otherwise notifyDataSetChanged follows,
     * and the rebind derives the icons from the file on disk again.
     */
    fun showDownloadedState(id: String?, position: Int) {
        if (!holdersByPosition.containsKey(position)) {
            return
        }
        val holder: ViewHolder? = holdersByPosition[position]
        if (holder != null && id != null && id == holder.musicId) {
            holder.downloadIcon.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
        }
        notifyDataSetChanged()
    }

    /**
     * Both arguments are ignored and every row is rebound.
     */
    fun notifyItemsChanged(id: String?, position: Int) {
        notifyDataSetChanged()
    }

    /**
     * No rebind follows, so the bar stays until the next bind hides it.
     */
    fun showDownloadingState(id: String?, position: Int) {
        if (!holdersByPosition.containsKey(position)) {
            return
        }
        val holder: ViewHolder? = holdersByPosition[position]
        if (holder != null && id != null && id == holder.musicId) {
            holder.downloadIcon.visibility = View.GONE
            holder.progressBar.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindDescription(mContext, musicList[position])
        holder.musicId = musicList[position].id
        holdersByPosition.put(position, holder)
        //显示音频选中状态
        if (musicList[position].id == MusicPlayState.getSelectedMusic()) {
            holder.itemView.isSelected = true
            holder.nameText.setTextColor(mContext.resources.getColor(EditResourceIds.editDividerColor))
            // While the selected entry plays, its thumbnail shows the loading placeholder through
            // Glide. A selected but stopped entry gets the default cover.
            if (MusicPlayState.isPlaying()) {
                GlideApp.with(mContext).asBitmap().load(DrawableRes.loadingPlaceholder)
                    .placeholder(DrawableRes.loadingPlaceholder).into(holder.thumb)
            } else {
                holder.thumb.setImageResource(DrawableRes.defaultCover)
            }
        } else {
            holder.itemView.isSelected = false
            holder.nameText.setTextColor(mContext.resources.getColor(EditResourceIds.editPanelBg))
            holder.thumb.setImageResource(DrawableRes.defaultCover)
        }
        // A file at rootPath counts as downloaded. lockView ends hidden in both branches, whatever
        // tipType holds.
        if (File(musicList.get(position).rootPath).exists()) {
            holder.useLabel.visibility = View.VISIBLE
            if (musicList.get(position).tipType == 1) {
                holder.lockView.visibility = View.GONE
            } else {
                holder.lockView.visibility = View.GONE
            }
            holder.downloadIcon.visibility = View.GONE
        } else {
            holder.downloadIcon.visibility = View.VISIBLE
            holder.useLabel.visibility = View.GONE
            holder.lockView.visibility = View.GONE
        }
        // Hidden on every bind, so a running download's bar returns only with the next
        // updateDownloadProgress call.
        holder.progressBar.visibility = View.GONE
        // The listeners capture this bind's position, read musicList[position] when clicked, and
        // then rebind every row.
        holder.useLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val listener = listener
                if (listener == null) {
                    return
                }
                holder.itemView.isSelected = true
                // A downloaded entry goes to onUseRequested without a selection change. Otherwise
                // the entry becomes selected, a running preview stops, and a download is
                // requested.
                if (File(musicList[position].rootPath).exists()) {
                    listener.onUseRequested(musicList[position])
                } else {
                    selectedPosition = position
                    MusicPlayState.setSelectedMusic(musicList[position].id)
                    if (MusicPlayState.isPlaying()) {
                        listener.onStopPreview()
                    }
                    listener!!.onDownloadRequested(position, musicList[position])
                }
                notifyDataSetChanged()
            }
        }
        )
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val listener = listener
                if (listener == null) {
                    return
                }
                var d = File(musicList[position].rootPath)
                LogUtil.i("CloudMusicListAdapter","Music exists? ${d.exists()}  .. ${d.absolutePath}" )
                if (d.exists()) {
                    // A second click on the playing row stops it. Example: with row 3 playing
                    // after a click on row 3, clicking row 3 stops the preview. Clicking row 5
                    // selects row 5 and requests playback, and so does clicking row 3 after
                    // playback has ended.
                    if (MusicPlayState.isPlaying() && selectedPosition == position && MusicPlayState.isSelected(musicList[position].id)) {
                        listener.onStopPreview()
                    } else {
                        selectedPosition = position
                        MusicPlayState.setSelectedMusic(musicList[position].id)
                        listener.onPlayRequested(musicList[position])
                    }
                } else {
                    selectedPosition = position
                    MusicPlayState.setSelectedMusic(musicList[position].id)
                    if (MusicPlayState.isPlaying()) {
                        listener.onStopPreview()
                    }
                    listener?.onDownloadRequested(position, musicList[position])
                }
                notifyDataSetChanged()
            }
        }
        )
        // Flips isFavorite on the list item itself before calling the listener, and animates only
        // when adding. The icon and its background share this listener, so once removal hides the
        // icon, the background still takes clicks.
        val favoriteListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    if (musicList[position].isFavorite) {
                        musicList[position].isFavorite = false
                        listener!!.onFavoriteRemoved(musicList.get(position))
                    } else {
                        musicList[position].isFavorite = true
                        listener!!.onFavoriteAdded(musicList.get(position))
                        holder.favoriteIcon.startAnimation(scaleAnimation)
                    }
                    if (position < musicList.size) holder.favoriteIcon.visibility = if (musicList[position].isFavorite) View.VISIBLE else View.GONE
                }
            }
        }
        if (position < musicList.size) holder.favoriteIcon.visibility =
            if (musicList[position].isFavorite) View.VISIBLE else View.GONE
        holder.favoriteIcon.setOnClickListener(favoriteListener)
        holder.favoriteBgView.setOnClickListener(favoriteListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            EditorMusicItemYunAudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return ViewHolder.create(view)
    }

    /**
     * The recycled bitmap lives in the companion, so this affects every instance of the adapter.
     */
    fun release() {
        holdersByPosition.clear()
        if (placeholderBitmap!=null && !placeholderBitmap!!.isRecycled) placeholderBitmap!!.recycle()
        placeholderBitmap = null
    }

    class ViewHolder private constructor(itemView: EditorMusicItemYunAudioBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val thumb: ImageView
        val nameText: TextView
        val useLayout: RelativeLayout
        val progressBar: RoundRectProgressBar
        val useLabel: TextView
        val downloadIcon: ImageView
        val favoriteIcon: ImageView
        val favoriteBgView: ImageView
        val lockView: ImageView
        /**
         * Id of the entry last bound here. Download callbacks compare it with their id to skip
         * holders that now show another entry.
         */
        var musicId: String? = null

        init {
            this.thumb = itemView.ivMusicIcon
            this.nameText = itemView.tvAudioName
            this.useLayout = itemView.rlUse
            this.progressBar = itemView.yunCircleProgressBar
            this.useLabel = itemView.yunUseIcon
            this.downloadIcon = itemView.yunDownloadIcon
            this.favoriteIcon = itemView.ivFavoriteIcon
            this.favoriteBgView = itemView.ivFavoriteBg
            lockView = itemView.mvMusicLockView
            // Reads the companion bitmap at creation, so holders created after release and before
            // another adapter is constructed get null.
            progressBar.setDownloadingBitmap(placeholderBitmap)
        }

        fun bindDescription(context: Context, template: MusicCateBean) {
            nameText.text = template.description
        }

        companion object {
            fun create(itemView: EditorMusicItemYunAudioBinding): ViewHolder {
                return ViewHolder(itemView)
            }
        }
    }

    fun setListener(l: OnMusicActionListener?) {
        this.listener = l
    }


    /**
     * A null list keeps the current contents, while an empty list clears them. The holder map is
     * left as it is.
     */
    fun updateData(templates: List<MusicCateBean>?) {
        if (templates == null) {
            return
        }
        musicList.clear()
        musicList.addAll(templates)
        notifyDataSetChanged()
    }

    /**
     * Acts only on a bound position whose holder still shows this id. The percent goes straight to
     * the bar, with no rebind.
     */
    fun updateDownloadProgress(id: String?, position: Int, percent: Int) {
        if (!holdersByPosition.containsKey(position) ) {
            return
        }
        val holder: ViewHolder? = holdersByPosition[position]
        if (holder != null && id != null && id == holder .musicId) {
            holder.downloadIcon.visibility = View.GONE
            holder.useLabel.visibility = View.GONE
            holder.progressBar.visibility = View.VISIBLE
            holder.progressBar.setProgress(percent)
        }
    }

    /**
     * The adapter itself never passes null to the nullable parameters.
     */
    interface OnMusicActionListener {
        fun onUseRequested(musicTemplate: MusicCateBean)

        fun onDownloadRequested(position: Int, musicTemplate: MusicCateBean)

        fun onPlayRequested(musicTemplate: MusicCateBean?)

        fun onStopPreview()

        fun onFavoriteAdded(musicTemplate: MusicCateBean?)

        fun onFavoriteRemoved(musicTemplate: MusicCateBean?)
    }

    companion object {
        /**
         * Shared by all instances, and every constructor call decodes a new bitmap into it.
         */
        private var placeholderBitmap: Bitmap? = null
    }

    init {
        this.mContext = mContext
        // Grows the icon from 0 to 1.3 times its size around an absolute pivot 10dp from its
        // top-left (30px at density 3). Because fillAfter is false, the icon returns to its normal
        // size afterwards.
        scaleAnimation = ScaleAnimation(
            0f,
            1.3f,
            0f,
            1.3f,
            DensityUtils2.dpToPx(mContext, 10f).toFloat(),
            DensityUtils2.dpToPx(mContext, 10f).toFloat()
        )
        scaleAnimation.duration = 300
        scaleAnimation.fillAfter = false
        holdersByPosition = ConcurrentHashMap<Int, ViewHolder>()

        placeholderBitmap = BitmapFactory.decodeResource(mContext.resources, DrawableRes.placeholder)
    }
}
