/*
 * Holds one template's pre-processing settings and carries back the processed image path.
 * getActionType finds the ActionType whose type equals the style name, and buildParams turns that
 * type into the style name, the extra request fields and a style flag that PreCloudEffect passes
 * to CloudFilterAlgo. effectPath starts empty and is filled by PreCloudEffect after each run, so
 * hasEffectPath tells whether a usable result exists.
 */
package com.lanbetec.preload

import com.calnonex.component.base.component.static_edit.ActionType

class PreCloudParams(
    private val styleName: String,
    private val disableGlobalDriven: Boolean = true,
    private var effectType: String? = null,
    private var modId: String? = null,
    var effectPath: String? = null
) {
    /**
     * "none" is the marker for no style; processEffect treats it as a pass-through and
     * isTemplateDisabled reports it.
     */
    val isNone: Boolean
        get() {
            return styleName == "none"
        }

    /** The template turns the pre-processing before face driving off. */
    fun isGlobalDisabled(): Boolean = disableGlobalDriven

    /** The template names no style, so there is nothing to pre-process. */
    fun isTemplateDisabled(): Boolean = isNone

    fun buildParams(actionType: ActionType): Triple<String, HashMap<String, String>, Boolean> {
        val styleName =
            if (actionType == ActionType.BARBIE ||
                actionType == ActionType.BIG_HEAD ||
                actionType == ActionType.DISNEY ||
                actionType == ActionType.NARUTO ||
                actionType == ActionType.FACE_SWAP ||
                actionType == ActionType.SIMPSON ||
                actionType == ActionType.BABYBOSS ||
                actionType == ActionType.CARICATURE ||
                actionType == ActionType.ARCANE ||
                actionType == ActionType.WHOLE_CARTOON ||
                actionType == ActionType.GAN_STYLE
            ) {
                styleName
            } else {
                styleName
            }
        // Only STYLE_TRANSFORM sets the style flag; every other type gets false.
        val withStyle = actionType == ActionType.STYLE_TRANSFORM

        val map = HashMap<String, String>()
        if (actionType == ActionType.GENDER_CHANGE ||
            actionType == ActionType.AGE_CHANGE ||
            actionType == ActionType.BARBIE ||
            actionType == ActionType.DISNEY ||
            actionType == ActionType.NARUTO
        ) {
        }
        // Extra fields go out only for FACE_SWAP and GAN_STYLE, and only when the value is
        // non-empty: FACE_SWAP with modId "12" gives {mod_id=12}, with modId "" an empty map;
        // every other type, AGE_CHANGE, GENDER_CHANGE and BARBIE included, gets an empty map.
        if (actionType != ActionType.AGE_CHANGE && actionType != ActionType.GENDER_CHANGE && actionType != ActionType.BARBIE) {
            if (actionType == ActionType.FACE_SWAP) {
                // 如果是FaceSwap传modId
                if (!modId.isNullOrEmpty()) {
                    map["mod_id"] = modId!!.toString()
                }
            } else if (actionType == ActionType.GAN_STYLE) {
                if (!effectType.isNullOrEmpty()) {
                    map["effectType"] = effectType!!
                }
            }
        }
        return Triple(styleName, map, withStyle)
    }

    fun getActionType(): ActionType? {
        // The list is scanned in order and the first entry whose type string equals styleName
        // wins; a name matching none of them gives null.
        return mutableListOf(
            ActionType.SEGMENT,
            ActionType.FILTER,
            ActionType.FILTER_BUILT_IN,
            ActionType.STYLE_TRANSFORM,
            ActionType.BOKEH,
            ActionType.BLUR,
            ActionType.OUTLINE,
            ActionType.MULTIEXP,
            ActionType.BG,
            ActionType.SPLITCOLORS,
            ActionType.CARTOON_3D,
            ActionType.SKY_FILTER,
            ActionType.SEGMENT_SKY,
            ActionType.SEGMENT_CLOTHES,
            ActionType.GENDER_CHANGE,
            ActionType.AGE_CHANGE,
            ActionType.FACE_CARTOON_PIC,
            ActionType.BARBIE,
            ActionType.VIDEO_SEGMENT,
            ActionType.SEGMENT_FACE,
            ActionType.ROI_SEGMENT_FACE,
            ActionType.BIG_HEAD,
            ActionType.DISNEY,
            ActionType.NARUTO,
            ActionType.FACE_SWAP,
            ActionType.SIMPSON,
            ActionType.CARICATURE,
            ActionType.ARCANE,
            ActionType.BABYBOSS,
            ActionType.ROI_SEGMENT,
            ActionType.WHOLE_CARTOON,
            ActionType.GAN_STYLE
        ).find { styleName == it.type }
    }

    /**
     * Null and empty both count as no result, so a save that failed and left the path null reads
     * as missing.
     */
    fun hasEffectPath(): Boolean {
        return effectPath?.isNotEmpty() ?: false
    }
}
