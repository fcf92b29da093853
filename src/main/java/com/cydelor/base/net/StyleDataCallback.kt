/*
 * Loads AIGC style data: checks the HTTP result, reads the body as UTF-8 text, parses it into
 * MagicAiResponse with Gson and caches the raw text per style type before calling success. Each
 * stage that fails returns early through the failure lambda with a text describing the cause.
 */
package com.cydelor.base.net

import android.content.Context
import com.google.gson.Gson
import com.cydelor.base.bean.MagicAiResponse
import com.cydelor.base.manager.TemplateSourceManager
import com.cydelor.common.utils.LogUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StyleDataCallback(
    private val successCallback: ((MagicAiResponse) -> Unit)?,
    private val failureCallback: ((String) -> Unit)?,
    private val context: Context,
    private val styleType: Int,
    private val map: HashMap<Any, Any?>
) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        failureCallback?.invoke("$t")
    }

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // Both checks are needed because isSuccessful accepts any 2xx; a 201 or 204 is rejected
        // here with its code and message.
        if (!response.isSuccessful || response.code() != 200) {
            failureCallback?.invoke("code = ${response.code()}, " + " msg = ${response.message()}")
            return
        }
        // A 200 with a null body calls neither lambda.
        response.body()?.let {
            // The body stream can be read only once, so the text is kept for both parsing and
            // caching.
            val responseBody = try {
                it.bytes().toString(Charsets.UTF_8)
            } catch (e: Exception) {
                failureCallback?.invoke("$e")
                return
            }
            LogUtil.log("loadAigcStyleDataViaServer", "responseBody:$responseBody")
            // Gson may return null for an empty string, which the cast turns into an exception and
            // thus a failure report.
            val magicAiResponse = try {
                Gson().fromJson(responseBody, MagicAiResponse::class.java) as MagicAiResponse
            } catch (e: Exception) {
                failureCallback?.invoke("$e")
                return
            }
            // The cache is written only after parsing succeeds. A parse exception skips the cache
            // and is reported through the failure callback.
            TemplateSourceManager.getInstance()
                .saveMagicAiStyleCache(context, responseBody, styleType)
            successCallback?.invoke(magicAiResponse)
        }
    }
}
