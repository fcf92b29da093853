/*
 * Wraps parseMyStoryConfig in a suspending invoke operator that yields the parsed story config,
 * possibly null.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.staticedit.extension.parseMyStoryConfig
import kotlinx.coroutines.CoroutineScope

internal class ParseMyStoryJob(
    private val component: StaticEditComponent,
    private val config: IStaticEditConfig,
) {
    /**
     * The scope argument is not used; the parse runs in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope): IStoryConfig? =
        parseMyStoryConfig(component, config)
}
