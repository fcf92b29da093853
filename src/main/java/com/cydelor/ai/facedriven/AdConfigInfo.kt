package com.cydelor.ai.facedriven

import android.graphics.Rect
import androidx.annotation.Keep
import com.cydelor.faceanimtool.encoder.FaceVideo

/**
 * State and output of a face-driven job: status ("doing", "success", ...), the seconds still to
 * wait, the archive of face videos (videoUrl) with its entries (resources), and the audio.
 * After download, each resource's path is its unpacked file and audio is the local audio path.
 */
@Keep
data class AdConfigInfo(
    val status: String? = null,
    val estimatedTime: Float = 0f,
    val videoUrl: String? = null,
    var audio: String? = null,
    val resources: List<DrivenResource>? = null
) {
    /** The unpacked face videos and their face areas, for the blend encoder. */
    val faceVideos: List<FaceVideo>
        get() = resources.orEmpty().map { FaceVideo(it.path.orEmpty(), it.rect ?: Rect()) }
}

/** One entry of the face-video archive. */
@Keep
data class DrivenResource(val name: String? = null, var path: String? = null, val rect: Rect? = null)
