/*
 * Full-screen dialog that previews one PhotoInfo: a VideoInfo is played through VideoPlayer into
 * the player view, and anything else is loaded as an image with Glide. onCreate pads the root
 * below the status bar, sets the content, stretches the window and then calls setupContent, which
 * wires clicks to onClick. Tapping the player view toggles pause and resume with the stop icon as
 * an overlay, the stop icon resumes playback, and the first image closes the dialog. dismiss
 * releases the player and detaches it from the view on every call.
 */
package com.lanbetec.privateGallery.preview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.melnetor.gallery.data.VideoInfo
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.constance.Const
import com.cydelor.base.player.VideoPlayer
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.gallery.AdConfigInfo
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.databinding.LayoutPreViewDialogBinding

/**
 * 图片预览、视频播放Dialog
 */
class PreviewDialog(private val mContext: Context, private val mData: PhotoInfo) : Dialog(mContext, AdConfigInfo.dialogTheme), View.OnClickListener {

    /**
     * Inflated when the dialog is constructed, using the dialog's own layoutInflater, so the views
     * exist before onCreate runs.
     */
    private val mBindingView = LayoutPreViewDialogBinding.inflate(layoutInflater)

    /**
     * Created only on first use; dismiss releases it and detaches it from the view.
     */
    private val videoPlayer: VideoPlayer by lazy {
        VideoPlayer(0L, false)
    }

    /**
     * Status bar height, falling back to Const.STATUS_HEIGHT_DEFAULT. It is applied as top padding
     * so the content starts below the status bar.
     */
    private val topPadding by lazy {
        ScreenUtils.getStatusBarHeight(AppContextProvider.getApplication(), Const.STATUS_HEIGHT_DEFAULT)
    }

    /**
     * The window background is set here; the full-screen size after onCreate builds the content, as the dialog
     * theme's floating window resets the size to wrap its content then.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindingView.root.setPadding(0, topPadding, 0, 0)
        setContentView(mBindingView.root)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setupContent()
    }

    /**
     * Exceptions from showing the window are caught and ignored.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        // The window is dismissed only while it is showing, but the player release below runs on
        // every call, repeated calls included.
        if (isShowing) {
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }
        videoPlayer.release()
        mBindingView.videoPlayerView.player = null
    }

    override fun onClick(v: View?) {
        // A null view is ignored; otherwise the view id selects the action.
        if (null == v) {
            return
        }
        when (v.id) {
            GalleryResourceIds.first_image -> {
                dismiss()
            }
            GalleryResourceIds.video_player_view -> {
                // The stop icon is shown while paused and hidden while playing, which keeps it in
                // step with the playback state.
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause()
                    mBindingView.ivStop.visibility = View.VISIBLE
                } else {
                    videoPlayer.resume()
                    mBindingView.ivStop.visibility = View.GONE
                }
            }

            GalleryResourceIds.iv_stop -> {
                videoPlayer.resume()
                mBindingView.ivStop.visibility = View.GONE
            }
        }
    }

    private fun setupContent() {
        mBindingView.firstImage.setOnClickListener(this)
        mBindingView.videoPlayerView.setOnClickListener(this)
        mBindingView.ivStop.setOnClickListener(this)
        // With an empty path the click listeners are still set, but neither a video nor an image
        // is loaded.
        if (mData._data.isEmpty()) {
            return
        }
        // The check is by runtime type, so a VideoInfo is played and every other PhotoInfo is
        // shown as an image.
        if (mData is VideoInfo) {
            mBindingView.videoPlayerView.visibility = View.GONE
            mBindingView.ivThumb.visibility = View.GONE
            mBindingView.videoPlayerView.visibility = View.VISIBLE
            mBindingView.videoPlayerView.setShowBuffering(2)
            videoPlayer.setVideoPath(mData._data)
            videoPlayer.play(false)
            // The view renders the ExoPlayer held by VideoPlayer; if that is null, the view gets
            // no player.
            mBindingView.videoPlayerView.player = videoPlayer.player?.exoPlayer
        } else {
            // The stop icon is hidden because an image has no playback to resume.
            mBindingView.ivStop.visibility = View.GONE
            mBindingView.videoPlayerView.visibility = View.GONE
            mBindingView.ivThumb.visibility = View.VISIBLE
            Glide.with(mContext).load(mData._data).into(mBindingView.ivThumb)
        }
    }
}
