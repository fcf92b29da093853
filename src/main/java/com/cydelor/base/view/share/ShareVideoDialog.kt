/*
 * Bottom dialog that offers save-to-album and five share targets for a video file. setVideoPath
 * sizes the icons using the host activity, and several click paths assert that activity non-null,
 * so setActivity has to come first. clearActivity drops the reference. On each tap, the video is
 * first copied to a new album path when StorageUtils asks for it, and the resulting path goes to
 * the chosen target.
 */
package com.cydelor.base.view.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import com.cydelor.base.LayoutIds
import com.cydelor.base.StringResources
import com.cydelor.base.StyleIds
import com.cydelor.base.ViewIds
import com.cydelor.base.other.ShareHelper
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.DensityUtils
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.ShareIntentUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.StorageUtils
import com.cydelor.common.utils.device.FileUriUtils
import java.io.File

/**
 * Constructing the dialog inflates its layout and routes all six icon clicks to this class's
 * onClick.
 */
class ShareVideoDialog(context: Context) : Dialog(context, StyleIds.share_dialog_style), View.OnClickListener {

    private var videoPath: String? = null
    private var hostActivity: Activity? = null

    private var itemSize = 0

    private val indicatorView: View
    private val saveToAlbumView: View
    private val fbView: View
    private val whatsAppView: View
    private val insView: View
    private val fbReelsView: View
    private val defaultView: View
    private val scrollContainer: HorizontalScrollView

    init {
        setContentView(LayoutIds.dialog_share_video)

        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(StyleIds.share_dialog_animation)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // width at the bottom.
        window.setLayout(-1, -2)

        indicatorView = findViewById(ViewIds.v_indicate)

        saveToAlbumView = findViewById(ViewIds.iv_save_to_album)
        saveToAlbumView.setOnClickListener(this)

        fbView = findViewById(ViewIds.iv_fb)
        fbView.setOnClickListener(this)

        whatsAppView = findViewById(ViewIds.iv_whatsapp)
        whatsAppView.setOnClickListener(this)

        insView = findViewById(ViewIds.iv_ins)
        insView.setOnClickListener(this)

        fbReelsView = findViewById(ViewIds.iv_fb_reels)
        fbReelsView.setOnClickListener(this)

        defaultView = findViewById(ViewIds.iv_default)
        defaultView.setOnClickListener(this)

        scrollContainer = findViewById(ViewIds.hs_container)
    }

    private fun updateItemSize() {
        // Leaves six 16dp gaps and fits 5.5 icons. Example: a 1080px screen with 16dp = 48px gives
        // (1080 − 288) / 5.5 = 144px, so the sixth icon is half visible until scrolled.
        itemSize = ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(hostActivity, 16f) * 6) / 5.5).toInt()
    }

    /**
     * Writes the same square size into each icon's existing layout params.
     */
    private fun applyItemSize() {
        saveToAlbumView.layoutParams.height = itemSize
        saveToAlbumView.layoutParams.width = itemSize

        fbView.layoutParams.height = itemSize
        fbView.layoutParams.width = itemSize

        whatsAppView.layoutParams.height = itemSize
        whatsAppView.layoutParams.width = itemSize

        insView.layoutParams.height = itemSize
        insView.layoutParams.width = itemSize

        fbReelsView.layoutParams.height = itemSize
        fbReelsView.layoutParams.width = itemSize

        defaultView.layoutParams.height = itemSize
        defaultView.layoutParams.width = itemSize
    }

    /**
     * Copies the video to a fresh album path and broadcasts a media scan so the gallery picks it
     * up. It then starts its own file share through ShareHelper and returns the new path.
     */
    fun saveVideo(): String {
        val savedPath = FileUtil.newVideoPath()
        FileUtil.copyFile(context, videoPath, savedPath, FileUtil.albumType)

        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = Uri.fromFile(File(savedPath))
        hostActivity!!.sendBroadcast(mediaScanIntent)
        ShareHelper(hostActivity).shareFile(File(savedPath), "video/mp4")
        return savedPath
    }

    fun clearActivity() {
        hostActivity = null
    }

    fun setActivity(activity: Activity?) {
        hostActivity = activity
    }

    fun setVideoPath(videoPath: String?) {
        this.videoPath = videoPath
        // Icon sizing is recomputed on every path change, using the current host activity.
        updateItemSize()
        applyItemSize()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        // A local copy is used so the saved path applies only to this tap, while the field keeps
        // the source path.
        var videoPath = videoPath
        // When needed, every tap, share targets included, saves a new album copy first, so
        // repeated taps create repeated copies.
        if (StorageUtils.needsSaveVideo()) {
            videoPath = saveVideo()
        }
        val id = v.id
        // This branch only shows the toast. The file itself was copied only if the step above ran.
        if (id == ViewIds.iv_save_to_album) {            // Save to Album
            ToastUtils.show(hostActivity!!, context.getString(StringResources.saved_to_album))
        } else if (id == ViewIds.iv_fb) {          // Share with Facebook
            ShareIntentUtils.shareToFacebook(hostActivity, Uri.fromFile(File(videoPath!!)), "video/*")
        } else if (id == ViewIds.iv_whatsapp) {     // Share with WhatsApp
            ShareIntentUtils.shareToWhatsApp(hostActivity, Uri.fromFile(File(videoPath!!)), "video/*")
        } else if (id == ViewIds.iv_ins) {     // Share with Instagram
            ShareIntentUtils.shareToInstagram(hostActivity, Uri.fromFile(File(videoPath!!)), "video/*")
        } else if (id == ViewIds.iv_fb_reels) {    // Share with Facebook Reels
            ShareIntentUtils.shareToFacebookReels(hostActivity!!, FileUriUtils.getUri(hostActivity!!, File(videoPath!!)))
        } else if (id == ViewIds.iv_default) {         // Share with system
            ShareIntentUtils.shareToSystem(hostActivity, Uri.fromFile(File(videoPath!!)), "video/*")
        }
    }

    override fun show() {
        super.show()
        // Each time the dialog is shown, the icon row starts scrolled to its first item.
        scrollContainer.scrollTo(0, 0)
    }
}
