/*
 * Binds a stored result to its consumer so that a later no-argument call delivers it.
 */
package com.calnonex.component.staticedit

import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult

class DetectResultCallback(
    private val callback:  (CloudAlgoResult) -> Unit,
    private val result: CloudAlgoResult
) : Function0<Unit> {

    override fun invoke() {
        callback.invoke(result)
    }
}
