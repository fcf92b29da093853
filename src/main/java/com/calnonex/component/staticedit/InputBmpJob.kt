/*
 * Loads the bitmap at the view's staticElement.localImageTargetPath through StaticModelUtil, as a
 * function of a CoroutineScope it ignores.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.CoroutineScope

internal class InputBmpJob(
    private val component: StaticEditComponent,
    private val view: StaticModelCellView?,
) : (CoroutineScope) -> Bitmap {
    /**
     * The view must be non-null here, or the !! throws.
     */
    override fun invoke(scope: CoroutineScope) = StaticModelUtil.loadBitmap(
        component.context,
        view!!.staticElement.localImageTargetPath
    )
}
