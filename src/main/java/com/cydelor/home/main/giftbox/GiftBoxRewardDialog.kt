/*
 * Shows a full-screen dialog that previews the current hot chargeable template as a looping video
 * and lets the user use it or close it. Calling show() fetches the template from
 * TemplateSourceManager and rejects it if it is missing or cannot be resolved locally. It then
 * sizes the player container from the template's aspect ratio, loads a thumbnail and prepares one
 * shared VideoPlayer. The Dialog lifecycle controls playback: onStart plays and onStop pauses.
 * dismiss() reports once to the listener and then releases the player.
 */
package com.cydelor.home.main.giftbox

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.PlayerView
import com.cydelor.base.bean.CategoryType
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.base.player.VideoPlayer
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.VibeBitmapServerUtil
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.home.R
import com.cydelor.video.networkplayer.PlayerPreparedListener

/**
 * The player is created once in the constructor and released in dismiss. playerView is looked up
 * again on every show.
 */
class GiftBoxRewardDialog : Dialog {
    private var playerView: PlayerView? = null
    private var player: VideoPlayer
    private var useButton: View? = null
    private var closeButton: View? = null
    /**
     * dismiss() sets this to null after onDismiss, so an attached listener is told of at most one
     * dismissal.
     */
    var listener: GiftBoxListener? = null

    constructor(context: Context) : this(context, 0)
    /**
     * The listener is assigned only after the delegated constructor has built the player and set
     * the content view.
     */
    constructor(context: Context, listener: GiftBoxListener) : this(context) {
        this.listener = listener
    }

    /**
     * themeResId is never used, because R.style.WxTransparent is always passed to Dialog. The
     * content view is set here so that onCreate and show can find their views.
     */
    constructor(context: Context, themeResId: Int) : super(context, R.style.WxTransparent) {
        player = VideoPlayer()
        player.setPlayerListener(PlayerListener())
        setContentView(R.layout.dialog_gift_box_reward)
        DisplayUtils.setImmersive(window)
    }

    /**
     * Height follows a 1125:1548 frame in integer math. For a 1080 px screen: h = 1671840 / 1125 =
     * 1486, and the rect is about (116.6, 188.7, 967.7, 1107.1).
     */
    private fun getPreviewRect(ratio: Float): RectF {
        val w = ScreenUtils.getScreenWidth()
        val h = w * 1548 / 1125
        return RectF((w * 0.108).toFloat(), (h * 0.127).toFloat(), (w * 0.896).toFloat(), (h * 0.745).toFloat())
    }

