/*
 * Represents a failure as an AdUnit built on AdParam.empty(). From construction it holds the given
 * code and message with ShowFailed status, and its show and release do nothing.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam
import com.cydelor.plutussdk.common.AdErrorInfo

class AdUnitFailed(
    context: AdContext,
    code: Int,
    msg: String,
) : AdUnit(context, AdParam.empty()) {

    /**
     * Runs at construction, so callers see the error and the failed status immediately.
     */
    init {
        setError(AdErrorInfo(code, msg))
        setStatus(Status.ShowFailed)
    }

    /**
     * A no-op, so showing this unit leaves its status and error unchanged.
     */
    override fun show(param: ShowParam) {}

    override fun release() {

    }
}
