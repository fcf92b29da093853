/*
 * Maps the IStaticElement interface onto a single concrete class for Gson. Each method passes a
 * concrete class back to Gson's context, and Gson's reflective handling then does the field work.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.staticedit.bean.StaticElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IStaticElement: they are read as StaticElement.
 */
class StaticElementTypeAdapter : JsonDeserializer<IStaticElement>, JsonSerializer<IStaticElement> {

    /**
     * Every JSON value is built as StaticElement, whatever class wrote it.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IStaticElement =
        context.deserialize(json, StaticElement::class.java)

    /**
     * The runtime class is used, so the actual implementation's fields are the ones written.
     */
    override fun serialize(src: IStaticElement, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
