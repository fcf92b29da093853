/*
 * Singleton no-argument function that logs one fixed message under the edit_param tag.
 */
package com.calnonex.component.staticedit

import com.cydelor.common.utils.LogUtil

object FinishSegmentLog : Function0<Unit> {

    override fun invoke() {
        LogUtil.log("edit_param", "finish handle Segment")
    }
}
