/*
 * Registered with Gson for IStaticConstraint-typed fields, it reads such JSON as StaticConstraint
 * and writes values back by their runtime class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.StaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IStaticConstraint: they are read as StaticConstraint.
 */
class StaticConstraintTypeAdapter : JsonDeserializer<IStaticConstraint>, JsonSerializer<IStaticConstraint> {

    /**
     * Any JSON at such a field becomes a StaticConstraint.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IStaticConstraint =
        context.deserialize(json, StaticConstraint::class.java)

    /**
     * Serializes with the value's runtime class, so the implementation's own fields are written.
     */
    override fun serialize(src: IStaticConstraint, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
