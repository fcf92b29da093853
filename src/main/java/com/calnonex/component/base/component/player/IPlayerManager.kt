/*
 * Declares the slide player contract in phases: set-up and resource loading, replacement of
 * template media and text, playback, export and release. The manager draws into the IPlayerView
 * given to setPlayerView. Preview events go to the nullable IPreviewCallback and export events to
 * the nullable IExportCallback, so the two are observed separately.
 */
package com.calnonex.component.base.component.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.cydelor.slideplayersdk.param.SPAeTextParam
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPTextParam
import com.cydelor.slideplayersdk.param.SPVideoParam

/**
 * Plays a template (slide) with the user's media in a player view and exports it to a video file.
 */
interface IPlayerManager {
    // set-up
    fun init(context: Context)

    fun setPlayerView(playerView: IPlayerView)

    fun setLoop(loop: Boolean)

    fun setAutoPlay(autoPlay: Boolean)

    fun setLogLevel(level: Int)

    fun setDecodeDisableMediaCodec(disable: Boolean)

    fun setPreviewCallback(callback: IPreviewCallback?)

    fun setStaticEditConfig(elements: List<IStaticElement>, trigger: TriggerBean)

    fun loadRes(resPath: String, composeName: String, isAsset: Boolean)

    // resources of the template
    fun replaceRes(param: SPImageParam)

    /**
     * replaceRes is overloaded by parameter class, so image, video, audio, text and AE text each
     * pass their own SP param type.
     */
    fun replaceRes(param: SPVideoParam)

    fun replaceRes(param: SPAudioParam)

    fun replaceRes(param: SPTextParam)

    fun replaceRes(param: SPAeTextParam)

    fun registerFonts(fonts: List<SPFontInfo>)

    fun registerLayerId(type: Int): Int

    fun replaceExtraImage(layerId: Int, bitmap: Bitmap, rect: RectF)

    fun setLayerDrawArea(layerIndex: Int, rect: RectF?)

    fun getSlideResolution(): Point

    // playback
    fun play()

    fun pause()

    fun resume()

    fun stop()

    fun seekTo(timeMs: Long)

    fun getDuration(): Long

    // export
    fun setExportCallback(callback: IExportCallback?)

    fun setTempExportDir(dir: String)

    /**
     * Progress and outcome reach the IExportCallback set with setExportCallback, not a return
     * value.
     */
    fun startExport(outPath: String)

    fun cancelExport()

    // release
    fun onDestroy()

    fun releaseCodec()
}
