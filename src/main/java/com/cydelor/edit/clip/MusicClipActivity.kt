package com.cydelor.edit.clip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.codecsdk.util.GxMediaUtil
import com.cydelor.edit.R
import com.cydelor.edit.interfaces.MusicClipListener
import com.cydelor.edit.music.bean.BeatMusicItem
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Clips the chosen music to the template's length (CombineMusicHelper, request 582, extra audioInfo):
 * MusicClipView picks the start, IMusicComponent.clipMusic cuts the file. Answers with the clipped
 * item under audioInfo: its path, its duration and the originalPath it was cut from.
 */
@Route(path = "/edit/combineclip")
class MusicClipActivity : BaseEditActivity() {

    private lateinit var clipView: MusicClipView
    private lateinit var audioInfo: BeatMusicItem
    private var totalDuration = 0L
    private var clipping = false
    private var previewPlayer: IjkMediaPlayer? = null
    private var previewStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_music_clip_activity)
        val item = intent.getSerializableExtra("audioInfo") as BeatMusicItem? ?: return finish()
        // Every clip is cut from the track as first picked, also when an earlier clip is clipped again.
        val original = item.originalPath ?: item.sourcePath ?: item.path
        item.originalPath = original
        item.sourcePath = item.sourcePath ?: original
        audioInfo = item
        previewStart = item.startTime
        totalDuration = GxMediaUtil.getMediaInfo(original).duration.takeIf { it > 0 } ?: item.duration

        clipView = findViewById(R.id.edit_music_clip_view)
        clipView.setOnMusicClipListener(clipListener)
        clipView.setAudioInfo(item)
        clipView.setCurrentMusicPosition(item.position)
        clipView.setDuration(totalDuration)
        clipView.setClipDurationTime(CLIP_DURATION)
        clipView.scrollToPosition(item.startTime, null)
        findViewById<View>(R.id.edit_clip_cancel).setOnClickListener { finish() }
    }

    override fun onPause() {
        if (::clipView.isInitialized && clipView.isPlaying) clipView.togglePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        if (::clipView.isInitialized) clipView.release()
        previewPlayer?.release()
        previewPlayer = null
        super.onDestroy()
    }

    /**
     * MusicClipListener's onPause would stand on the activity's own onPause, so the screen listens
     * through this object.
     */
    private val clipListener = object : MusicClipListener {
        override fun onSeek(currentSecond: Long) {
            previewStart = currentSecond
            previewPlayer?.seekTo(currentSecond)
        }

        override fun onClipping(clipping: Boolean) {
            this@MusicClipActivity.clipping = clipping
        }

        /** A failed clip leaves the screen open; a clipped file goes back to the music panel. */
        override fun onClipResult(info: BeatMusicItem?) {
            info ?: return
            info.originalPath = audioInfo.originalPath
            info.duration = minOf(CLIP_DURATION, totalDuration - info.startTime)
            setResult(Activity.RESULT_OK, Intent().putExtra("audioInfo", info))
            finish()
        }

        override fun onPause() {
            previewPlayer?.pause()
        }

        override fun onPlay() {
            val player = previewPlayer
            if (player != null) {
                player.start()
                return
            }
            // The preview plays the original track from the clip's start.
            previewPlayer = IjkMediaPlayer().apply {
                setDataSource(audioInfo.originalPath)
                setOnPreparedListener { seekTo(previewStart); start() }
                prepareAsync()
            }
        }

        override fun onPlayClick() {
            clipView.togglePlayback()
        }

        override fun isActionEnabled(): Boolean = !clipping
    }

    companion object {
        /** The length of music a template takes (MusicClipView's title tells 15 s). */
        const val CLIP_DURATION = 15_000L
    }
}
