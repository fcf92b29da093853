package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.utils.FileUtils

/**
 * Returns Unit after a file copy; otherwise returns whatever copyPath yields, hence Any.
 */
fun copyJob(isCopyFile: Boolean, config:IStaticEditConfig, resSrc: String, savePath: String, editInterface: TextEditInterface): Any {
    return if (isCopyFile) {
        FileUtils.copyFile(config.context.applicationContext, resSrc, savePath)
        Unit
    } else {
        editInterface.copyPath(resSrc, savePath)
    }
}
