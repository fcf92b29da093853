/*
 * Connects the gallery data server to LiveData. loadData sets the server's media mode, registers a
 * listener and asks for a refresh. Each time the server reports data, the listener posts the
 * custom bucket and the bucket list. onCleared unregisters the same listener.
 */
package com.lanbetec.privateGallery.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.melnetor.gallery.GalleryDataServer
import com.melnetor.gallery.GalleryUtil
import com.cydelor.common.utils.LogUtil

class PublicGalleryViewModel(application: Application) : AndroidViewModel(application)  {
    val customBucketLiveData = MutableLiveData<GalleryUtil.BucketInfo>()
    val bucketsLiveData = MutableLiveData<List<GalleryUtil.BucketInfo>>()

    /**
     * The server instance is fetched lazily, on first use in loadData or onCleared.
     */
    private val dataServer by lazy {
        GalleryDataServer.getInstance(getApplication())
    }

    private val mediaListener = object : GalleryDataServer.MediaUpdateListener {
        override fun onMediaDataAttached(galleryDataServer: GalleryDataServer) {
            val dataBuckets = galleryDataServer.getDataBuckets()
            // A null bucket list leaves both LiveData values untouched, so observers keep whatever
            // was posted before.
            if (dataBuckets != null) {
                LogUtil.log("PublicGalleryViewModel", "onMediaDataAttached dataBuckets size: ${dataBuckets?.size}")
                // postValue lets the callback arrive on any thread; observers receive the values
                // later on the main thread.
                customBucketLiveData.postValue(galleryDataServer.getCustomBucket())
                bucketsLiveData.postValue(dataBuckets)
            } else {
                LogUtil.log("PublicGalleryViewModel", "onMediaDataAttached dataBuckets is null")
            }
        }
    }

    fun loadData() {
        dataServer.setMediaMode(273)
        // The listener is registered before refreshData is called, so any callback the refresh
        // produces has a receiver.
        dataServer.addClientListener(mediaListener)
        dataServer.refreshData()
    }

    override fun onCleared() {
        super.onCleared()
        LogUtil.log("PublicGalleryViewModel", "onCleared")
        dataServer.removeClient(mediaListener)
    }
}
