/*
 * Starts InitConditionOnMain in a GlobalScope coroutine, so invoke returns at once while the
 * main-thread setup runs later.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LaunchInitConditionOnMain(
    private val component: StaticEditComponent,
    private val config: IStaticEditConfig,
    private val ref: Ref.BooleanRef,
    private val bean: ComposeBean?,
) : () -> Unit {
    override fun invoke() {
        // The launched Job is discarded, so callers cannot wait for it or cancel it.
        GlobalScope.launch {
            InitConditionOnMain(component, config, ref, bean).run()
        }
    }
}
