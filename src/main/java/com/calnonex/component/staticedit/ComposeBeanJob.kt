package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import kotlinx.coroutines.CoroutineScope

internal class ComposeBeanJob(
    private val component: StaticEditComponent,
    private val staticConfig: IStaticEditConfig,
) : (CoroutineScope) -> ComposeBean? {
    /**
     * Reads the static config's own rootPath, whereas MyStoryComposeBeanJob reads the story config's
     * rootPath.
     */
    override fun invoke(scope: CoroutineScope) = component.loadComposeBean(
        staticConfig.rootPath,
        staticConfig.isDecryt
    )
}
