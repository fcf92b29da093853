/*
 * Small suspend helpers that pass a fixed error text, a message, a Response or a code-and-message
 * summary to a caller's lambda.
 */
package com.cydelor.base.net

import com.cydelor.base.bean.Response
import kotlin.jvm.internal.Ref

suspend fun reportRequestError(callback: (String) -> Unit) {
    callback("request error")
}

suspend fun deliverResponse(callback: (Response) -> Unit, responseRef: Ref.ObjectRef<Response>) {
    callback(responseRef.element)
}

suspend fun deliverMessage(callback: (String) -> Unit, message: String) {
    callback(message)
}

suspend fun deliverResponseSummary(
    callback: (String) -> Unit,
    responseRef: Ref.ObjectRef<Response>
) {
    // For example, code 1 and message ok give "code = 1,  msg = ok".
    callback("code = " + responseRef.element.code + ",  msg = " + responseRef.element.message)
}
