/*
 * Offers static factory methods for a video renderer and a watermark exporter. Both return
 * nullable types, so every caller must check for null before use.
 */
package com.lanrovo.videosegment.video.render

import android.content.Context

import com.lanrovo.videobase.param.WatermarkParam
import com.lanrovo.videobase.video.export.WatermarkExporter
import com.lanrovo.videobase.video.render.VideoRenderer

class VideoRender {

    companion object {
        fun createRender(context: Context): VideoRenderer? {
            return null
        }

        fun createExporter(context: Context, watermark: WatermarkParam): WatermarkExporter? {
            return null
        }
    }

}
