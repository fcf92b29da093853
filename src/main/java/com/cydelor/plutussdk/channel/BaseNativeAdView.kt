/*
 * Builds a native ad layout in code: a white card with 8 dp padding that holds a column made of a
 * header row, a 180 dp media box and a 40 dp full-width call-to-action. The header places a 40 dp
 * icon box, the stacked title and description, and the "Ad" tip side by side. The text views and
 * the media box carry IdResources ids so an SDK's view binder can look them up. setTitle, setDesc
 * and setCallToAction only set text; icon and media content go in through the adIconView and
 * mediaView fields.
 */
package com.cydelor.plutussdk.channel

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydelor.plutussdk.IdResources
import com.cydelor.plutussdk.util.DisplayUtils

/**
 * The views a native ad is drawn into: icon, title, text, media, call-to-action button and the
 * "Ad" mark. Channels hand them to their SDK's view binder by id (IdResources.title, body,
 * mediaContent, callToAction, advertiser).
 */
abstract class BaseNativeAdView(context: Context) : RelativeLayout(context) {

    /**
     * The icon box gets no id, so code can reach it only through this field, not by id lookup.
     */
    val adIconView: FrameLayout = FrameLayout(context)
    val titleView: TextView = TextView(context)
    val descView: TextView = TextView(context)
    val mediaView: FrameLayout = FrameLayout(context)
    val callToActionView: TextView = TextView(context)
    val adTipView: TextView = TextView(context)

    init {
        val pad = DisplayUtils.dpToPx(context, 8f)
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(Color.WHITE)

        titleView.id = IdResources.title
        titleView.setTextColor(Color.BLACK)
        descView.id = IdResources.body
        descView.setTextColor(Color.DKGRAY)
        mediaView.id = IdResources.mediaContent
        callToActionView.id = IdResources.callToAction
        callToActionView.gravity = Gravity.CENTER
        callToActionView.setTextColor(Color.WHITE)
        callToActionView.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xE8))
        adTipView.id = IdResources.advertiser
        adTipView.text = "Ad"
        adTipView.setTextColor(Color.BLACK)
        adTipView.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07))

        val icon = DisplayUtils.dpToPx(context, 40f)
        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.addView(adIconView, LinearLayout.LayoutParams(icon, icon))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.addView(titleView)
        texts.addView(descView)
        // Width 0 with weight 1 gives the text column whatever width the 40 dp icon and the
        // wrapped "Ad" tip leave, so long text wraps instead of pushing the tip out of the row.
        header.addView(texts, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(adTipView)

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(header, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        column.addView(mediaView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 180f)))
        column.addView(callToActionView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40f)))
        // The card wraps its content, so it is about 16 dp of padding plus the header plus 180 dp
        // plus 40 dp high.
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setDesc(desc: CharSequence) {
        descView.text = desc
    }

    fun setCallToAction(text: CharSequence) {
        callToActionView.text = text
    }
}
