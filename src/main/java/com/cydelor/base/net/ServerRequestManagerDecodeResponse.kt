/*
 * Parses JSON into the given Response subclass and dispatches callbacks: failure on the main
 * thread for a parse error or a code other than 200, otherwise success on the main thread followed
 * by background work on the IO dispatcher.
 */
package com.cydelor.base.net

import com.google.gson.Gson
import com.cydelor.base.bean.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun decodeResponse(
    json: String,
    clazz: Class<*>,
    onSuccess: ((Response?) -> Unit)?,
    onBackground: ((Unit) -> Unit)?,
    onFailure: ((Response?) -> Unit)?
) {
    try {
        // If clazz does not produce a Response, the cast throws and the catch reports
        // onFailure(null).
        val response = Gson().fromJson(json, clazz) as Response
        if (response.code != 200) {
            onFailure?.let {
                withContext(Dispatchers.Main) { it(response) }
            }
            // A non-200 code such as 404 passes the parsed response to onFailure and skips
            // onBackground entirely.
            return
        }
        onSuccess?.let {
            withContext(Dispatchers.Main) { it(response) }
        }
    } catch (e: Exception) {
        // An exception thrown by onSuccess also lands here, so one call can see both success and
        // failure.
        onFailure?.let {
            withContext(Dispatchers.Main) { it(null) }
        }
        return
    }
    // onBackground runs only after onSuccess has finished, and its errors report onFailure(null).
    try {
        onBackground?.let {
            withContext(Dispatchers.IO) { it(Unit) }
        }
    } catch (e: Exception) {
        onFailure?.let {
            withContext(Dispatchers.Main) { it(null) }
        }
    }
}
