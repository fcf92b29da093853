/*
 * An ad unit built on AdParam.empty() whose show() and destroy() both do nothing.
 */
package com.cydelor.plutussdk.channel.unitImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdParam
import com.cydelor.plutussdk.channel.AdUnit
import com.cydelor.plutussdk.channel.ShowParam

class EmptyAdUnit(context: AdContext) : AdUnit(context, AdParam.empty()) {

    override fun show(param: ShowParam) {
    }

    /**
     * super.destroy() is not called, so the base clean-up never runs for this unit.
     */
    override fun destroy() {
    }
}
