/*
 * Shows a full-screen, top-aligned loading dialog with an animated GIF, a percent progress text
 * and an optional close button. showLoading is the entry point: it shows the window, builds the
 * views once, clears the text and starts the GIF. dismiss stops the GIF before closing.
 * closeVisible and onCloseListener can be set before the views exist and are read when the views
 * are built or clicked.
 */
package com.cydelor.edit.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.cydelor.base.glide.GlideAppHelper
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.EditIds
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.LayoutRes
import com.cydelor.edit.StringRes

class LoadingDialog(context: Context) : AlertDialog(context) {
    private var progressText: TextView? = null
    private var gifView: ImageView? = null

    private var closeButton: View? = null
    /**
     * Kept so that a setCloseVisible call made before the first showLoading still applies when
     * setupViews creates the button.
     */
    private var closeVisible = true

    private var onCloseListener: (() -> Unit)? = null

    private var progressPrefix: String? = null

    private fun setupViews() {
        val window = window!!
        window.setGravity(Gravity.TOP)
        window.setBackgroundDrawableResource(EditResourceIds.editListBg)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the flags replaces any existing window flags rather than adding to them.
        lp.flags =
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        window.attributes = lp
        setContentView(LayoutRes.loadingDialog)
        gifView = findViewById<ImageView>(EditIds.loadingImage)
        val factor =
            GlideAppHelper.with(context)
                .applyDefaultRequestOptions(RequestOptions())
                .asGif()
                .load(DrawableRes.loadingGif)
        factor.into(gifView!!)

        closeButton = findViewById(EditIds.loadingClose)
        closeButton?.apply {
            setOnClickListener {
                // The dialog closes before the close listener runs.
                dismiss()
                onCloseListener?.invoke()
            }
            visibility = if (closeVisible) View.VISIBLE else View.GONE
        }
        // The progress text becomes prefix + number + "%", so a progress of 42 ends in "42%".
        progressPrefix = context.resources.getString(StringRes.loadingText)
        progressText = findViewById<TextView>(EditIds.loadingProgress)
    }

    fun dismissLoading() {
        dismiss()
    }

    fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }

    override fun dismiss() {
        try {
            // Stops a running GIF so the animation does not go on after the window closes.
            if (gifView!!.drawable is GifDrawable) {
                (gifView!!.drawable as? GifDrawable)?.run {
                    if (isRunning) {
                        stop()
                    }
                }
            }
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun setCloseVisible(visible: Boolean) {
        closeVisible = visible
        closeButton?.run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        onCloseListener = listener
    }

    /**
     * setProgress and updateProgress write the same text. Before setupViews runs, progressText is
     * null and both calls do nothing.
     */
    fun setProgress(progress: Int) {
        progressText?.run {
            text = progressPrefix + progress + "%"
        }
    }

    fun updateProgress(progress: Int) {
        progressText?.run {
            text = progressPrefix + progress + "%"
        }
    }

    override fun onStart() {
        super.onStart()
        DisplayUtils.setupWindow(window)
    }

    /**
     * Does nothing if already showing. If show() throws, it returns before building any views.
     */
    fun showLoading() {
        if (!isShowing) {
            try {
                show()
            } catch (e: Exception) {
                return
            }
            // gifView stays set after setupViews, so the views are built only on the first
            // successful show.
            if (gifView == null) {
                setupViews()
            }
            // Clears any percentage left from an earlier run.
            progressText?.run { text = "" }
            val drawable = gifView!!.drawable
            // dismiss stops the GIF, so it is started again on each new show.
            if (drawable is GifDrawable && !drawable.isRunning) {
                drawable.start()
            }
        }
    }
}
