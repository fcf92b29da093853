/*
 * Implements ITransformComponent with empty bodies. getVideoSegmentParams returns null, and every
 * other method, from player attachment through typeface, music, text and sticker setup to frame
 * rendering, accepts its input and drops it. The context property is the only stored state. The
 * constructor sets it, and no method here reads it. Because nothing is kept, the order of attach,
 * setup, render, detach and destroy calls does not matter.
 */
package com.calnonex.component.base.empty_component

import android.content.Context
import com.cydelor.slideplayersdk.bean.SPFontInfo
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayerManager
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.sticker.IStickerView
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.component.transformation.ITransformComponent

/**
 * The context may be null, and nothing here dereferences it.
 */
class EmptyTransformComponent(override var context: Context?) : ITransformComponent {
    override fun destroy() {
    }

    /**
     * Returns null for any elements and trigger, including null ones, so callers get no map of
     * segment parameters.
     */
    override fun getVideoSegmentParams(
        staticElements: List<IStaticElement>?,
        triggerBean: TriggerBean?
    ): MutableMap<String, SPVideoParam>? {
        return null
    }

    override fun detach() {
    }

    /**
     * The player manager is not held, so detach has nothing to release.
     */
    override fun attachPlayerManager(playerManager: IPlayerManager) {
    }

    override fun setBgMusicConfig(musicConfig: IMusicConfig?) {
    }

    override fun setAeTypeface(typeface: ITypeface?) {
    }

    override fun setAeTypefaces(typefaces: List<ITypeface>?) {
    }

    override fun setAeTextConfig(layers: List<ILayer>?, triggerBean: TriggerBean?) {
    }

    /**
     * No frame is rendered for any time value.
     */
    override fun renderFrameBitmap(time: Long) {
    }

    /**
     * The mutable list is neither read nor changed.
     */
    override fun registerDefaultTypeFace(infoList: MutableList<SPFontInfo>) {
    }

    override fun setStaticEditConfig(staticElements: List<IStaticElement>?, triggerBean: TriggerBean?) {
    }

    override fun setDynamicTextView(dynamicTexts: List<IDynamicTextView>) {
    }

    override fun setStickerView(stickerViews: List<IStickerView>) {
    }

    /**
     * The configs are not stored, so a later render reflects none of them.
     */
    override fun setDyTextConfig(dyTextConfigs: List<IDynamicTextConfig>) {
    }
}
