package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InitConditionOnMain(
    private val component: StaticEditComponent,
    private val config: IStaticEditConfig,
    private val ref: Ref.BooleanRef,
    private val bean: ComposeBean?,
) {
    // Switches to the main thread before finishing the condition setup
    suspend fun run() {
        withContext(Dispatchers.Main) {
            // The caller suspends until applyResetAndReady has returned on the main dispatcher,
            // while its own thread stays free.
            applyResetAndReady(component, config, ref, bean)
        }
    }
}
