package com.cydelor.plutussdk.channel

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cydelor.plutussdk.util.DisplayUtils

/**
 * Layout parameters of a banner view for the asked ViewSize: 300x250 dp for MREC, else the full
 * width at 50 dp.
 */
object ViewSizeUtils {

    fun createLayoutParams(context: Context, viewSize: ViewSize?): ViewGroup.LayoutParams {
        val params = if (viewSize is ViewSize.MediumRectSize) {
            RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, viewSize.width().toFloat()),
                DisplayUtils.dpToPx(context, viewSize.height().toFloat())
            )
        } else {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 50f)
            )
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        return params
    }
}
