/*
 * Pairs a width and height with a layer id, and compares by all three values.
 */
package com.calnonex.component.base.component.static_edit

data class LayerRatiosSize(val layerId: String, val with: Int, val height: Int)
