/*
 * Sets the contract for a save screen, where saveVideo runs an export and passes the nullable
 * result string to exportFinish.
 */
package com.cydelor.edit.save.view

import android.view.View
import com.cydelor.edit.interfaces.CombineExporter

interface VideoSaveView {

    fun saveVideo(helper: CombineExporter, templateRatio: Float, exportFinish: (String?) -> Unit)

    fun onDestroy()

    fun setEmptyAdClickListener(listener: (view: View) -> Unit)
}
