/*
 * Holds an optional template item, save path and origin value, each defaulting to null.
 */
package com.lanbetec.facefusion.observer

import com.cydelor.base.bean.TemplateItem

data class FaceDefaultData(
    val templateItem: TemplateItem? = null,
    val savePath: String? = null,
    val mFrom: String? = null
)
