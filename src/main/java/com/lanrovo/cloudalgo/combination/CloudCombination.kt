package com.lanrovo.cloudalgo.combination

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.cloudalgo.segment.CloudSegment
import com.lanrovo.component.cloudalgo.filter.CloudFilterAlgo
import org.json.JSONObject

/**
 * Filter plus cut-out: the photo is styled by the cloud filter (category as the style, the extra
 * JSON values as its parameters) and segmented by the cloud segmenter; the mask comes back in
 * maskColor, keeping the segmenter's alpha.
 */
object CloudCombination {
    fun doFilter(maskColor: Int, context: Context?, bitmap: Bitmap?, category: String?, extra: JSONObject?): CloudAlgoCombinationResult? {
        val params = HashMap<String, String>()
        extra?.keys()?.forEach { key -> params[key] = extra.optString(key) }
        val filtered = CloudFilterAlgo.process(context, bitmap, category, params, false, null)
            ?: return null
        if (!filtered.isSuccess) {
            return CloudAlgoCombinationResult(null, null, false, filtered.errorCode)
        }
        val segment = CloudSegment.segment(context, bitmap, 0, false)
        if (!segment.isSuccess) {
            return CloudAlgoCombinationResult(filtered.bitmap, null, false, segment.errorCode)
        }
        val mask = segment.bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(mask.width * mask.height)
        mask.getPixels(px, 0, mask.width, 0, 0, mask.width, mask.height)
        for (i in px.indices) {
            px[i] = (px[i] and -0x1000000) or (maskColor and 0xffffff)
        }
        mask.setPixels(px, 0, mask.width, 0, 0, mask.width, mask.height)
        return CloudAlgoCombinationResult(filtered.bitmap, mask, true, null)
    }
}
