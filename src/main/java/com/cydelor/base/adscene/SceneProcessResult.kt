/*
 * Serializable outcome of a scene call, with errorCode defaulting to -1 and the optional original
 * request.
 */
package com.cydelor.base.adscene

import java.io.Serializable

data class SceneProcessResult(
    val isProcessSuccess: Int,
    val errorCode: Int = -1,
    val requestData: SceneInvokeBaseInfo? = null,
    val errorMessage: String? = null
) : Serializable
