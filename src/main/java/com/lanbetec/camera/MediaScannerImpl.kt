/*
 * Hands one file at a time to the system media scanner through a single shared connection and
 * reports the scanned path and uri to the caller's callback. startScan stores the request, opens
 * the connection on first use and scans at once if it is already connected. Otherwise
 * onMediaScannerConnected issues the scan once binding completes. A new startScan replaces any
 * earlier path, mime type and callback.
 */
package com.lanbetec.camera

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.bumptech.glide.util.Util
import com.cydelor.common.utils.LogUtil

internal object MediaScannerImpl : MediaScannerConnection.MediaScannerConnectionClient {

    private var scanCompletedCallback: ((path: String?, uri: Uri?) -> Unit)? = null
    private var scanner: MediaScannerConnection? = null

    private var pendingFilePath: String? = null
    private var pendingMimeType: String? = null


    private fun scanPendingFile() {
        if (pendingFilePath.isNullOrEmpty()) return
        // The check is true while connected and also when scanner is null, in which case the safe
        // call does nothing. While the connection is still binding, the check is false and the
        // scan waits for onMediaScannerConnected.
        if (scanner?.isConnected != false) {
            LogUtil.log("MediaScannerImpl", "onMediaScannerConnected scanFile : $pendingFilePath")
            scanner?.scanFile(pendingFilePath, pendingMimeType)
        }
    }

    private fun connectScanner(context: Context) {
        // The connection is created once and then reused by every later scan, because nothing here
        // sets scanner back to null.
        if (scanner == null) {
            scanner = MediaScannerConnection(context.applicationContext, this).apply {
                connect()
            }
        }
    }

    fun reset() {
        scanCompletedCallback = null
        pendingFilePath = null
        pendingMimeType = null
    }

    fun startScan(
        context: Context,
        filePath: String,
        mimeType: String?,
        onScanCompleted: (path: String?, uri: Uri?) -> Unit
    ) {
        reset()
        pendingFilePath = filePath
        pendingMimeType = mimeType
        scanCompletedCallback = onScanCompleted
        connectScanner(context.applicationContext)
        LogUtil.log("MediaScannerImpl", "onMediaScannerConnected mediaScannerConnection.isConnected : ${scanner?.isConnected}")
        scanPendingFile()
    }

    override fun onMediaScannerConnected() {
        LogUtil.log("MediaScannerImpl", "onMediaScannerConnected:mainThread:${Util.isOnMainThread()}")
        scanPendingFile()
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        LogUtil.log("MediaScannerImpl", "onScanCompleted:$path, uri:$uri, mainThread:${Util.isOnMainThread()}")
        scanCompletedCallback?.invoke(path, uri)
    }
}
