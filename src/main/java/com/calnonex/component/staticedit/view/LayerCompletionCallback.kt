/*
 * Counts layer completions in a counter shared across all names, and fires onDone only when the
 * count exactly equals names.size.
 */
package com.calnonex.component.staticedit.view

import kotlin.jvm.internal.Ref

class LayerCompletionCallback(
    private val counter: Ref.IntRef,
    private val names: List<String>,
    private val onDone: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        counter.element++
        // 最后一项完成后回调
        if (counter.element == names.size) onDone?.invoke()
    }
}