    /**
     * The input is read as "H:W" and the result is W/H, so "16:9" gives 9/16 = 0.5625. A null
     * input, fewer than two parts or a non-numeric part keeps AppPaths.aspectRatio. A non-null
     * value that is not a String throws ClassCastException.
     */
    private fun parseVideoRatio(ratio: Any?): Float {
        var result = AppPaths.aspectRatio
        if (ratio != null) {
            (ratio as String).apply {
                val ratios = this.split(":")
                if (ratios.size >= 2) {
                    ratios[0].toDoubleOrNull()?.let { h ->
                        ratios[1].toDoubleOrNull()?.let { w ->
                            result = w.toFloat() / h.toFloat()
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * The default is a bundled raw resource named from resId. A non-local template with a
     * non-empty preview URL uses that URL plus the device suffix instead.
     */
    private fun getVideoUrl(item: TemplateItem): String {
        var url = "android.resource://" + context.packageName + "/raw/v_" + item.resId + "_450_800"
        if (!item.isLocalTemplate()) {
            item.videoPreviewUrl?.apply {
                if (this.isNotEmpty()) {
                    if (this.startsWith("http://")) {
                        // This writes back into the item, so the https form persists on the shared
                        // template object.
                        item.videoPreviewUrl = this.replace("http://", "https://")
                    }
                    url = item.videoPreviewUrl + DeviceState.getSuffix(context)
                }
            }
        }
        return url
    }

    private fun preparePlayer(item: TemplateItem) {
        loadIcon(item)
        val url = getVideoUrl(item)
        player.setSource(url)
        player.prepare(true, 0f)
        // The view is bound only after prepare. If getNetworkPlayer() returns null, the view gets
        // no player.
        playerView?.player = player.getNetworkPlayer()?.player
    }

    /**
     * Only an exact 9f/16f ratio gets the 188 dp width; all others get 280 dp. Height is
     * width/ratio rounded: at density 3, 564 px / 0.5625 + 0.5 gives 1003.
     */
    private fun resizeView(view: View, rect: RectF, ratio: Float) {
        if (ratio == 9f / 16f) {
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DensityUtils2.dp2px(getContext(), 188f)
                height = (width / ratio + 0.5).toInt()
                view.layoutParams = this
            }
        } else {
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DensityUtils2.dp2px(getContext(), 280f)
                height = (width / ratio + 0.5).toInt()
                view.layoutParams = this
            }
        }
    }

    /**
     * Paths containing "local/" become asset URIs. Other paths go through addHostUrl, are moved to
     * https and get the cp/platform query. A null or empty URL is passed to Glide as-is, and
     * home_icon_12 covers failure.
     */
    private fun loadIcon(item: TemplateItem) {
        val iconView = playerView?.findViewById<ImageView>(R.id.thumbnail)
        iconView?.apply {
            var url = item.iconUrl
            if (url != null && !url.isEmpty()) {
                if (url.contains("local/")) {
                    url = "file:///android_asset/$url"
                } else {
                    url = VibeBitmapServerUtil.addHostUrl(false, url, ScreenUtils.getMaxImageSize())
                    if (url != null && url.startsWith("http://")) {
                        url = url.replace("http://", "https://")
                    }
                    url = url + "?cp=" + this@GiftBoxRewardDialog.context.packageName + "&platform=1"
                }
            }
            // width and height here are the ImageView's current size, because this runs inside
            // iconView.apply.
            Glide.with(this@GiftBoxRewardDialog.context)
                .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url)
                .placeholder(R.drawable.home_icon_12)
                .error(R.drawable.home_icon_12).override(width, height)
                .into(this)
        }
    }

    /**
     * The listener is notified before it is cleared. A second dismiss, such as the close button
     * after a failed show, reaches no listener.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
        listener = null
        player?.release()
        playerView?.player = null
        playerView = null
    }

    /**
     * This runs inside super.show() on first display, so the lookups below are done before show()
     * continues.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.setImmersive(window)
        playerView = findViewById(R.id.player_view)
        playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        useButton = findViewById(R.id.use_button)
        closeButton = findViewById(R.id.close_button)
        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        DisplayUtils.restoreBars(window)
        player.play()
    }

    override fun onStop() {
        super.onStop()
        player.pause()
    }

    /**
     * super.show() must come first so onCreate has run. Templates in the five face/AIGC categories
     * skip the local-path check; all others must pass ensureLocalPath or the dialog toasts and
     * closes.
     */
    override fun show() {
        super.show()
        val item = TemplateSourceManager.getInstance().hotChargeableTemplate
        if (item == null) {
            ToastUtils.showToast(context, context.getString(R.string.str_tip_load_fail))
            dismiss()
            return
        }
        if (item.category != CategoryType.FACEMULTIFUSION.value
            && item.category != CategoryType.AIGC.value
            && item.category != CategoryType.FACEFUSION.value
            && item.category != CategoryType.FACEDRIVEN.value
            && item.category != CategoryType.FACEDRIVEN_ALG.value
        ) {
            if (!item.ensureLocalPath(context)) {
                ToastUtils.showToast(context, context.getString(R.string.str_tip_load_fail))
                dismiss()
                return
            }
        }
        Log.d("GiftBoxRewardDialog", "show get template id: ${item.resId}")
        playerView = findViewById(R.id.player_view)
        playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        val ratio = parseVideoRatio(item.videoRatio)
        // The !! throws if the layout lacks player_root.
        val playerRoot = findViewById<View>(R.id.player_root)!!
        resizeView(playerRoot, getPreviewRect(ratio), ratio)
        preparePlayer(item)
        // Tapping use only forwards the item; closing the dialog is left to the listener.
        useButton?.setOnClickListener {
            listener?.onTemplateUse(item)
        }
    }

    /**
     * The class declares no members, so every PlayerPreparedListener method keeps its interface
     * default.
     */
    class PlayerListener : PlayerPreparedListener
}
