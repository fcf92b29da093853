package com.lanrovo.cloudalgo.combination

import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode

/**
 * Result of a filter-plus-segment call: the filtered image and the subject's mask.
 */
class CloudAlgoCombinationResult(
    bitmap: Bitmap?,
    var maskBitmap: Bitmap?,
    success: Boolean,
    errorCode: CloudErrorCode?
) : CloudAlgoResult(bitmap, success, errorCode)
