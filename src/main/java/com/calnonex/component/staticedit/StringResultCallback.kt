/*
 * Binds a text and a result to a two-argument consumer so that a later no-argument call passes
 * both to it.
 */
package com.calnonex.component.staticedit

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult

class StringResultCallback(
    private val callback:  (String, CloudAlgoResult) -> Unit,
    private val text: String,
    private val result: CloudAlgoResult
) : Function0<Unit> {

    override fun invoke() {
        callback.invoke(text, result)
    }
}
