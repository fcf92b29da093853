/*
 * A wait dialog that shows a highlighted tip, a speed-up area and a skip label with a countdown,
 * and reports the user's choice through WaitDialogListener. A listener is set only through the
 * second constructor. onCreate builds the tip, wires both click areas to call the listener and
 * then dismiss, and fills the countdown label from 5000 ms. updateCountdownText does nothing until
 * onCreate has found the label.
 */
package com.cydelor.vibe.ads

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cydelor.base.constance.Const
import com.cydelor.base.event.EventReporter
import com.cydelor.gallery.ColorRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import com.cydelor.gallery.ThemeRes

class WaitDialog : Dialog {
    var listener: WaitDialogListener? = null
        private set
    private var speedUpLayout: ConstraintLayout? = null
    private var tipStringTv: TextView? = null

    @JvmOverloads
    constructor(context: Context, themeResId: Int = 0) : super(context, ThemeRes.wait_dialog_theme) {
        setContentView(
            LayoutRes.dialog_wait_tip
        )
    }

    constructor(context: Context, listenerRI: WaitDialogListener) : this(context) {
        listener = listenerRI
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tipUpgradeStr = context.resources.getString(GalleryStringRes.str_face_fusion_wait_1)
        val tipMorePictureStr = context.resources.getString(GalleryStringRes.str_wait_tip_ad_album_title)
        val tipStr = tipUpgradeStr + "\n" + tipMorePictureStr
        val countStr = "%d"
        // The index of "%d" is taken from the unformatted text; text before it is unchanged by
        // formatting, so the highlight starts at the inserted number and runs to the end of the
        // text.
        val index = tipStr.indexOf(countStr)
        val showTip = String.format(context.resources.configuration.locale, tipStr, 1)
        val spannableString = SpannableString(showTip)
        // If neither string contains "%d", the tip is shown with no highlight.
        if (index >= 0) {
            val color =
                ContextCompat.getColor(context.applicationContext, ColorRes.wait_tip_highlight)
            spannableString.setSpan(
                ForegroundColorSpan(color),
                index,
                showTip.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        val tipTextView = findViewById<TextView>(GalleryResourceIds.tv_wait_tip_title)
        tipTextView.text = spannableString
        // speed up
        speedUpLayout = findViewById(GalleryResourceIds.layout_speed_up)
        speedUpLayout?.setOnClickListener { v ->
            EventReporter.trackEvent("mv_speedUp_inrv_speed_click")
            if (listener != null) {
                listener!!.onSpeedUp()
            }
            dismiss()
        }
        tipStringTv = findViewById(GalleryResourceIds.tv_skip)
        tipStringTv?.setOnClickListener { v: View? ->
            if (null != listener) {
                listener!!.onSkip()
            }
            dismiss()
        }
        updateCountdownText(context.applicationContext, 5000)
    }

    /**
     * Has the same effect as tapping the speed-up area, but sends no tracking event.
     */
    fun speedUp() {
        if (listener != null) {
            listener!!.onSpeedUp()
        }

        dismiss()
    }

    fun updateCountdownText(appContext: Context, countdownMs: Long) {
        if (tipStringTv != null) {
            // Despite its name, countSec is still in milliseconds; negative values are raised to
            // 0, and the integer division by Const.MS drops any remainder.
            var countSec = countdownMs
            if (countdownMs <= 0L) {
                countSec = 0
            }
            val countdownTip = appContext.resources.getString(GalleryStringRes.str_no_thank_you)
            val tip = String.format(countdownTip, countSec / Const.MS)
            if (tipStringTv != null) {
                tipStringTv!!.text = tip
            }
        }
    }
}
