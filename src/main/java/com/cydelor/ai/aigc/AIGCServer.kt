/*
 * Wraps an AigcApi service with coroutine-launched calls that create, poll and cancel style jobs
 * and customize jobs and upload face images, and reports each outcome to one listener. Every call
 * follows the same path: read the time in seconds, get pSign from CacheHelper.makeSign over the
 * signKey plus that time, build a JSON or multipart body, call the service, and route a thrown
 * exception to a Failure callback or the returned value to a Success callback. The package name,
 * version code and version string sent with every call are set once in init. The listener is read
 * only when a call finishes.
 */
package com.cydelor.ai.aigc

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.google.gson.Gson
import com.cydelor.ai.aigc.customize.CustomizeParam
import com.cydelor.ai.common.CacheHelper
import com.cydelor.common.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes its context and service in the constructor; init, declared after the property
 * initializers, runs after them, so its values replace the defaults of packageName, versionCode
 * and version.
 */
class AIGCServer(mContext: Context, mService: AigcApi) {
    private val appContext: Context
    /**
     * MainScope runs on the main dispatcher, so every listener callback below is invoked on the
     * main thread.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Nullable, and read with ?. at completion, so outcomes finishing while no listener is set are
     * dropped after logging.
     */
    private var listener: AigcCallback? = null
    private val service: AigcApi
    private var packageName: String = ""
    private var versionCode = 0
    private var version: String = ""


    /**
     * Replaces any earlier listener; passing null stops delivery for calls that have not finished
     * yet.
     */
    fun setListener(callback: AigcCallback?) {
        listener = callback
    }


    /**
     * Sends {"jobId": jobId} to cancelStyleTask and reports through cancelAIGCSuccess or
     * cancelAIGCFailure.
     */
    fun cancelAIGC(context: Context, jobId: String, userid: String, signKey: String) {
        scope.launch {
            val response = runCatching {
                // Seconds since the epoch, e.g. 12_345_678 ms gives 12345. The same value goes
                // into the signature and is sent as the timestamp argument, so both come from one
                // clock reading.
                val time = System.currentTimeMillis() / 1000
                // The key and timestamp are concatenated as strings before signing, e.g. key "k"
                // at 12345 signs "k12345".
                val pSign = CacheHelper.makeSign(signKey + time)
                var paramsObject = JSONObject()
                try {
                    paramsObject.put("jobId", jobId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A JSONException is only printed, so the request still goes out with whatever
                // keys were added before it.
                val body: RequestBody =
                    RequestBody.create("application/json".toMediaTypeOrNull(), paramsObject.toString())

                // Any exception thrown here or in the lines above is caught by runCatching and
                // reaches onFailure instead of crashing the coroutine.
                service.cancelStyleTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "cancelAIGC onFailure : $it")
                listener?.cancelAIGCFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "cancelAIGC onResponse : $it,${"body:" + it.body()}")
                listener?.cancelAIGCSuccess(it)
            }
        }
    }

