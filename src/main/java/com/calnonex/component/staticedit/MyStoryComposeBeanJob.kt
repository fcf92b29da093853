/*
 * Loads a ComposeBean from the story config's rootPath while taking the decrypt flag from the
 * static config.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import kotlinx.coroutines.CoroutineScope

internal class MyStoryComposeBeanJob(
    private val component: StaticEditComponent,
    private val storyConfig: IStoryConfig?,
    private val staticConfig: IStaticEditConfig,
) : (CoroutineScope) -> ComposeBean? {
    override fun invoke(scope: CoroutineScope) = component.loadComposeBean(
        storyConfig!!.rootPath!!,
        staticConfig.isDecryt
    )
}
