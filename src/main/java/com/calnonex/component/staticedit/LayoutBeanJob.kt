/*
 * Loads a Layout from the static config's rootPath, applying its isDecryt flag, and logs the
 * thread it runs on.
 */
package com.calnonex.component.staticedit

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.staticedit.bean.Layout
import kotlinx.coroutines.CoroutineScope

internal class LayoutBeanJob(
    private val component: StaticEditComponent,
    private val staticConfig: IStaticEditConfig,
) : (CoroutineScope) -> Layout? {
    override fun invoke(scope: CoroutineScope): Layout? {
        // The log shows which thread the caller scheduled this job on; the scope argument itself
        // is unused.
        LogUtil.log(
            "edit_param",
            "Thread :" + Thread.currentThread().getName()
        )
        return component.loadLayout(
            staticConfig.rootPath,
            staticConfig.isDecryt
        )
    }
}
