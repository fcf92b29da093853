/*
 * Receives the text layers and finishes story-based setup of a static edit component on the main
 * thread. It appends the layers to the component's layout, builds the root view from the story
 * config and the layer info map, and then signals that the condition is ready.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.staticedit.bean.Layer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InitConditionListener(
    private val component: StaticEditComponent,
    private val storyConfig: IStoryConfig?,
    private val bean: ComposeBean?,
    private val staticConfig: IStaticEditConfig
) : (List<Layer>) -> Unit {
    override fun invoke(textLayerList: List<Layer>) {
        // Work is launched on GlobalScope, so it is not cancelled with the component.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Layers must be added before initFromStory so the view sees them; nothing is
                // added when the layout or its layer list is null.
                component.layout?.let { layout ->
                    layout.layers?.addAll(textLayerList)
                }
                val tripleMap: Map<String, Triple<String, String, String>> =
                    component.getEditParam().getLayerInfoMap()
                component.getRootView()?.initFromStory(
                    storyConfig, component.layout, bean, tripleMap, staticConfig.canDel
                )
                // Ready is signalled even when there is no root view.
                component.getCallback()?.conditionReady()
            }
        }
    }

}
