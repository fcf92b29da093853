/*
 * Registered with Gson for ILayer-typed fields, it reads such JSON as Layer and writes values back
 * by their own class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.staticedit.bean.Layer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed ILayer: they are read as Layer.
 */
class LayerTypeAdapter : JsonDeserializer<ILayer>, JsonSerializer<ILayer> {

    /**
     * Any JSON at an ILayer field becomes a Layer.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ILayer =
        context.deserialize(json, Layer::class.java)

    /**
     * Serializes with the value's runtime class, so a Layer's own fields are written.
     */
    override fun serialize(src: ILayer, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
