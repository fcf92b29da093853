/*
 * Registered with Gson for IStaticConstraintDetail-typed fields, it reads such JSON as
 * StaticConstraintDetail and writes values back by their runtime class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.StaticConstraintDetail
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IStaticConstraintDetail: they are read as StaticConstraintDetail.
 */
class StaticConstraintDetailTypeAdapter : JsonDeserializer<IStaticConstraintDetail>, JsonSerializer<IStaticConstraintDetail> {

    /**
     * Any JSON at such a field becomes a StaticConstraintDetail.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IStaticConstraintDetail =
        context.deserialize(json, StaticConstraintDetail::class.java)

    /**
     * Serializes with the value's runtime class, so the implementation's own fields are written.
     */
    override fun serialize(src: IStaticConstraintDetail, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
