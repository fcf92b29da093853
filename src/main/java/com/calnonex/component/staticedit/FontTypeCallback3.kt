/*
 * Decrements a shared counter on each two-string callback and runs onFinished when it reaches
 * zero, so several callbacks share one completion.
 */
package com.calnonex.component.staticedit

import com.cydelor.common.utils.LogUtil
import kotlin.jvm.internal.Ref

internal class FontTypeCallback3(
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
