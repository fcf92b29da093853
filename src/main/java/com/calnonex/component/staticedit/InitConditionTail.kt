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
    // Without both, nothing is applied and conditionReady is never signalled.
    if (component.getRootView() == null || component.getLayout() == null) return

    // The template is rebuilt on request or when the flag is set, then each cell's image path is
    // stored, empty if none.
    if (config.isResetStaticRootView || ref.element) {
        component.getRootView()?.initTemplate(component.getLayout(), bean, config)
        component.getRootView()?.modelCells?.forEach { cell ->
            component.getEditParam().setTargetPath(
                cell.layerId,
                cell.staticElement.localImageTargetPath ?: ""
            )
        }
    }

    // A missing bean gives a frame time of 0.
    val lifetime = bean?.lifetime ?: 0L
    component.setFrameTime(lifetime)
    StaticEditComponent.applyAudioLayersOf(component, config, bean)
    component.applyComposeBean(bean = bean, layers = component.getLayout()!!.layers)
    component.getCallback()?.conditionReady()
}
