/*
 * Pairs an error code with its message; only toString exposes them, as in "errCode:20, msg:x".
 */
package com.cydelor.plutussdk.common

class AdErrorInfo(private val errorCode: Int, private val message: String) {
    override fun toString(): String {
        return "errCode:$errorCode, msg:$message"
    }
}
