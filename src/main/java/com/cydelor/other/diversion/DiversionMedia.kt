/*
 * Shows one media item inside a single frame, choosing by the URL's file extension between an
 * image view loaded through Glide and a PlayerView driven by a NetworkPlayer. The layout is
 * inflated once in init, after which bindMedia picks a branch, makes the matching child visible
 * and, for video and webp, registers observers on the given lifecycle owner. Playback callbacks
 * only reach the log, through PlaybackListener.
 */
package com.cydelor.other.diversion

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.lanrovo.justshot.framesequence.WebpDrawable
import com.cydelor.base.util.isActivityDestroy
import com.cydelor.common.utils.LogUtil
import com.cydelor.other.R
import com.cydelor.video.networkplayer.NetworkPlayer
import com.cydelor.video.networkplayer.PlayerPreparedListener

class DiversionMedia(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), Diversion {

    /**
     * Null until an .mp4 URL is bound; each .mp4 bind replaces it with a newly created player.
     */
    override var mediaPlayer: NetworkPlayer? = null
    private val imageView: ImageView    // For item url is gif/jpg/png/webp.
    private val playerView: PlayerView  // For item url is mp4.

    /**
     * Inflating with attachToRoot true puts the layout's children directly under this frame, so
     * both non-null view fields can be looked up and assigned here before any bind.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_diversion_media, this, true)
        imageView = findViewById(R.id.view_image)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        playerView = findViewById(R.id.view_video)
        // Fixed-height mode keeps the video at the view's height and derives the width from the
        // aspect ratio.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
    }

    /**
     * Branches are tried in order and the first match wins; the suffix test ignores case, so
     * "Clip.MP4" plays as video, while an unmatched suffix such as ".jpeg" changes neither child.
     * Only the chosen child is made visible.
     */
    fun bindMedia(lifecycleOwner: LifecycleOwner?, bean: DiversionItem) {
        val url = bean.mediaUrl
        LogUtil.log("DiversionMedia", "Remote media url= $url.")

        when {
            "local" == url -> {
                imageView.setImageResource(R.drawable.diversion_media_local)
                imageView.visibility = View.VISIBLE
            }

            url.endsWith(".mp4", ignoreCase = true) -> {
                // The player is attached to playerView before the source is loaded; with a null
                // owner no lifecycle observer is registered.
                mediaPlayer = createMediaPlayer(context, PlaybackListener())
                playerView.player = mediaPlayer?.getPlayer()
                mediaPlayer?.loadSource(url, !url.startsWith("asset:///"))
                playerView.visibility = View.VISIBLE
                lifecycleOwner?.lifecycle?.addObserver(getLifecycleObserver())
            }

            url.endsWith(".jpg", ignoreCase = true) ||
                url.endsWith(".png", ignoreCase = true) -> {
                imageView.visibility = View.VISIBLE
                Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .into(imageView)
            }

            url.endsWith(".gif", ignoreCase = true) -> {
                imageView.visibility = View.VISIBLE
                Glide.with(context)
                    .asGif()
                    .load(url)
                    .into(imageView)
            }

            url.endsWith(".webp", ignoreCase = true) -> {
                imageView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // False lets Glide carry on with its default failure handling.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true tells Glide the resource is handled, so it is not put
                            // into imageView once the activity is destroyed.
                            if (context != null && context.isActivityDestroy()) return true

                            // Only a WebpDrawable gets started here; any other drawable is shown
                            // as delivered.
                            val animatable = resource as? WebpDrawable
                            if (animatable != null) {
                                val w = animatable.intrinsicWidth
                                val h = animatable.intrinsicHeight
                                LogUtil.log("DiversionMedia", "resize webp size= ($w x $h)")

                                animatable.start()
                            }

                            // On the owner's ON_DESTROY the Glide request on imageView is cleared,
                            // skipped when the activity is already destroyed.
                            lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
                                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                    when (event) {
                                        Lifecycle.Event.ON_DESTROY -> {
                                            if (context != null && !context.isActivityDestroy()) {
                                                Glide.with(context).clear(imageView)
                                            }
                                        }

                                        else -> {}
                                    }
                                }
                            })
                            // False lets Glide set the resource on imageView itself.
                            return false
                        }
                    })
                    .into(imageView)
            }

            else -> {}
        }
    }


    /**
     * Holds no state and takes no action on errors; every callback only logs.
     */
    class PlaybackListener : PlayerPreparedListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            LogUtil.log("DiversionMedia", "Video play error. ${error.message}")
        }

        override fun onPrepared() {
            LogUtil.log("DiversionMedia", "Video prepared.")
        }

        override fun onRenderedFirstFrame() {
            LogUtil.log("DiversionMedia", "Video render first frame.")
        }
    }
}
