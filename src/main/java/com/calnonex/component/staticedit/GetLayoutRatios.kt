/*
 * Reads a template's layout.json and reports the pixel size of every media layer to a callback on
 * the main thread. The JSON is parsed with Gson, using custom adapters for interface-typed fields.
 * Each media layer's size is the canvas size reduced by its four fractional constraints.
 */
package com.calnonex.component.staticedit

import android.content.Context
import com.google.gson.GsonBuilder
import com.calnonex.component.base.component.static_edit.LayerRatiosSize
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.PropertyTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getLayoutRatios(
    context: Context, path: String, keepPath: Boolean,
    callback: (List<LayerRatiosSize>) -> Unit
) {
    // This is awaited at once, so the parse runs in the caller's scope with no dispatcher of its
    // own; a read or parse failure surfaces at await.
    val job = async {
        val layoutString =
            FileUtils.readFileText(context, "${path}/layout.json", keepPath)
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        gsonBuilder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        gsonBuilder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        gsonBuilder.registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
        // The adapters must be registered before create(); otherwise Gson cannot build the
        // interface-typed fields.
        val layout = gsonBuilder.create().fromJson(layoutString, Layout::class.java)
        layout
    }
    val layout = job.await()
    val canvasSize = layout.getCanvasSize()
    val layers = layout.layers
    val layersRatios = mutableListOf<LayerRatiosSize>()
    for (layer in layers) {
        // Only media layers are measured; any other type is skipped.
        if (layer.type == "media") {
            // Constraints 1 and 3 shrink the width and 0 and 2 shrink the height. For example, a
            // canvas x of 1000 with constraints 0.2 and 0.2 gives 1000 * 0.6 = 600.
            val width = canvasSize.x * (1 - layer.constraints.get(1) - layer.constraints.get(3))
            val height = canvasSize.y * (1 - layer.constraints.get(0) - layer.constraints.get(2))
            // Inserting at index 0 puts the list in reverse layer order, and toInt drops the
            // fraction.
            layersRatios.add(0, LayerRatiosSize(layer.id, width.toInt(), height.toInt()))
        }
    }
    // The callback always runs on the main thread, whatever thread did the parsing.
    withContext(Dispatchers.Main) {
        callback.invoke(layersRatios)
    }
}
