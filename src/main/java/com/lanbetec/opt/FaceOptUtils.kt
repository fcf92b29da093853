package com.lanbetec.opt

import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.other.PerfKeyUtils

/** Helpers of the AI face gallery pages. */
object FaceOptUtils {

    /**
     * The performance trace key handed on with an AI face or AIGC template (as GalleryMulti does
     * for its sure button); null for other templates.
     */
    fun getAigcOrFaceTraceInfo(templateItem: TemplateItem?): String? {
        val item = templateItem ?: return null
        return if (isAiFace(item.category) || item.isIncludeAigcLayer()) PerfKeyUtils.getPerfKey(item.category) else null
    }
}
