package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.component.staticedit.bean.Layout

fun initMyStoryLayers(
    editInterface: TextEditInterface,
    composeBean: ComposeBean,
    config: IStaticEditConfig,
    currentLayoutBean: Layout,
    layers: MutableList<Layer>
) {
    // Only delegates to removeTextLayersFromConfigs; the same mutable layers list is passed, so changes there
    // reach the caller.
    editInterface.removeTextLayersFromConfigs(composeBean, config, currentLayoutBean, layers)
}
