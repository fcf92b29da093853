/*
 * Turns a ResourceRepo response into a callback with its category list and the enclosing body, or
 * a failure carrying the throwable.
 */
package com.cydelor.base.net

import com.cydelor.base.bean.MusicCateBean
import com.cydelor.base.bean.ResourceRepo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MusicCateCallback(
    private val successCallback: ((List<MusicCateBean>, ResourceRepo.Body) -> Unit)?,
    private val failureCallback: ((Throwable) -> Unit)?
) : Callback<ResourceRepo> {

    override fun onFailure(call: Call<ResourceRepo>, t: Throwable) {
        failureCallback?.invoke(t)
    }

    override fun onResponse(
        call: Call<ResourceRepo>,
        response: Response<ResourceRepo>
    ) {
        // The early return means a non-null inner body never reaches the failure branch, so an
        // empty or null list invokes neither lambda.
        response.body()?.body?.let {
            if (!it.list.isNullOrEmpty()) {
                successCallback?.invoke(it.list!!, it)
            }
            return
        }
        // Only a missing outer body reports failure, with the HTTP status as the message, such as
        // "404"; a body whose inner body is null stays silent.
        if (response.body() == null) {
            failureCallback?.invoke(Throwable("${response.code()}"))
        }
    }
}
