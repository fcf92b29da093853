/*
 * Gives Gson a concrete class for ITextInfo by delegating both reading and writing back to the
 * context with a concrete type.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.staticedit.bean.TextInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed ITextInfo: they are read as TextInfo.
 */
class TextInfoTypeAdapter : JsonDeserializer<ITextInfo>, JsonSerializer<ITextInfo> {

    /**
     * The result is always a TextInfo, even for JSON that a different ITextInfo class wrote.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ITextInfo =
        context.deserialize(json, TextInfo::class.java)

    /**
     * Writing uses the object's runtime class, not typeOfSrc.
     */
    override fun serialize(src: ITextInfo, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
