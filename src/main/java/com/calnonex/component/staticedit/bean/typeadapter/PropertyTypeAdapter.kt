/*
 * Registered with Gson for IProperty-typed fields, it reads such JSON as Property and writes
 * values back by their own class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.staticedit.bean.Property
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IProperty: they are read as Property.
 */
class PropertyTypeAdapter : JsonDeserializer<IProperty>, JsonSerializer<IProperty> {

    /**
     * Any JSON at an IProperty field becomes a Property.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IProperty =
        context.deserialize(json, Property::class.java)

    /**
     * Serializes with the value's runtime class, so the implementation's own fields are written.
     */
    override fun serialize(src: IProperty, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
