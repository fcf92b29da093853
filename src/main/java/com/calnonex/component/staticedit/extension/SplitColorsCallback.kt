/*
 * Receives the bitmap produced by colour splitting, together with the task uid it was made for.
 * When the uid still matches the layer's current task, the bitmap goes onto the view, the
 * component checks the next auto actions, and the source, mask and result bitmaps are released.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.StaticEditComponent
import java.util.ArrayList

/**
 * 色彩分割action回调
 * [component] StaticEditComponent实例
 * [view] 当前处理的view
 * [list] action list
 * [action] 当前处理的action
 * [sourceBitmap] 原图
 * [maskBitmap] 蒙版
 */
internal class SplitColorsCallback(
    private val component: StaticEditComponent, // StaticEditComponent实例
    private val view: IStaticCellView,          // 当前处理的view
    private val list: ArrayList<IAction>,       // action list
    private val action: IAction,                // 当前处理的action
    private val sourceBitmap: Bitmap,           // 原图
    private val maskBitmap: Bitmap              // 蒙版
) : Function2<Bitmap, String?, Unit> {

    override fun invoke(splitColorsBitmap: Bitmap, taskUid: String?) {
        // A result whose uid differs from the layer's current task is dropped, so a result from an
        // earlier task cannot overwrite the view.
        if (taskUid != component.getTaskUid(view.getLayerId())) {
            return
        }
        // The split bitmap is set on the view before the component checks the auto actions.
        view.setP2Bitmap(splitColorsBitmap)
        component.checkAutoActions(
            view,
            list,
            ActionResult(true, action)
        )
        // Runs last, and only on the matching-task path, after the view update and the auto-action
        // check.
        BitmapUtils.releaseBitmaps(sourceBitmap, maskBitmap, splitColorsBitmap)
    }

}
