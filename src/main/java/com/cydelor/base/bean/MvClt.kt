/*
 * A base list item whose mutable fields start at zero or an empty string. @Keep stops shrinking
 * tools from removing or renaming it.
 */
package com.cydelor.base.bean

import androidx.annotation.Keep
import com.cydelor.base.interfaces.ListItem

/**
 * MVClt基础类
 */
@Keep
open class MvClt : ListItem {
    var category = 0
    var id = 0
    var path = ""
    var thumb = ""
    var ratio = "" //视频的显示比例
    var dateTime: Long? = 0 //创建时间
    var templateGroup: String? = ""
    var templateId: String? = ""
}
