/*
 * Forwards the element, resource pair and target path to rootView.applyResPairToElement; both
 * template loaders call it on Dispatchers.Main.
 */
package com.calnonex.component.staticedit.view

import com.calnonex.component.base.component.static_edit.IStaticElement

internal fun applyResPairOnMain(
    rootView: StaticModelRootView,
    element: IStaticElement,
    pair: Pair<String, String>,
    targetPath: String
) {
    rootView.applyResPairToElement(element, pair, targetPath)
}
