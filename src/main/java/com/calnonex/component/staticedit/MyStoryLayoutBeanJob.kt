/*
 * Loads a Layout like LayoutBeanJob but from the story config's rootPath, still using the static
 * config's isDecryt flag.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.staticedit.bean.Layout
import kotlinx.coroutines.CoroutineScope

internal class MyStoryLayoutBeanJob(
    private val component: StaticEditComponent,
    private val storyConfig: IStoryConfig?,
    private val staticConfig: IStaticEditConfig,
) : (CoroutineScope) -> Layout? {
    override fun invoke(scope: CoroutineScope) = component.loadLayout(
        storyConfig!!.rootPath!!,
        staticConfig.isDecryt
    )
}
