/*
 * Holds one action read by Gson from layout JSON and serves it as an IAction. The JSON keys
 * "path", "type" and "params" fill stName, stType and combinationParams; the overridden path, type
 * and params properties read and write those same fields. synchronize defaults to true when the
 * key is absent.
 */
package com.calnonex.component.staticedit.bean

import com.google.gson.annotations.SerializedName
import com.calnonex.component.base.component.static_edit.icellview.IAction
import kotlinx.parcelize.Parcelize

/**
 * One action of a layer in layout.json. For style-transform actions the style name is kept as
 * path and the action type as type.
 */
@Parcelize
data class Action(
    @SerializedName("path") var stName: String? = null,
    @SerializedName("type") var stType: String? = null,
    override var intensity: Float? = null,
    override var smooth: Int? = null,
    override var spread: Float? = null,
    override var color: Float? = null,
    override var angle: Float? = null,
    override var maskEnable: Int? = null,
    override var bokehType: Int? = null,
    override var emotion: String? = null,
    override var gender: String? = null,
    override var age: String? = null,
    override var ifParse: Boolean? = null,
    override var ifFace: Boolean? = null,
    override var effectType: String? = null,
    override var modId: String? = null,
    @SerializedName("params") var combinationParams: String? = null,
    override var cloudalgoPath: String? = null,
    override var style: String? = null,
    override var ratio: String? = null,
    override var needFace: Boolean? = null,
    override var cloudalgoParams: String? = null,
    override var projectId: String? = null,
    override var templateId: String? = null,
    override var videoRatio: String? = null,
    override var synchronize: Boolean? = true
) : IAction {

    /**
     * Aliases such as this one make IAction users and the JSON key share one stored value.
     */
    override var path: String?
        get() = stName
        set(value) {
            stName = value
        }

    override var type: String?
        get() = stType
        set(value) {
            stType = value
        }

    override var params: String?
        get() = combinationParams
        set(value) {
            combinationParams = value
        }

    /**
     * Calls the data class copy, a shallow copy with every field equal. Naming stName selects the
     * generated copy, because a bare copy() would resolve to this method and recurse.
     */
    override fun copy(): IAction = copy(stName = stName)
}
