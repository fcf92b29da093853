package com.cydelor.iaa.sdk

import androidx.annotation.Keep

/**
 * Envelope of the IAA configuration files: code, message and the typed data.
 */
@Keep
open class IaaResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
