/*
 * Builds a vertical preview panel in code: a frame holding a looping VideoView or an ImageView, a
 * hashtag line, and a horizontal row of share channels. setData chooses which preview view shows
 * the first path and, once the frame has been laid out, resizes the frame to the given ratio.
 * setUpPreview stores the valid and playing flags, and onResume reads them later. The lifecycle
 * methods, called directly or through onStateChanged once the view is added as an observer, start,
 * pause or stop the video. Tapping a channel sends the first path through the app's FileProvider,
 * either to one app or through a chooser.
 */
package com.cydelor.edit.save.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.edit.R
import java.io.File

/**
 * The share page's preview: the saved video (or, for photo results, the first photo), a hashtag
 * line, and a row of share channels that hand the file to the chosen app.
 */
class ShareVideoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LifecycleEventObserver {

    private val previewFrame = FrameLayout(context)
    private val videoView = VideoView(context)
    private val imageView = ImageView(context)
    private val hashtagView = TextView(context)
    private val channelList = RecyclerView(context)

    /**
     * Only the first path is previewed and shared; an empty list leaves the image view blank and
     * makes share return at once.
     */
    private var paths: List<String> = emptyList()
    /**
     * These three flags outlive setUpPreview so that onResume restarts playback only when the last
     * call asked for it.
     */
    private var isVideo = true
    private var valid = false
    private var playing = false

    /** Vertical centre of the preview on screen, for dialogs shown over it. */
    val centerPointY: Int
        get() {
            // Screen y of the frame's top plus half its height; e.g. a top at 200 px and a height
            // of 600 px gives 500.
            val location = IntArray(2)
            previewFrame.getLocationOnScreen(location)
            return location[1] + previewFrame.height / 2
        }

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        previewFrame.addView(videoView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        previewFrame.addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // weighted: where the page bounds this view, the preview gives up height so the share row stays in view
        addView(previewFrame, LayoutParams(LayoutParams.MATCH_PARENT, (360 * density).toInt(), 1f))
        hashtagView.setTextColor(Color.WHITE)
        hashtagView.text = "#video #mv"
        addView(hashtagView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        channelList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addView(channelList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Looping keeps the preview repeating while it plays.
        videoView.setOnPreparedListener { it.isLooping = true }
    }

    /**
     * The files to show and share. [ratio] is the template's width to height; the preview keeps it.
     */
    fun setData(paths: List<String>, templateName: String?, from: String?, ratio: Float, isVideo: Boolean = true) {
        this.paths = paths
        this.isVideo = isVideo
        val first = paths.firstOrNull()
        // A ratio of zero or below keeps the initial 360 dp height and never divides by zero.
        if (ratio > 0) {
            // Posted so that the frame's width is measured first; e.g. a width of 1080 and a ratio
            // of 0.5625 give a height of 1920.
            previewFrame.post {
                val params = previewFrame.layoutParams
                params.height = (previewFrame.width / ratio).toInt()
                previewFrame.layoutParams = params
            }
        }
        // Photo results, and a video list with no path, take the image branch; a null first path
        // clears the image.
        if (isVideo && first != null) {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            videoView.setVideoPath(first)
        } else {
            videoView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setImageURI(first?.let { Uri.fromFile(File(it)) })
        }
    }

    /** Plays the preview when the file is [valid] and [isPlaying], pauses it otherwise. */
    fun setUpPreview(valid: Boolean, isPlaying: Boolean) {
        this.valid = valid
        playing = isPlaying
        // For photos only the flags are stored, since there is nothing to play.
        if (!isVideo) {
            return
        }
        if (valid && isPlaying) videoView.start() else videoView.pause()
    }

    fun hideHashtag() {
        hashtagView.visibility = View.GONE
    }

    fun initShareChannels() {
        val channels = listOf(
            Channel(R.id.share_channel_album, R.drawable.base_share_album, "Album"),
            Channel(R.id.share_channel_whatsapp, R.drawable.base_share_whatsapp, "WhatsApp"),
            Channel(R.id.share_channel_instagram, R.drawable.base_share_instagram, "Instagram"),
            Channel(R.id.share_channel_facebook, R.drawable.base_share_facebook, "Facebook"),
            Channel(R.id.share_channel_more, R.drawable.base_share_more, "More"),
        )
        val adapter = ChannelAdapter(channels)
        // The callback receives the channel's view id, which share compares against the R.id
        // values.
        adapter.onItemClick = { id -> share(id) }
        channelList.adapter = adapter
    }

    private fun share(channelId: Int) {
        val path = paths.firstOrNull() ?: return
        if (channelId == R.id.share_channel_album) {
            // The export already wrote the file to the gallery.
            Toast.makeText(context, path, Toast.LENGTH_SHORT).show()
            return
        }
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider; getUriForFile throws if the file lies outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = if (isVideo) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, hashtagView.text)
            // The read grant lets the receiving app open the content URI; NEW_TASK is needed
            // because the view's context is used to start the activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // "More" sets no package, so its intent goes to a chooser.
        when (channelId) {
            R.id.share_channel_whatsapp -> intent.setPackage("com.whatsapp")
            R.id.share_channel_instagram -> intent.setPackage("com.instagram.android")
            R.id.share_channel_facebook -> intent.setPackage("com.facebook.katana")
        }
        try {
            // A targeted intent goes straight to that app and raises ActivityNotFoundException if
            // the app isn't installed; that case is caught below.
            context.startActivity(if (intent.`package` == null) Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    fun onResume() {
        // Restarts only a video whose last setUpPreview call asked for valid playback.
        if (isVideo && valid && playing) videoView.start()
    }

    fun onPause() {
        if (isVideo) videoView.pause()
    }

    fun onDestroy() {
        videoView.stopPlayback()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other lifecycle events are ignored.
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> Unit
        }
    }
}
