package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.saveStResultScope(
    callback: (() -> Unit)?,
    component: StaticEditComponent,
    view: IStaticCellView
) {
    // Save on the IO dispatcher and wait for it before notifying the caller.
    async(Dispatchers.IO) {
        saveStResultJob(component, view)
    }.await()
    // Runs after the save completes; if the save throws, await rethrows and this is skipped.
    callback?.invoke()
}
