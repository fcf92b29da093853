package com.cydelor.edit.videocrop

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.edit.EditIds
import com.cydelor.edit.R
import com.cydelor.edit.databinding.VideoCropBinding

/**
 * Crops a picked video to a template slot (GalleryMulti, request 577): the video is dragged under a
 * frame of the template's ratio and the clip's start is chosen on the time line. Answers with
 * key_clip_start, key_clip_path, key_clip_area and key_clip_padding.
 */
@Route(path = "/edit/videocrop")
class VideoCropActivity : BaseEditActivity() {

    private lateinit var binding: VideoCropBinding
    private var container: VideoContainer? = null
    private var clipPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.includedToolbar.labelText.setText(R.string.edit_video_crop_title)
        binding.includedToolbar.root.findViewById<View>(EditIds.labelBackImage).setOnClickListener { finish() }
        binding.includedToolbar.root.findViewById<View>(EditIds.labelSelectImage).setOnClickListener { onCropDone() }

        // The overlay asks for its frame on its first layout: the template's ratio, centred.
        val ratio = intent.getFloatExtra("template_ratio", 1f)
        binding.cropOverlay.setVideoCropAreaProvider { w, h -> cropRect(w, h, ratio) }
        binding.cropOverlay.setVideoOverlayCallback(binding.mediaCoverCrop)

        val path = intent.getStringExtra("key_clip_path") ?: return finish()
        // An unreadable video finishes the screen in VideoContainer.
        val source = VideoContainer(this, path)
        if (isFinishing) return
        container = source
        clipPath = path
        val start = intent.getLongExtra("key_clip_start", 0)
        val duration = intent.getLongExtra("key_clip_duration", source.duration)
        binding.mediaCoverCrop.apply {
            if (source.rotation % 180 == 0) setVideoSize(source.width, source.height)
            else setVideoSize(source.height, source.width)
            setClipArea(intent.getParcelableExtra("key_clip_area") ?: RectF(0f, 0f, 1f, 1f))
            intent.getParcelableExtra<PointF>("key_clip_padding")?.let { setClipPadding(it) }
            setClipRange(start, start + duration)
            setVideoSource(path)
            setVideoStatusListener(binding.timeLineLayout)
            setTextureUpdateListener(binding.timeLineLayout)
        }
        binding.timeLineLayout.apply {
            setVideoClipRangeListener(binding.mediaCoverCrop)
            setVideoClipStateListener(binding.mediaCoverCrop)
            setVideoClipPlayListener(binding.mediaCoverCrop)
            setupClip(source, start, duration)
        }
    }

    private fun onCropDone() {
        val crop = binding.mediaCoverCrop
        val data = Intent()
            .putExtra("key_clip_start", crop.clipStart)
            .putExtra("key_clip_path", clipPath)
            .putExtra("key_clip_area", crop.clipArea)
            .putExtra("key_clip_padding", crop.clipPadding)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    // VideoCropLayout's stopPlayback resumes its player view, pausePlayback pauses it and
    // startPlayback releases the player.
    override fun onResume() {
        super.onResume()
        if (container != null) binding.mediaCoverCrop.stopPlayback()
    }

    override fun onPause() {
        if (container != null) binding.mediaCoverCrop.pausePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        if (container != null) binding.mediaCoverCrop.startPlayback()
        container?.release()
        super.onDestroy()
    }

    companion object {
        /** The largest frame of [ratio] (width / height) centred in a w x h view. */
        internal fun cropRect(w: Int, h: Int, ratio: Float): Rect {
            val r = if (ratio > 0f) ratio else 1f
            val cw = minOf(w.toFloat(), h * r).toInt()
            val ch = minOf(h.toFloat(), w / r).toInt()
            return Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2)
        }
    }
}
