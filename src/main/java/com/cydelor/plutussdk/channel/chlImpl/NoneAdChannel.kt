/*
 * An ad channel of type None with an empty name, whose initialization does no setup work and
 * reports success at once.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.common.AdChannelType
import com.cydelor.plutussdk.concurrence.resumeSafely
import kotlinx.coroutines.CancellableContinuation

/**
 * Ad channel implementation for none.
 *
 * @param context the ad context.
 */
class NoneAdChannel(context: AdContext) :
    AdChannel(context, "", AdChannelType.None) {
    override fun initChannel(cb: CancellableContinuation<InitStatus>) {
        // Resumes the waiting caller immediately with Success, so this channel never reports a
        // failed initialization status.
        cb.resumeSafely(InitStatus.Success)
    }
}
