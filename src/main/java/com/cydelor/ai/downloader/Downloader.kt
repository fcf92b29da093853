/*
 * Downloads a URL to a local file through Retrofit and reports start, progress, finish and errors
 * to a DownloadListener. download checks for an existing file and for a running download,
 * registers the listener and retry counter under the URL, then calls startDownload to enqueue the
 * request. On a usable response, writeFile2Disk streams the body to disk on the IO dispatcher and
 * posts listener calls on the main dispatcher. The listeners and retryTimes maps are shared state:
 * a listeners entry marks a URL as in flight, and the finish path and most error paths clear both
 * maps so the URL can be requested again.
 */
package com.cydelor.ai.downloader

import android.text.TextUtils
import com.cydelor.common.utils.LogUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 *
 * @property socketTimeout Long 建立 socket 连接超时时间
 * @property downloadTimeout Long 通过I/O流写文件到本地时超时时间
 * @property api DownloadApi
 * @property listeners ConcurrentHashMap<String, DownloadListener>
 * @property retryTimes ConcurrentHashMap<String, Int>
 */
class Downloader(
    socketTimeout: Long,
    private val downloadTimeout: Long
) {
    /**
     * Keyed by URL. A present key means that URL is in flight, so a second download call only
     * swaps the listener that onResponse will look up.
     */
    private val listeners: ConcurrentHashMap<String /* url */, DownloadListener> =
        ConcurrentHashMap()

    /**
     * Retries already made for each URL. It is set to 0 when a download starts, and onFailure
     * retries only while it is below 1.
     */
    private var retryTimes = ConcurrentHashMap<String, Int>()

    private var retrofit: Retrofit

    private var api: DownloadApi

    init {
        // All three OkHttp timeouts use socketTimeout, read as milliseconds. downloadTimeout is
        // enforced separately by the timer in writeFile2Disk.
        val unit = TimeUnit.MILLISECONDS
        val okHttpBuilder = OkHttpClient.Builder()
            .connectTimeout(socketTimeout, unit)
            .readTimeout(socketTimeout, unit)
            .writeTimeout(socketTimeout, unit)
        retrofit = Retrofit.Builder()
            .baseUrl("https://download.service.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpBuilder.build())
            .build()
        api = retrofit.create(
            DownloadApi::class.java
        )
    }

    /**
     * Does nothing when url or savePath is empty or listener is null. Setting retry to true allows
     * one automatic re-request after a network failure.
     */
    fun download(url: String, savePath: String, listener: DownloadListener?, retry: Boolean = false) {
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(url) && listener != null) {
            val dstFile = File(savePath)
            // 如果文件已存在，直接返回本地的资源
            if (dstFile.exists()) {
                // An existing file at savePath counts as done: onStart is not called and the
                // file's contents are not checked.
                listener.onFinish(savePath)
                return
            }
            // 如果正在下载，只刷新 listener
            if (listeners.containsKey(url)) {
                listeners.put(url, listener)
                return
            }
            listeners[url] = listener
            retryTimes[url] = 0
            listener.onStart()
            startDownload(url, savePath, retry)
        }
    }

    /**
     * Returns true if the directory exists or mkdirs created it. A null path, meaning a file with
     * no parent, returns false.
     */
    private fun ensureDirectory(path: String?): Boolean {
        if (path == null) return false
        val file = File(path)
        if (!file.exists()) {
            return file.mkdirs()
        }
        return true
    }

    /**
     * The request is asynchronous. The callback reads the listener from the map instead of
     * capturing it, so a listener swapped in by download is the one notified.
     */
    private fun startDownload(url: String, savePath: String, retry: Boolean) {
        val call: Call<ResponseBody> = api.download(url)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val listener = listeners[url]
                if (listener != null) {
                    val body = response.body()
                    // Rejects a missing body, which Retrofit also gives for non-success status
                    // codes, and an empty or unknown length, such as contentLength -1. The HTTP
                    // status is passed as the error code.
                    if (body == null || body.contentLength() <= 0) {
                        val reason = body?.let { "contentLength=${body.contentLength()}" }
                            ?: "body is null"
                        listener.onError(response.code(), reason)
                        listeners.remove(url)
                        retryTimes.remove(url)
                    } else {
                        // Moves file I/O off the callback thread. The listener taken here is used
                        // for the rest of the transfer.
                        CoroutineScope(Dispatchers.IO).launch {
                            writeFile2Disk(response, savePath, url, listener)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // With retry true, the first failure finds a count of 0, sets it to 1 and
                // re-enqueues. A second failure finds 1, which is not below 1, so the error is
                // reported.
                if (retry && retryTimes.containsKey(url) && retryTimes[url]!! < 1) {
                    retryTimes[url] = retryTimes[url]!! + 1
                    startDownload(url, savePath, retry)
                    LogUtil.log("Downloader", "触发重新下载逻辑：${url}")
                    return
                }

                var errorCode = 0
                var errorMsg = ""
                // Branches match in order, so the specific IOException subclasses win over the
                // generic IOException branch. Anything unmatched reports code 0 with an empty
                // message.
                when (t) {
                    is SocketTimeoutException -> {
                        errorCode = 412100
                        errorMsg = "Timeout - Please check your internet connection"
                    }
                    is UnknownHostException -> {
                        errorCode = 412200
                        errorMsg = "Unable to make a connection. Please check your internet"
                    }
                    is ConnectionShutdownException -> {
                        errorCode = 412300
                        errorMsg = "Connection shutdown. Please check your internet"
                    }
                    is IOException -> {
                        errorCode = 412400
                        errorMsg = "Server is unreachable, please try again later."
                    }
                    is IllegalStateException -> {
                        errorCode = 412700
                        errorMsg = "IllegalStateException"
                    }
                }
                listeners[url]?.onError(errorCode, errorMsg)
                listeners.remove(url)
                retryTimes.remove(url)
            }
        })
    }

    /**
     * Runs on the IO dispatcher and switches to the main dispatcher for every listener call.
     */
    private suspend fun writeFile2Disk(
        response: Response<ResponseBody>,
        savePath: String,
        url: String,
        listener: DownloadListener
    ) {
        var os: OutputStream? = null
        val dstFile = File(savePath)
        // 保证目录已存在
        if (!ensureDirectory(dstFile.parent)) {
            withContext(Dispatchers.Main) {
                listener.onError(
                    434200,
                    "Dir not found exception: $savePath"
                )
                retryTimes.remove(url)
            }
            return
        }
        val body = response.body()!!
        val ist = body.byteStream()
        val contentLength = body.contentLength()
        // The timer never interrupts the stream. It only sets timed, which the loop checks after
        // each read.
        val downloadTimer = Timer()
        var timed = false
        var finished = false
        // 超过 downloadTimeout 后强制结束本次下载流程
        val task = object : TimerTask() {
            override fun run() {
                timed = true
                downloadTimer.cancel()
            }
        }
        try {
            downloadTimer.schedule(task, downloadTimeout)
            os = FileOutputStream(dstFile)
            val buf = ByteArray(4096)
            var ch: Int
            var sum = 0L
            // 读完或超时则停止
            while (ist.read(buf).also { ch = it } != -1 && !timed) {
                os.write(buf, 0, ch)
                sum += ch
                withContext(Dispatchers.Main) {
                    // The percentage is computed in Long arithmetic before the cast. With
                    // contentLength 10000 and 4096 bytes read, it reports 100*4096/10000 = 40.
                    listener.onProgress((100 * sum / contentLength).toInt())
                    // Completion is decided by the byte count reaching contentLength, not by end
                    // of stream. Setting finished keeps finally from deleting the file.
                    if (sum >= contentLength) {
                        finished = true
                        downloadTimer.cancel()
                        listener.onFinish(savePath)
                        listeners.remove(url)
                        retryTimes.remove(url)
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            withContext(Dispatchers.Main) {
                // FileNotFoundException is caught before IOException because it is a subclass, so
                // it gets its own code.
                listener.onError(434300, "File not found exception")
                listeners.remove(url)
                retryTimes.remove(url)
            }
            e.printStackTrace()
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                listener.onError(432400, "IO exception")
                listeners.remove(url)
                retryTimes.remove(url)
            }
            e.printStackTrace()
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                listener.onError(432500, e.message)
                listeners.remove(url)
                retryTimes.remove(url)
            }
            e.printStackTrace()
        } finally {
            try {
                os?.flush()
                os?.close()
                ist.close()
                downloadTimer.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Removes a partial file so that a later download call does not treat it as finished
            // through the exists check.
            if (!finished) dstFile.delete()
            // The timeout is reported only here, after the streams are closed and any partial file
            // is deleted.
            if (timed) {
                withContext(Dispatchers.Main) {
                    listener.onError(434400, "timeout")
                    listeners.remove(url)
                    retryTimes.remove(url)
                }
            }
        }
    }
}
