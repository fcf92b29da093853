/*
 * Open, mutable holder for combination-segment result values, starting with false and empty
 * strings.
 */
package com.calnonex.component.staticedit.bean

open class StResultParam {
    var isCombinationSegment = false
    var combinationParams = ""
    var combinationMaskPath = ""
    var combinationSourcePath = ""
}
