package com.lanrovo.compoent.cloudalgo.common

/*
 * Other names the callers give the result of a cloud algorithm call (callbacks of the segment,
 * bokeh, sky, clothes and cut-out steps). Each is passed on where a CloudAlgoResult is expected.
 */
typealias CloudResponse = CloudAlgoResult
typealias CloudAlgoStatus = CloudAlgoResult
typealias CloudResultCode = CloudAlgoResult
typealias CloudErrorInfo = CloudAlgoResult
typealias CloudAlgoInfo = CloudAlgoResult

/** The result a mask check reports: the layer's segmentation result; isDone when it has a mask. */
typealias MaskCheckResult = CloudResult
