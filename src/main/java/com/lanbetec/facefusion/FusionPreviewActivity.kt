/*
 * Shows a finished result file: a path ending in .mp4 plays in the player view, and anything else
 * loads as an image with Glide. The watermark button opens the subscription page, and onResume
 * re-reads whether the watermark is enabled each time the screen returns. Save builds a route to
 * the combine save screen with the path, the template and the measured resolution. The player is
 * paused, resumed and released along with the activity.
 */
package com.lanbetec.facefusion

import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.cydelor.base.AppPreferences
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.player.VideoPlayer
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.video.VideoUtils
import com.cydelor.gallery.databinding.PlayerBinding

/**
 * The result of a face swap or face animation (an .mp4) or of an AIGC task (a .png). Save hands it
 * to the save screen; the watermark leads to the subscription, which removes it.
 */
@Route(path = "/gallery/fusionpreview")
class FusionPreviewActivity : BaseEditActivity(), Starter {

    private val binding by lazy { PlayerBinding.inflate(layoutInflater) }

    private val videoPlayer = VideoPlayer()

    /**
     * Read once from the launch intent; it is null when the extra is missing.
     */
    private val resourcePath by lazy { intent.getStringExtra("fusion_resource_path") }

    private val template by lazy { intent.getParcelableExtra<TemplateItem>("key_mv_entry_info") }

    /**
     * The suffix test is case-sensitive: "clip.mp4" plays as video, while "clip.MP4" or a null
     * path takes the image branch.
     */
    private val isVideo by lazy { resourcePath?.endsWith(".mp4") == true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Exactly one of the two views stays visible: the image view for pictures, the player view
        // for video.
        if (isVideo) {
            binding.firstImage.visibility = View.GONE
            videoPlayer.setVideoPath(resourcePath)
            videoPlayer.prepare(true)
            // Links the view to the prepared player so the video frames have somewhere to show.
            binding.playerView.player = videoPlayer.player?.player
        } else {
            binding.playerView.visibility = View.GONE
            Glide.with(this).load(resourcePath).into(binding.firstImage)
        }
        binding.secondImage.setOnClickListener {
            ARouter.getInstance().build("/other/subscribe")
                .withString("open_from", "AIfaceWatermark")
                .let { RouterUtils.navigate(it, this) }
        }
        binding.thirdImage.setOnClickListener { save() }
    }

    override fun onResume() {
        super.onResume()
        // A subscription bought from the watermark turns it off.
        binding.secondImage.visibility =
            if (AppPreferences.getInstance().isWatermarkEnabled(this)) View.VISIBLE else View.GONE
        videoPlayer.resume()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.pause()
    }

    override fun onDestroy() {
        // The view lets go of the player before the player is released.
        binding.playerView.player = null
        videoPlayer.release()
        super.onDestroy()
    }

    /** The save screen exports the result and moves it, so this screen closes. */
    private fun save() {
        val item = template
        // With no template, the ratio falls back to AppPaths.aspectRatio, the category to 0 and
        // the id and group to null.
        val postcard = ARouter.getInstance().build("/edit/combinesaveres")
            .withString("key_mv_from", intent.getStringExtra("key_mv_from"))
            .withParcelable("key_mv_entry_info", item)
            .withString("fusion_resource_path", resourcePath)
            .withParcelable("video_preview_resolution", resolution())
            .withFloat("template_ratio", item?.calcVideoRatio ?: AppPaths.aspectRatio)
            .withString("template_id", item?.resIdStr)
            .withString("template_group", item?.groupName)
            .withInt("template_category", item?.category ?: 0)
        RouterUtils.navigate(postcard, this, true)
    }

    private fun resolution(): Point {
        if (isVideo) {
            // For video, the size is the display size taken from the file's video info.
            return VideoUtils.getDisplaySize(VideoUtils.getVideoInfo(this, resourcePath))
        }
        // Decodes bounds only, so no pixels are loaded. If the file cannot be decoded,
        // BitmapFactory sets the width and height to -1.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(resourcePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * The route path doubles as this screen's tag.
     */
    override fun getTag(): String = "/gallery/fusionpreview"
}
