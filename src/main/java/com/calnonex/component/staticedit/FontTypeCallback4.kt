/*
 * Counts a shared Ref.IntRef down per callback, ignoring both strings; only the call that brings
 * it exactly to zero runs onFinished.
 */
package com.calnonex.component.staticedit

import com.cydelor.common.utils.LogUtil
import kotlin.jvm.internal.Ref

internal class FontTypeCallback4(
    private val count: Ref.IntRef,
    private val onFinished: (() -> Unit)?,
) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        --count.element
        if (count.element == 0) {
            LogUtil.log("count", "async:finishBlock")
            onFinished?.invoke()
        }
    }
}
