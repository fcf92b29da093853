/*
 * Completes template setup and then signals readiness.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import kotlin.jvm.internal.Ref

fun applyResetAndReady(
    component: StaticEditComponent,
    config: IStaticEditConfig,
    ref: Ref.BooleanRef,
    bean: ComposeBean?,
) {
    // Returning early skips conditionReady entirely.
    if (component.getRootView() == null || component.layout == null) return

    // The template is rebuilt only when the config asks for a reset or the shared flag is set, and
    // each cell's target path is then recorded, or an empty string when it has none.
    if (config.isResetStaticRootView || ref.element) {
        component.getRootView()?.initTemplate(component.layout, bean, config)
        component.getRootView()?.getModelCells()?.forEach { cell ->
            component.getEditParam().setTargetPath(
                cell.getLayerId(),
                cell.getStaticElement().localImageTargetPath ?: ""
            )
        }
    }

    // The frame time is 0 when there is no bean.
    val lifetime = bean?.lifetime ?: 0L
    component.frameTime = lifetime
    component.applyAudioLayers(config, bean)
    component.resetDynamicTextConfigs(bean, component.layout!!.layers)
    // Ready is signalled last, after the audio and text configs are applied.
    component.getCallback()?.conditionReady()
}
