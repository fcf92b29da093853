/*
 * Generic reply wrapper that Gson fills from the keys c, m and d, with default values used when it
 * is built without arguments. It provides checks for a success code and for an empty payload.
 */
package com.cydelor.base.bean

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("c") var code: Int = 200,
    @SerializedName("m") var message: String = "unknown",
    @SerializedName("d") var data: T? = null) {

    /**
     * Success means the code is exactly 200.
     */
    fun isSuccess(): Boolean = code == SERVER_CODE_SUCCESS

    /**
     * empty data
     */
    fun isEmpty(): Boolean =
        data == null || data is String && (data as String).isEmpty() || data is List<*> && (data as List<*>).isEmpty()

    companion object {
        private const val SERVER_CODE_SUCCESS = 200
    }
}
