package com.lanrovo.videosegment.video.codec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.lanrovo.videobase.util.isImageFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cuts the person out of each source (a pair: the working file, which may be a compressed copy,
 * and the original): start checks that each one's first frame can be segmented and reports a
 * result per source; decodeFrame gives the cut-out frame of a source at a time (ms).
 */
class VideoSegment(context: Context, sources: List<Pair<String, String>>) {

    constructor(context: Context, sources: Map<String, String>) : this(context, sources.toList())

    private val appContext: Context = context.applicationContext
    private val sources: List<Pair<String, String>> = sources.toList()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val retrievers = HashMap<String, MediaMetadataRetriever>()
    private val images = HashMap<String, Bitmap>()

    @Volatile
    private var released = false

    /** Segments the first frame of every source; the callback gets one result per source, in order. */
    fun start(callback: (List<VideoSegmentResult>) -> Unit) {
        scope.launch {
            val results = sources.map { (path, _) ->
                val frame = frameAt(path, 0L)
                VideoSegmentResult(path, frame != null && FrameSegmenter.segment(frame) != null)
            }
            if (!released) callback(results)
        }
    }

    /** Opens every source for frame reading, then calls finish on the main thread. */
    fun initDecoder(finish: () -> Unit) {
        scope.launch {
            sources.forEach { (path, _) -> frameAt(path, 0L) }
            withContext(Dispatchers.Main) { if (!released) finish() }
        }
    }

    /** The cut-out frame of the source at the first time (ms), or null when it has none there. */
    fun decodeFrame(context: Context, times: LongArray, path: String, originPath: String): Bitmap? {
        if (released || times.isEmpty()) return null
        val frame = frameAt(path, times[0]) ?: frameAt(originPath, times[0]) ?: return null
        val mask = FrameSegmenter.segment(frame) ?: return null
        return FrameSegmenter.applyMask(frame, mask)
    }

    @Synchronized
    private fun frameAt(path: String, timeMs: Long): Bitmap? {
        if (released) return null
        if (isImageFile(path)) {
            return images[path] ?: BitmapFactory.decodeFile(path)?.also { images[path] = it }
        }
        val retriever = retrievers[path] ?: MediaMetadataRetriever().also { r ->
            try {
                r.setDataSource(path)
            } catch (e: RuntimeException) {
                r.release()
                return null
            }
            retrievers[path] = r
        }
        return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
    }

    @Synchronized
    fun release() {
        released = true
        scope.cancel()
        retrievers.values.forEach {
            try {
                it.release()
            } catch (ignored: Exception) {
            }
        }
        retrievers.clear()
        images.clear()
    }
}
