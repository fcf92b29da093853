/*
 * Registered with Gson for IRef-typed fields, it reads such JSON as this package's Ref and writes
 * values back by their own class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.staticedit.bean.Ref
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IRef: they are read as Ref.
 */
class RefTypeAdapter : JsonDeserializer<IRef>, JsonSerializer<IRef> {

    /**
     * Any JSON at an IRef field becomes a Ref.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IRef =
        context.deserialize(json, Ref::class.java)

    /**
     * Serializes with the value's runtime class, so its own fields are written.
     */
    override fun serialize(src: IRef, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
