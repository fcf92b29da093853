/*
 * Base for a layer's bitmap edit engine: each method takes its own parameter object. Crop, flip
 * and frame take no block, so these calls hand no result back; the others report through their
 * finish block.
 */
package com.calnonex.component.base.component.edit

import android.graphics.Bitmap
import com.calnonex.component.base.component.edit.param.BgEditParam
import com.calnonex.component.base.component.edit.param.BokehEditParam
import com.calnonex.component.base.component.edit.param.CropEditParam
import com.calnonex.component.base.component.edit.param.CutoutEditParam
import com.calnonex.component.base.component.edit.param.DoubleExposureParam
import com.calnonex.component.base.component.edit.param.FilterEditParam
import com.calnonex.component.base.component.edit.param.FlipEditParam
import com.calnonex.component.base.component.edit.param.FrameEditParam
import com.calnonex.component.base.component.edit.param.STEditParam
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import com.calnonex.component.base.component.edit.param.VideoSegmentEditParam
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.videosegment.video.codec.VideoSegmentResult

/**
 * The bitmap edits of a layer, one per edit parameter type. Each reports its result through the
 * block it is given.
 */
abstract class AbsBmpEdit {
    /**
     * The block gets the segment bitmap, which may be null, and the resulting bitmap.
     */
    abstract fun doBgReplace(bgEditParam: BgEditParam, finisBlock: (segment: Bitmap?, result: Bitmap) -> Unit)

    /**
     * The block gets the result bitmap and a string; the filter, stroke and double-exposure edits
     * report in the same shape.
     */
    abstract fun doBoken(bokehEditParam: BokehEditParam, finisBlock: (Bitmap, String) -> Unit)

    abstract fun doCrop(cropEditParam: CropEditParam)

    /**
     * The block gets three nullable bitmaps and the cloud algorithm result, which may also be
     * null.
     */
    abstract fun doCutout(
        cutoutEditParam: CutoutEditParam,
        finisBlock: (Bitmap?, Bitmap?, Bitmap?, CloudAlgoResult?) -> Unit
    )

    abstract fun doDoubleExposure(doubleExposureParam: DoubleExposureParam, finishBlock: (Bitmap, String) -> Unit)

    abstract fun doFilter(filterEditParam: FilterEditParam, finisBlock: (Bitmap, String) -> Unit)

    abstract fun doFlip(flipEditParam: FlipEditParam)

    abstract fun doFrame(frameEditParam: FrameEditParam)

    /**
     * Both bitmaps passed to the block may be null.
     */
    abstract fun doST(stEditParam: STEditParam, finisBlock: (Bitmap?, Bitmap?) -> Unit)

    abstract fun doStroke(strokeEditParam: StrokeEditParam, finisBlock: (Bitmap, String) -> Unit)

    /**
     * Reports a video segmentation result rather than a bitmap.
     */
    abstract fun doVideoSegment(videosegment: VideoSegmentEditParam, finisBlock: (VideoSegmentResult) -> Unit)
}
