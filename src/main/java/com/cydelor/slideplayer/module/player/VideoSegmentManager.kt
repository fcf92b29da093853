/*
 * Decodes video-segment layers into bitmaps for two separate pipelines, preview and export, held
 * by one process-wide instance. Each pipeline runs in the same order: prepare builds a
 * VideoSegment from the layers' params (keyed by layer id) and their source paths, the init call
 * readies its decoder, the frame getter is called for each render time, and release recycles
 * bitmaps and drops the segment. Preview methods are synchronized on the instance and can serve
 * frames from a cache that preload fills on a background coroutine. Both getters share
 * currentTime, so repeating the previous time returns null from either one.
 */
package com.cydelor.slideplayer.module.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.lanrovo.videobase.util.isImageFile
import com.lanrovo.videosegment.video.codec.VideoSegment
import com.cydelor.common.utils.LogUtil
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.utils.VideoEditUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoSegmentManager private constructor(context: Context){
    companion object{
        /**
         * Only the application context is kept (appContext), never the caller's own context.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance : VideoSegmentManager

        /**
         * Creates the instance on the first call and returns that same one afterwards, so the
         * context only matters on the first call.
         */
        fun getInstance(context: Context) : VideoSegmentManager{
            if (!::instance.isInitialized) {
                synchronized(VideoSegmentManager::class.java) {
                    instance = VideoSegmentManager(context)
                }
            }
            return instance
        }
    }
    private val appContext = context.applicationContext
    /**
     * Time of the last getter call, shared by export and preview; a call with an equal time
     * returns null without decoding.
     */
    private var currentTime = 0f
    /**
     * Preview decode statistics, logged and reset once a time of 4166 or more is requested.
     */
    private var totalDecodeTime = 0
    private var decodeCount = 0

    private var previewSegment: VideoSegment? = null
    private var currentFrame: Bitmap? = null

    private var exportSegment: VideoSegment? = null
    private var segmentBitmap: Bitmap? = null

    /**
     * Keyed by layer id; each value carries startTime, duration, path and draw data for one
     * segment layer.
     */
    private var previewParams : MutableMap<String, SPVideoParam>? = mutableMapOf()
    private var exportParams: MutableMap<String, SPVideoParam>? = mutableMapOf()

    /**
     * Maps a video path to (offset in ms to bitmap); preload fills offsets 0, 33, ..., 363 and
     * getPreviewFrame reads them.
     */
    private var frameCache : MutableMap<String,MutableMap<Long,Bitmap?>> = mutableMapOf()

    fun releaseExportSegment(){
        // segmentBitmap is the last export frame handed out; the isRecycled check keeps it from
        // being recycled twice.
        segmentBitmap?.run {
            if(!isRecycled){
                recycle()
            }
        }
        exportParams?.clear()
        exportSegment?.release()
        exportSegment = null
    }
    @Synchronized
    fun releasePreviewSegment(){
        // currentFrame may be the same bitmap as a frameCache entry, so both recycle steps check
        // isRecycled first.
        currentFrame?.run {
            if(!isRecycled){
                recycle()
            }
        }
        previewParams?.clear()
        previewSegment?.release()
        previewSegment = null

        // This runs under the same lock preload takes before each store, so a running preload
        // stops rather than refilling the cleared cache.
        frameCache.forEach {
            it.value.forEach {frame->
                frame.value?.run {
                    if(!isRecycled){
                        recycle()
                    }
                }
            }
            it.value.clear()
        }
        frameCache.clear()
    }
    fun initExportDecoder(finishBlock: ()->kotlin.Unit){
        // Needs a prior prepareExportSegment that built a segment; otherwise the !! throws.
        exportSegment!!.initDecoder {
            finishBlock.invoke()
        }
    }
    fun prepareExportSegment(layers: List<IStaticElement>, trigger: TriggerBean){
        val staticEditInterface = ComponentFactory.instance.staticEditComponent!!
        val editInterface = ComponentFactory.instance.transformComponent!!
        // Replaces the previous export params; the path of each entry is rewritten below.
        exportParams = editInterface.getVideoSegmentParams(layers,trigger)!!
        val dataSource = mutableListOf<Pair<String,String>>()
        exportParams?.forEach {
            // Only layers whose first action is VIDEO_SEGMENT feed the decoder; getExportFrame
            // applies the same check and skips the other layers.
            if( ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(it.key)?.layer?.actions?.getOrNull(0)?.type == ActionType.VIDEO_SEGMENT.type){
                val path = staticEditInterface.getVideoSegmentParam(it.key)?.videoSegmentP2_1Path
                if (!TextUtils.isEmpty(path)) {
                    // Images are used as they are, and videos go through compressVideoIfNeeded
                    // with 720; the resulting path becomes the param's path, which getExportFrame
                    // decodes together with the original source path.
                    val thPath = if(isImageFile(path!!)){
                        path
                    } else{
                        VideoEditUtil.compressVideoIfNeeded(appContext, path, 720)
                    }
                    dataSource.add(thPath to path)
                    it.value.path = thPath
                }
            }
        }
        // When no pair is collected, exportSegment keeps its previous value.
        if (dataSource.size > 0) {
            exportSegment = VideoSegment(appContext, dataSource)

        }
    }

    fun initPreviewDecoder(finishBlock: () -> kotlin.Unit){
        previewSegment!!.initDecoder {
            finishBlock.invoke()
        }
    }
    @Synchronized
    fun preparePreviewSegment(layers: List<IStaticElement>, trigger: TriggerBean){
        val editInterface = ComponentFactory.instance.transformComponent!!
        // Unlike export, paths in previewParams are not rewritten; each pair is (param path,
        // source path).
        previewParams = editInterface.getVideoSegmentParams(layers,trigger)
        val dataSource = mutableListOf<Pair<String,String>>()
        previewParams?.forEach {
            if( ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(it.key)?.layer?.actions?.getOrNull(0)?.type == ActionType.VIDEO_SEGMENT.type){
                val path =  ComponentFactory.instance.staticEditComponent!!.getVideoSegmentParam(it.key)?.videoSegmentP2_1Path
                if (!TextUtils.isEmpty(path)) {
                    dataSource.add(Pair(it.value.path!!,path!!))
                }
            }
        }
        if (dataSource.size > 0) {
            previewSegment = VideoSegment(appContext, dataSource)
        }
    }
    // caches the first 12 frames (33 ms apart) of every video segment except the one that starts first
    fun preload(){
        // Fire-and-forget on Dispatchers.Default; the segment captured below is compared with the
        // current one under the lock before each store.
        CoroutineScope(Dispatchers.Default).launch {
            var t = 0f
            var mainPagePath = ""
            val segment = previewSegment
            // Copies the params under the lock so that a concurrent prepare or release cannot
            // change the map during iteration.
            val params = synchronized(this@VideoSegmentManager) { previewParams?.toMap() }
            params?.forEach {
                // t tracks the lowest startTime seen and mainPagePath its key; a t of 0 counts as
                // unset, so the next entry replaces it. Example: starts 500, 200, 800 give t 500,
                // then 200, which stays at 800, so the 200 entry is skipped.
                if(t == 0f){
                    t = it.value.startTime
                    mainPagePath = it.key
                }
                if(t >= it.value.startTime){
                    t = it.value.startTime
                    mainPagePath = it.key
                }
            }

            params?.forEach {
                if( ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(it.key)?.layer?.actions?.getOrNull(0)?.type == ActionType.VIDEO_SEGMENT.type){
                    if(it.key == mainPagePath){
                        return@forEach
                    }
                    // Image-backed segments are never cached.
                    if(isImageFile(it.value.path!!)){
                        return@forEach
                    }
                    val path = ComponentFactory.instance.staticEditComponent!!.getVideoSegmentParam(it.key)?.videoSegmentP2_1Path
                    if (TextUtils.isEmpty(path)) {
                        return@forEach
                    }
                    val temp = mutableMapOf<Long,Bitmap?>()
                    for (i in 0 until 12) {
                        // Offsets run from 0 to 363 ms; each frame is copied into a mutable
                        // ARGB_8888 bitmap held by the cache, and a null decode is stored as null,
                        // which getPreviewFrame treats as a miss.
                        val frame = segment?.decodeFrame(appContext,
                            longArrayOf( i * 33L), it.value.path!!,path!!)
                            ?.copy(Bitmap.Config.ARGB_8888, true)
                        // Stored after the first frame, so a partly filled cache is already
                        // visible; nothing is stored once the segment was released or replaced.
                        synchronized(this@VideoSegmentManager) {
                            if (previewSegment !== segment) return@launch
                            temp[i * 33L]=frame
                            frameCache[it.value.path!!] = temp
                        }
                    }
                }
            }
        }
    }

    fun getExportFrame(time: Float, duration: Float): SPImageParam?{
        if(currentTime == time){
            return null
        }
        currentTime = time
        exportParams?.forEach {
            if( ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(it.key)?.layer?.actions?.getOrNull(0)?.type == ActionType.VIDEO_SEGMENT.type){
                val path = ComponentFactory.instance.staticEditComponent!!.getVideoSegmentParam(it.key)?.videoSegmentP2_1Path
                if (TextUtils.isEmpty(path)) {
                    return@forEach
                }
                val videoParam = it.value
                // realTime is the offset into the segment, clamped to [0, duration]. Example:
                // startTime 1000, segment duration 2000 and total duration 5000 give endTime 3000;
                // time 1500 decodes offset 500, while time 2995 returns null because it is not
                // below endTime minus 10.
                val realTime = Math.min(Math.max(time - videoParam.startTime, 0f), duration)
                val startTime = Math.max(videoParam.startTime- 0f, 0f)
                val endTime = Math.min(videoParam.startTime + videoParam.duration + 0f,duration)
                // The first matching layer in map order wins, so each call returns at most one
                // layer's frame.
                if (time < endTime-10 && time>= startTime&&time <endTime) {
                    val c = System.currentTimeMillis()
                    // The frame is decoded with the rewritten path and the original source path,
                    // and segmentBitmap keeps it for releaseExportSegment.
                    segmentBitmap = exportSegment!!.decodeFrame(appContext, longArrayOf(realTime.toLong()),videoParam.path!!, path!!);
                    LogUtil.log("segment_task", "task总耗时:${System.currentTimeMillis() - c},startTime:${startTime},endTime:${endTime},time:${time},resId:${videoParam.resId}")
                    val sp = SPImageParam()
                    sp.bitmap = segmentBitmap
                    sp.drawArea = videoParam.drawArea
                    sp.layerId = videoParam.layerId
                    sp.resId = videoParam.resId
                    return sp
                }
            }
        }
        return null
    }
    @Synchronized
    fun getPreviewFrame(time: Float, duration: Float): SPImageParam? {
        if(currentTime == time){
            return null
        }
        // Once time reaches 4166, this logs the average decode time since the last reset and
        // clears the counters.
        if(time >= 4166f){
            if(decodeCount!=0){
                LogUtil.log("segment_task", "一次播放平均耗时："+(totalDecodeTime/(decodeCount*1.0f)))
                totalDecodeTime = 0
                decodeCount = 0
            }
        }
        currentTime = time
        LogUtil.log("segment_task", "glOnSlidePrepareRender ready"+time)
        previewParams?.forEach {
            if( ComponentFactory.instance.staticEditComponent!!.getCellViewViaLayerId(it.key)?.layer?.actions?.getOrNull(0)?.type == ActionType.VIDEO_SEGMENT.type){
                val path = ComponentFactory.instance.staticEditComponent!!.getVideoSegmentParam(it.key)?.videoSegmentP2_1Path
                if (TextUtils.isEmpty(path)) {
                    return@forEach
                }
                val videoParam = it.value

                val realTime = Math.min(Math.max(time - videoParam.startTime, 0f), duration)
                val startTime = Math.max(videoParam.startTime- 0f, 0f)
                val endTime = Math.min(videoParam.startTime + videoParam.duration + 0f,duration)
                // Uses the same window as export: at or after startTime and more than 10 below
                // endTime.
                if (time < endTime-10 && time>= startTime&&time <endTime) {
                    val c = System.currentTimeMillis()
                    // A cache hit needs realTime to truncate to exactly one preloaded offset whose
                    // bitmap exists and is not recycled. Example: startTime 1000 with time 1066
                    // hits offset 66, while time 1070 decodes.
                    if (frameCache.containsKey(videoParam.path!!)&&frameCache[videoParam.path!!]!!.containsKey(realTime.toLong())&&frameCache[videoParam.path!!]?.get(realTime.toLong())!=null && !frameCache[videoParam.path!!]?.get(realTime.toLong())!!.isRecycled ) {
                        currentFrame = frameCache[videoParam.path!!]?.get(realTime.toLong())
                        LogUtil.log("segment_task", "hit cache")
                    } else {
                        currentFrame =
                            previewSegment?.decodeFrame(
                                appContext,
                                longArrayOf(realTime.toLong()),
                                videoParam.path!!,
                                path!!
                            );
                    }
                    // The measured span covers only the cache lookup or the decode, and it is
                    // added to totalDecodeTime for the logged average.
                    val result = System.currentTimeMillis()

                    val sp = SPImageParam()
                    sp.bitmap = currentFrame
                    sp.drawArea = videoParam.drawArea
                    sp.layerId = videoParam.layerId
                    sp.resId = videoParam.resId
                    decodeCount++
                    totalDecodeTime+=(result - c).toInt()
                    return sp
                }
            }
        }
        return null
    }
    /**
     * True from a prepare that built a segment until releaseExportSegment clears it.
     */
    fun hasExportSegment():Boolean{
        return exportSegment != null
    }
    fun hasPreviewSegment():Boolean{
        return previewSegment != null
    }
}
