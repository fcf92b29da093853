package com.lanbetec

import com.cydelor.base.util.FileUtil

/** Which picked media the select strip offers to edit: photos, not videos. */
object MediaPathChecker {
    fun isEditable(path: String): Boolean = !FileUtil.isVideo(path)
}