    /**
     * Same flow as cancelAIGC, with a reason added to the body and cancelCustomizeTask as the
     * endpoint; it reports through the same cancelAIGC callbacks, so a listener cannot tell the
     * two cancels apart by callback.
     */
    fun cancelAiCustomize(
        context: Context,
        jobId: String,
        reason: String,
        userid: String,
        signKey: String
    ) {
        scope.launch {
            val response = runCatching {
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signKey + time)

                val paramsObject = JSONObject()
                try {
                    paramsObject.put("jobId", jobId)
                    paramsObject.put("reason", reason)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val body: RequestBody =
                    RequestBody.create("application/json".toMediaTypeOrNull(), paramsObject.toString())

                service.cancelCustomizeTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "cancelAIGC onFailure : $it")
                listener?.cancelAIGCFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "cancelAIGC onResponse : $it,${"body:" + it.body()}")
                listener?.cancelAIGCSuccess(it)
            }
        }
    }

    /**
     * Builds
     * {"styleParams":{"style":"aiGenerate","params":"...","requestUrls":[{"index":0,"imgUrl":...}]},"level":level,"width":w}
     * and posts it to createStyleTask.
     */
    fun requestAIGC(
        context: Context,
        userid: String,
        signkey: String,
        params: HashMap<String, String>,
        imageUrls: List<String>,
        level: Int
    ) {
        scope.launch {
            val response = runCatching {
                var requestStart = System.currentTimeMillis()
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signkey + time)

                var paramsObject = JSONObject()
                paramsObject.put("style", "aiGenerate")
                // With empty params the "params" key is omitted entirely rather than sent empty.
                if (params.size > 0) {
                    val paramsJson = JSONObject()
                    try {
                        for ((key, value) in params) {
                            paramsJson.put(key, value)
                        }
                        // The map is stored as a JSON string, not a nested object, e.g. {"a":"1"}
                        // becomes "params":"{\"a\":\"1\"}".
                        paramsObject.put("params", paramsJson.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                var requestUrls = JSONArray()
                var root = JSONObject()
                try {
                    root.put("index", 0)
                    // Only the first URL is sent. An empty list throws IndexOutOfBoundsException,
                    // which this catch does not handle, so runCatching reports it through
                    // requestAIGCFailure and no request is made.
                    root.put("imgUrl", imageUrls[0])
                    requestUrls.put(root)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                paramsObject.put("requestUrls", requestUrls)

                var request = JSONObject()
                try {
                    request.put("styleParams", paramsObject)
                    request.put("level", level)
                    // The width is measured once and cached in the companion, so later requests
                    // from any instance reuse the first measurement.
                    if (screenWidth == 0) {
                        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayMetrics = DisplayMetrics()
                        wm.defaultDisplay.getMetrics(displayMetrics)
                        screenWidth = displayMetrics.widthPixels
                    }
                    // Width in physical pixels of the display as reported by the WindowManager.
                    request.put("width", screenWidth)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.d("AIGCServer", "requestAIGC paramsObject :" + request)
                val body: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), request.toString()
                )

                service.createStyleTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "requestAIGC onFailure : $it")
                listener?.requestAIGCFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "requestAIGC onResponse : $it,${"body:" + it.body()}")
                listener?.requestAIGCSuccess(it)
            }
        }
    }

    /**
     * Posts the customize parameters to createCustomizeTask and reports through the same
     * requestAIGC callbacks as requestAIGC.
     */
    fun requestAIGCCustomize(
        context: Context,
        userid: String,
        signKey: String,
        customizeParam: CustomizeParam
    ) {
        scope.launch {
            val response = runCatching {
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signKey + time)

                // Gson serializes the object's fields by reflection and omits null fields by
                // default, so unset optional values are absent from the body.
                val jsonStr = Gson().toJson(customizeParam)
                Log.d("AIGCServer", "requestAIGCCustomize paramsObject :" + jsonStr)
                val body: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonStr
                )
                service.createCustomizeTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "requestAIGC onFailure : $it")
                listener?.requestAIGCFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "requestAIGC onResponse : $it,${"body:" + it.body()}")
                listener?.requestAIGCSuccess(it)
            }
        }
    }

    /**
     * Polls a style job by jobId through queryStyleTask; each call is a single query, so repeated
     * polling is up to the caller.
     */
    fun requestAIGCResult(context: Context, userid: String, jobId: String, signKey: String) {
        scope.launch {
            val response = runCatching {
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signKey + time)
                var paramsObject = JSONObject()

                try {
                    paramsObject.put("jobId", jobId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.d("AIGCServer", "requestAIGCResult paramsObject :$paramsObject")
                val body: RequestBody =
                    RequestBody.create("application/json".toMediaTypeOrNull(), paramsObject.toString())

                service.queryStyleTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "requestAIGCResult onFailure : $it")
                listener?.getAIGCResultFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "requestAIGCResult onResponse : $it,${"body:" + it.body()}")
                listener?.getAIGCResultSuccess(it)
            }
        }
    }

    /**
     * Customize counterpart of requestAIGCResult using queryCustomizeTask, delivering to the same
     * getAIGCResult callbacks.
     */
    fun requestAiCustomizeResult(context: Context, userid: String, jobId: String, signkey: String) {
        scope.launch {
            val response = runCatching {
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signkey + time)

                val paramsObject = JSONObject()
                try {
                    paramsObject.put("jobId", jobId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.d("AIGCServer", "requestAIGCResult paramsObject :$paramsObject")
                val body: RequestBody =
                    RequestBody.create("application/json".toMediaTypeOrNull(), paramsObject.toString())

                service.queryCustomizeTask(
                    userid,
                    time.toString(),
                    context.packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    true,
                    body
                )
            }.onFailure {
                Log.d("AIGCServer", "requestAIGCResult onFailure : $it")
                listener?.getAIGCResultFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "requestAIGCResult onResponse : $it,${"body:" + it.body()}")
                listener?.getAIGCResultSuccess(it)
            }
        }
    }

    /**
     * Sends caller-built multipart parts as they are; no JSON body is built and the parts are not
     * inspected here.
     */
    fun uploadFaceImage(
        context: Context,
        userid: String,
        signKey: String,
        files: MutableList<MultipartBody.Part>
    ) {
        scope.launch {
            val response = runCatching {
                val time = System.currentTimeMillis() / 1000
                val pSign = CacheHelper.makeSign(signKey + time)

                // Unlike the other calls, this passes the package name cached in init rather than
                // context.packageName, and takes its arguments in a different order, so the two
                // signatures must be kept in step separately.
                service.uploadImages(
                    packageName,
                    versionCode.toString(),
                    version,
                    pSign,
                    time.toString(),
                    userid,
                    true,
                    files
                )
            }.onFailure {
                Log.d("AIGCServer", "uploadFaceImages onFailure : $it")
                listener?.uploadFaceImageFailure(it)
            }.onSuccess {
                Log.d("AIGCServer", "uploadFaceImages onResponse : $it")
                listener?.uploadFaceImageSuccess(it)
            }
        }
    }


    companion object {
        /**
         * Shared by all instances; 0 means not yet measured, and any nonzero value set elsewhere
         * skips measurement.
         */
        var screenWidth = 0

    }

    /**
     * Runs last during construction, after the field defaults above.
     */
    init {
        appContext = mContext
        service = mService
        packageName = mContext.packageName
        // Version code read from the app at construction and converted to a string for each
        // request.
        versionCode = AppUtils.getVersionCode(mContext)
        // A fixed string is sent as the version argument on every call, regardless of the app's
        // own version name.
        version = "1"
    }
}
