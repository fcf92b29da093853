/*
 * Wraps a LoadCallback so each result first logs the milliseconds elapsed since startTime, then
 * passes the code and message on unchanged.
 */
package com.cydelor.plutussdk

import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.callback.LoadCallback

internal class PlutusLoadConfigCallback(
    private val startTime: Long,
    private val callback: LoadCallback
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        LogUtil.log("[Plutus]", "load config cost: " + (System.currentTimeMillis() - startTime) + "ms")
        callback.onResult(code, msg)
    }
}
