/*
 * Finishes a resource package download by recording the outcome in ResourceStateManager, notifying
 * the caller and removing the request's entry, keyed by newZipUrl, from ServerRequestManager's
 * map. On failure it first reports an analytics event and, if enabled, a Crashlytics exception,
 * both guarded so reporting errors cannot stop the caller's callback or the state update.
 */
package com.cydelor.base.net

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.base.event.EventReporter
import com.cydelor.base.manager.ResourceStateManager
import com.cydelor.base.other.ResourceState
import com.cydelor.base.AppSpUtils
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PackageLoadCallback
/**
 * 资源加载完成的回调
 * @param failureCallback 资源加载失败的回调
 * @param successCallback 资源加载完成的回调
 * @param fileName 资源文件名
 * @param newZipUrl 资源URL
 */(
    private val failureCallback: (String) -> Unit,
    private val successCallback: (Response<ResponseBody>) -> Unit,
    private val fileName: String,
    private val newZipUrl: String
) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        try {
            // cause is always present; message, fileName and newZipUrl are added only when
            // non-empty, and countryCode is always added afterwards.
            val params = mutableMapOf(
                "cause" to t.toString()
            )
            if (!TextUtils.isEmpty(t.message)) {
                params["message"] = t.message!!
            }
            if (!TextUtils.isEmpty(fileName)) {
                params["fileName"] = fileName
            }
            if (!TextUtils.isEmpty(newZipUrl)) {
                params["newZipUrl"] = newZipUrl
            }
            params["countryCode"] = AppSpUtils.getCountryCode(AppContextProvider.getAppContext())
            EventReporter.onEvent(
                "package_load_failed",
                params
            )
        } catch (e: Exception) {

        }
        // The wrapping exception bundles file name, URL and cause message into one text so they
        // appear together in the crash report.
        if (AppSpUtils.isCrashReportEnabled()) {
            try {
                val runtimeException = RuntimeException(
                    "Download resource : " + fileName + " use path : "
                            + newZipUrl + " with exception ---> " + t.message
                )

                FirebaseCrashlytics.getInstance().recordException(runtimeException)
            } catch (e: Exception) {

            }
        }

        // Order is caller callback, then LOAD_FAILED state, then map removal, so the callback runs
        // while the state still reads its previous value.
        this.failureCallback.invoke(t.toString())
        ResourceStateManager.getInstance().setResourceState(fileName, ResourceState.LOAD_FAILED)
        ServerRequestManager.getCurrentCoroutineMap().remove(newZipUrl)

        LogUtil.log("ServerRequestManager", "Load Fail " + fileName)
    }

    // Retrofit delivers every HTTP status here, so the state becomes LOAD_SUCCESS without a status
    // check and the raw response is handed to successCallback.
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        ResourceStateManager.getInstance()
            .setResourceState(fileName, ResourceState.LOAD_SUCCESS)
        this.successCallback.invoke(response)
        ServerRequestManager.getCurrentCoroutineMap().remove(newZipUrl)
        LogUtil.log("ServerRequestManager", "Load Success $fileName")
    }
}
