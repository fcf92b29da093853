/*
 * Checks the picked photo, builds the effect, age, gender and race parameters, then creates an
 * AIGC task through the shared face client and starts it with itself as the callback. Progress
 * goes out as LiveData. A result URL, a failure or a status change reaches the page through the
 * two lambdas saved by startCreation. cancel aborts and releases the task, and it also runs when
 * the ViewModel is cleared.
 */
package com.lanbetec.aigc

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.base.AppPreferences
import com.cydelor.base.album.AigcCreationData
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.util.DESUtil
import com.cydelor.base.view.aiface.FaceAiClients
import com.cydelor.gallery.R
import java.io.File

/**
 * The AI creation run behind the loading page when it is opened with creation data instead of a
 * template: the picked photo and the chosen age, gender, race and effect go to the AIGC service,
 * and the downloaded result is handed to the page.
 */
class AigcCreationViewModel(application: Application) : AndroidViewModel(application), AIGCCallback {

    private val progress = MutableLiveData<Int>()
    private var task: AIGCTask? = null
    private var onCreated: ((String) -> Unit)? = null
    private var onTips: ((Int, Int) -> Unit)? = null

    fun progressLiveData(): LiveData<Int> = progress

    fun startCreation(
        context: Context,
        data: AigcCreationData,
        onCreated: (String) -> Unit,
        onTips: (Int, Int) -> Unit,
    ) {
        // Saved first because the task callbacks below reach the page only through these fields.
        this.onCreated = onCreated
        this.onTips = onTips
        val photo = data.imgPath
        // A null, empty or missing photo path reports errorGeneric with status 0 and starts no
        // task.
        if (photo.isNullOrEmpty() || !File(photo).exists()) {
            onTips(R.string.errorGeneric, 0)
            return
        }
        val params = hashMapOf(
            "effectType" to data.effectType,
            "age" to data.age,
            "gender" to data.gender,
            "race" to data.race,
        )
        FaceAiClients.instance.initContext(context)
        // The task name carries the effect type, so effect type 3 gives "aigc_creation_3". A
        // missing user id is sent as an empty string.
        task = FaceAiClients.instance.aigcClient.createTask(
            "aigc_creation_${data.effectType}", params, true, AppPaths.getAlbumDirectory(context),
            AppPreferences.instance.userId ?: "", DESUtil().getDec("P3ZDbjykUQU=")
        ).also {
            it.registerCallback(this)
            it.start(listOf(photo), params)
        }
    }

    override fun onProgress(progress: Float) {
        // postValue may be called from any thread; the float is truncated, so 42.9 posts 42.
        this.progress.postValue(progress.toInt())
    }

    override fun onResultUrl(videoUrl: String?) {
        if (videoUrl.isNullOrEmpty()) {
            // A null or empty URL counts as a failed export, reported with the last progress
            // value, or 0 when none was set.
            onTips?.invoke(R.string.exportFailed, progress.value ?: 0)
        } else {
            onCreated?.invoke(videoUrl)
        }
    }

    override fun onStatusChanged(status: Int, message: String?) {
        // Every status change is reported as errorGeneric, with the status code as the second
        // value.
        onTips?.invoke(R.string.errorGeneric, status)
    }

    fun cancel() {
        task?.abortTask()
        task?.release()
        // Cleared so a second cancel does nothing.
        task = null
    }

    override fun onCleared() {
        cancel()
    }
}
