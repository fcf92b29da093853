/*
 * Bridges the Mintegral SDK init callbacks to a suspended coroutine: success resumes the
 * continuation with InitStatus.Success and failure with InitStatus.Failure, each after logging the
 * channel type.
 */
package com.cydelor.plutussdk.channel.chlImpl

import com.mbridge.msdk.out.SDKInitStatusListener
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.channel.AdChannel
import com.cydelor.plutussdk.concurrence.resumeSafely
import kotlinx.coroutines.CancellableContinuation

/**
 * 初始化状态回调
 */
class MintegralInitListener(
    private val mintegral: AdChlMintegral,
    private val continuation: CancellableContinuation<AdChannel.InitStatus>
): SDKInitStatusListener {
    override fun onInitSuccess() {
        LogUtil.info(
            "[Plutus]AdChlMintegral",
            "[InitChl] ${mintegral.channelType.value} Success"
        )
        continuation.resumeSafely(AdChannel.InitStatus.Success)
    }

    /**
     * The error text only reaches the log; the resumed caller sees just Failure, with no message.
     */
    override fun onInitFail(error: String) {
        LogUtil.info(
            "[Plutus]AdChlMintegral",
            "[InitChl] ${mintegral.channelType.value} Failure:$error"
        )
        continuation.resumeSafely(AdChannel.InitStatus.Failure)
    }

}
