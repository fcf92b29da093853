/*
 * Declares a parcelable, copyable set of nullable effect-action settings, such as spread, angle,
 * intensity, paths, cloud-algorithm parameters and face-detection flags.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface IAction: Parcelable {
    /**
     * Declared to return IAction, so callers can duplicate an action without knowing its concrete
     * class.
     */
    fun copy(): IAction
    var spread: Float?
    var angle: Float?
    var params: String?
    var path: String?
    var smooth: Int?
    var intensity: Float?
    var maskEnable: Int?
    var color: Float?
    var templateId: String?
    var bokehType: Int?
    var effectType: String?
    var ratio: String?
    var style: String?
    var modId: String?
    var cloudalgoPath: String?
    var cloudalgoParams: String?
    var synchronize: Boolean?
    var needFace: Boolean?
    var gender: String?
    var age: String?
    var emotion: String?
    var ifFace: Boolean?
    var ifParse: Boolean?
    var projectId: String?
    var videoRatio: String?
    var type: String?
}
