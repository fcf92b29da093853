/*
 * Offers a horizontal strip of four fixed music entries (default, extracted, local, none),
 * previews the chosen track on a looping player, and reports the choice through a
 * MusicPanelCallback. setUp builds the list and commits the first selection, and show restores
 * that choice, plays it and slides the list up. Taps either hand off to the callback to pick a
 * file or select and preview the item. Picker and clip results return through onEditResult. Three
 * item references are kept: committedItem is the last reported choice, selectedItem is the current
 * highlight, and previousItem is the fallback if clipping is abandoned. save commits the highlight
 * and cancel keeps the old choice, and both slide the list down and report.
 */
package com.cydelor.edit.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cydelor.base.event.EventReporter
import com.cydelor.bzmedia.utils.BZAssetsFileManager
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.R
import com.cydelor.edit.adapter.MusicAdapter
import com.cydelor.edit.databinding.MusicPanelBaseBinding
import com.cydelor.edit.interfaces.MusicPanelCallback
import com.cydelor.edit.interfaces.MusicPanelView
import com.cydelor.edit.music.bean.BeatMusicItem
import com.calnonex.component.base.component.music.IMusicConfig
import java.io.IOException
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MusicPanel @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null) :
    RelativeLayout(mContext, attrs), MusicPanelView {

    private object NoOpTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Consume the event so touches do not reach the views below
            return true
        }
    }

    /**
     * Inflating with attachToRoot true adds the layout's views to this panel at once, so initView
     * can use them in the constructor.
     */
    private val binding: MusicPanelBaseBinding =
        DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_music_panel, this, true)

    private var callback: MusicPanelCallback? = null
    private lateinit var musicRecyclerView: RecyclerView
    /**
     * The choice last sent through onMusicUpdated; it changes only in loadMusicList and save.
     */
    private var committedItem: BeatMusicItem? = null
    /**
     * The highlighted item; it decides whether the clip control is enabled and is what the clip
     * control acts on.
     */
    private var selectedItem: BeatMusicItem? = null
    /**
     * Restored by onEditResult when a clip is cancelled and the selected item was never clipped.
     */
    private var previousItem: BeatMusicItem? = null
    private lateinit var musicListLayout: View
    /**
     * Set by the Local, Library, Extracted and clip actions; onPause hides the panel only while
     * this is false, so the panel stays open across a pause that follows one of those actions.
     */
    private var userInteracted = false
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    /**
     * Created on first use in startPlayback, reset and reused for later paths, and released only
     * in onDestroy.
     */
    private var previewPlayer: IjkMediaPlayer? = null
    private lateinit var musicAdapter: MusicAdapter
    private lateinit var clipView: View

    /**
     * initView fills the lateinit fields, so it must run before any other method here.
     */
    init {
        binding.setPanel(this)
        initView()
    }

    private fun playMusic(path: String) {
        startPlayback(path, true)
    }

    /**
     * The callback is told and the background set only when a callback exists. The animation
     * starts only if the list is hidden and no show animation is running. Posting waits for layout
     * so the height is measured: a 300px list starts 300px down and rises to 0 over 500 ms.
     */
    private fun slideIn() {
        callback?.let {
            setBackgroundResource(R.color.editSpacing)
            it.onVisibilityChanged(true)
        }
        if (!isShowing() && (null == showAnimator || !showAnimator!!.isRunning)) {
            musicListLayout.post {
                musicListLayout.visibility = VISIBLE
                val height = musicListLayout.height
                showAnimator =
                    ObjectAnimator.ofFloat(musicListLayout, "translationY", height * 1f, 0f)
                        .apply {
                            addListener(ShowAnimationListener())
                            duration = 500L
                            start()
                        }
            }
        }
    }

    /**
     * An empty path is ignored. "None" only mutes an existing player, which keeps looping
     * silently. Any other path stops and resets the existing player before setting the new source,
     * and the next path sets full volume again. Playback starts in the prepared callback, and only
     * when autoStart is true. An IOException is printed and the player is left unprepared.
     */
    private fun startPlayback(path: String, autoStart: Boolean) {
        try {
            if (TextUtils.isEmpty(path)) {
                return
            }
            if ("None" == path) {
                previewPlayer?.setVolume(0f, 0f)
            } else {
                if (null == previewPlayer) {
                    previewPlayer = IjkMediaPlayer()
                } else {
                    previewPlayer?.run {
                        if (isPlaying) {
                            pause()
                        }
                        stop()
                        reset()
                    }
                }
                previewPlayer?.run {
                    isLooping = true
                    setDataSource(BZAssetsFileManager.getFinalPath(mContext.applicationContext, path))
                    setVolume(1.0f, 1.0f)
                    setOnPreparedListener { if (autoStart) previewPlayer?.start() }
                    prepareAsync()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a committed item; a null category or path is sent as "".
     */
    private fun notifyMusicSelected() {
        committedItem ?: return
        callback?.onMusicUpdated(committedItem?.category ?: "", committedItem?.path ?: "")
    }

    /**
     * Items are matched by position, so the None slot (3) and the Default slot (0) never enable
     * clipping. Other items follow the callback, and with no callback clipping stays disabled.
     */
    private fun updateClipEnabled(item: BeatMusicItem) {
        clipView.isEnabled = when {
            item.position == BeatMusicItem.noneItem().position -> false // None
            item.position == BeatMusicItem.defaultItem().position -> false // Default
            else -> callback?.isMusicSelectable(item) ?: false
        }
    }

    private fun selectPosition(index: Int) {
        musicAdapter.setSelectedPosition(index)
        musicRecyclerView.smoothScrollToPosition(index)
    }

    /**
     * Deletes only files held by the local or extracted slot, and only when both paths are
     * non-empty and differ. save passes the committed item first, so a replaced committed file is
     * removed. cancel passes the selected item first, so an unsaved picked file is removed.
     */
    private fun deleteReplacedFile(musicItem: BeatMusicItem, other: BeatMusicItem) {
        if (musicItem.position != BeatMusicItem.localItem.position && musicItem.position != BeatMusicItem.extractedItem().position) {
            return
        }
        if (TextUtils.isEmpty(musicItem.path) || TextUtils.isEmpty(other.path)) {
            return
        }
        if (musicItem.path != other.path) {
            FileUtils.deleteFile(musicItem.path)
        }
    }

    /**
     * Playback is paused and the adapter reset even when the panel is already hidden. The list
     * becomes INVISIBLE, and the callback is told, only when the slide-down ends.
     */
    private fun hidePanel() {
        pausePlayback()
        musicAdapter.reset()
        if (isShowing() && (null == hideAnimator || !hideAnimator!!.isRunning)) {
            setBackgroundColor(0)
            musicListLayout.post {
                val height = musicListLayout.height
                hideAnimator =
                    ObjectAnimator.ofFloat(musicListLayout, "translationY", 0f, 1f * height)
                        .apply {
                            duration = 500L
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animator: Animator) {}
                                override fun onAnimationEnd(animator: Animator) {
                                    LogUtil.d(TAG, "Music panel hide done!")
                                    musicListLayout.visibility = INVISIBLE
                                    callback?.onVisibilityChanged(false)
                                }

                                override fun onAnimationCancel(animator: Animator) {}
                                override fun onAnimationRepeat(animator: Animator) {}
                            })
                            start()
                        }
            }
        }
    }

    private fun initView() {
        // This image serves as the clip control. Clicks are throttled by ClickUtils.canClick and
        // are ignored when nothing is selected.
        binding.closeImage.apply {
            setOnClickListener {
                if (ClickUtils.canClick()) {
                    onClipClick(selectedItem ?: return@setOnClickListener)
                }
            }
            // Disabled until an item that can be clipped is selected
            isEnabled = false
            clipView = this
        }
        musicListLayout = binding.panelLayout
        // The list area consumes every touch so taps do not fall through to the views beneath.
        binding.listLayout.setOnTouchListener(NoOpTouchListener)
        musicRecyclerView = binding.listView
        musicRecyclerView.layoutManager =
            LinearLayoutManager(mContext.applicationContext, RecyclerView.HORIZONTAL, false)
        musicAdapter = MusicAdapter(mContext.applicationContext, true)
        musicAdapter.setHasStableIds(true)
        (musicRecyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        musicRecyclerView.adapter = musicAdapter
        musicAdapter.setOnItemClickListener { item ->
            if (!ClickUtils.canClick()) return@setOnItemClickListener
            // These paths act as keywords for entries that open an outside source; any other path
            // is selected, kept as the fallback and previewed.
            when (item.path) {
                "Local" -> {
                    onLocalClick()
                }

                "Library" -> {
                    onLibraryClick()
                }

                "Extracted" -> {
                    onExtractedClick()
                }
                else -> {
                    setMSelected(item)
                    previousItem = item
                    item.path?.let { playMusic(it) }
                }
            }
        }
    }

    /**
     * The clip control's state is updated before selectedItem is stored.
     */
    private fun setMSelected(value: BeatMusicItem?) {
        if (null == value) {
            clipView.isEnabled = false
        } else {
            updateClipEnabled(value)
        }
        selectedItem = value
    }

    private fun isShowing(): Boolean {
        return musicListLayout.visibility == VISIBLE
    }

    /**
     * A picked or recorded file takes over the local slot's category and position, and an
     * extracted file takes the extracted slot's. If the callback reports it as not selectable, its
     * slot is highlighted. performClick then runs the clip control's listener, so the clipper
     * opens or the file plays.
     */
    override fun onEditResult(requestCode: Int, resultCode: Int, data: BeatMusicItem?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ON_MUSIC_REQUEST_SELECT_AUDIO, ON_MUSIC_REQUEST_RECORD_AUDIO -> if (null != data) {
                    // Only picked or recorded results re-arm the hide on pause; extracted results
                    // leave the flag set.
                    userInteracted = false
                    val item = BeatMusicItem.localItem
                    data.category = item.category
                    data.position = item.position
                    setMSelected(data)
                    if (callback?.isMusicSelectable(data) == false) {
                        selectPosition(data.position)
                    }
                    clipView.performClick()
                }
                REQUEST_EXTRACTED_AUDIO -> if (null != data) {
                    data.category = BeatMusicItem.extractedItem().category
                    data.position = BeatMusicItem.extractedItem().position
                    setMSelected(data)
                    if (callback?.isMusicSelectable(data) == false) {
                        selectPosition(data.position)
                    }
                    clipView.performClick()
                }
                // The clipped path and duration are written into the selected item, which becomes
                // the fallback and starts playing. A differing originalPath is only logged, and
                // the update still goes ahead.
                REQUEST_CLIP_AUDIO -> if (null != data) {
                    val filePath = data.path
                    if (filePath != null) {
                        selectedItem?.let {
                            if (data.originalPath != it.originalPath) {
                                Log.e(TAG, "Unknown error occurred.")
                            }
                            it.path = filePath
                            it.duration = data.duration
                            selectPosition(it.position)
                            previousItem = it
                        }
                        startPlayback(filePath, true)
                    }
                }
            }
        } else if (requestCode == REQUEST_CLIP_AUDIO) {
            val item = selectedItem
            if (item != null && item.path == item.originalPath && item.duration <= 0L) {
                setMSelected(previousItem)
            }
        }
    }

    private fun onExtractedClick() {
        userInteracted = true
        callback?.onExtractedClick()
    }

    private fun onLocalClick() {
        userInteracted = true
        callback?.onLocalClick()
    }

    /**
     * A selectable item pauses the preview and goes to the callback's clipper; any other item is
     * just replayed. The flag is set even when there is no callback.
     */
    private fun onClipClick(item: BeatMusicItem) {
        userInteracted = true
        callback?.let {
            if (it.isMusicSelectable(item)) {
                pausePlayback()
                it.onClipClick(item)
            } else {
                item.path?.let { path -> playMusic(path) }
            }
        }
    }

    private fun onLibraryClick() {
        userInteracted = true
        callback?.onLibraryClick()
    }

    /**
     * Positions 0 to 3 double as list indices for selectPosition and as the keys that
     * updateClipEnabled, deleteReplacedFile and save compare against. downloadPath becomes the
     * default entry's path. If nothing is selected yet, the default entry is selected, then it is
     * committed and reported.
     */
    private fun loadMusicList(downloadPath: String?) {
        val items: MutableList<BeatMusicItem> = ArrayList()
        BeatMusicItem.defaultItem().apply {
            setTitle(mContext.resources.getString(R.string.music_default))
            position = 0
            path = downloadPath
            items.add(this)
        }
        BeatMusicItem.extractedItem().apply {
            setTitle(mContext.resources.getString(R.string.music_extracted))
            position = 1
            items.add(this)
        }
        BeatMusicItem.localItem.apply {
            setTitle(mContext.resources.getString(R.string.music_local))
            position = 2
            items.add(this)
        }
        BeatMusicItem.noneItem().apply {
            setTitle(mContext.resources.getString(R.string.music_none))
            position = 3
            items.add(this)
        }
        musicAdapter.setData(items)
        if (null == selectedItem) {
            setMSelected(BeatMusicItem.defaultItem())
        }
        committedItem = selectedItem
        committedItem?.run {
            callback?.onMusicUpdated(category ?: "", path ?: "")
        }
    }

    private fun pausePlayback() {
        previewPlayer?.run {
            if (isPlaying) pause()
        }
    }

    /**
     * Returns true only when it hides the panel. It keeps the committed item, as cancel does, but
     * deletes no file.
     */
    override fun onBackPressed(): Boolean {
        if (isShowing()) {
            hidePanel()
            notifyMusicSelected()
            return true
        }
        return false
    }

    /**
     * Clearing the reference makes the next startPlayback build a new player.
     */
    override fun onDestroy() {
        previewPlayer?.run {
            stop()
            release()
        }
        previewPlayer = null
    }

    /**
     * Playback is paused even when the panel stays visible.
     */
    override fun onPause() {
        LogUtil.d(TAG, "Pause music panel!")
        if (isShowing() && !userInteracted) {
            hidePanel()
        }
        pausePlayback()
    }

    /**
     * Restarts the preview from the beginning, but only while the panel is visible.
     */
    override fun onResume() {
        LogUtil.d(TAG, "Resume music panel!")
        if (!isShowing()) return
        previewPlayer?.run {
            seekTo(0)
            start()
        }
    }

    /**
     * The first event names the committed item from before the swap, such as "local" or "none", or
     * the item's name otherwise. The second event uses the newly committed item's name.
     */
    fun save() {
        if (listOf(committedItem, selectedItem).all { it != null }) {
            deleteReplacedFile(committedItem!!, selectedItem!!)
        }
        val musicName = when (committedItem?.position) {
            BeatMusicItem.localItem.position -> "local"
            BeatMusicItem.noneItem().position -> "none"
            BeatMusicItem.defaultItem().position -> "default"
            else -> committedItem?.name ?: ""
        }
        EventReporter.onEvent("template_music_save_click", "music", musicName)
        hidePanel()
        committedItem = selectedItem
        notifyMusicSelected()
        EventReporter.onEvent("mvEdit_musicDialog_save", "musicName", committedItem?.name ?: "")
    }

    /**
     * committedItem is left unchanged and sent again, which undoes the highlight for the callback.
     */
    fun cancel() {
        if (listOf(selectedItem, committedItem).all { it != null }) {
            deleteReplacedFile(selectedItem!!, committedItem!!)
        }
        hidePanel()
        notifyMusicSelected()
    }

    fun setCallback(callback: MusicPanelCallback?) {
        this.callback = callback
    }

    /**
     * The configured file path becomes the default entry's path.
     */
    override fun setUp(config: IMusicConfig) {
        loadMusicList(config.filePath)
    }

    /**
     * With nothing committed, the highlight goes to position 0 and nothing plays. Otherwise the
     * committed item is reselected, made the fallback and previewed.
     */
    override fun show() {
        EventReporter.onEvent("mvEdit_music_click")
        var selectedIndex = BeatMusicItem.defaultItem().position
        committedItem?.run {
            setMSelected(this)
            previousItem = committedItem
            selectedIndex = previousItem!!.position
            committedItem?.path?.let { playMusic(it) }
        }
        selectPosition(selectedIndex)
        slideIn()
    }

    companion object {
        const val TAG = "MusicPanel"
        /**
         * onEditResult acts only on these request codes; any other code is ignored.
         */
        private const val REQUEST_CLIP_AUDIO = 582
        private const val ON_MUSIC_REQUEST_SELECT_AUDIO = 561
        private const val ON_MUSIC_REQUEST_RECORD_AUDIO = 580
        private const val REQUEST_EXTRACTED_AUDIO = 578
    }
}
