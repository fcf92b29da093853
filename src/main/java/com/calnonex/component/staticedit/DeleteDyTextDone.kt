package com.calnonex.component.staticedit

/** 删除动态字体完成 */
fun deleteDyTextDone(allSuccess: (isUsable: Boolean) -> Unit) = allSuccess.invoke(true)
