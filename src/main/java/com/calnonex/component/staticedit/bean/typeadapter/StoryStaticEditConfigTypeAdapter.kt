/*
 * Maps IStoryConfig onto a concrete class for Gson in both directions. Each method only forwards
 * to the context with a concrete type, so no JSON is parsed or built by hand here.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.staticedit.bean.StoryStaticEditConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IStoryConfig: they are read as StoryStaticEditConfig.
 */
class StoryStaticEditConfigTypeAdapter : JsonDeserializer<IStoryConfig>, JsonSerializer<IStoryConfig> {

    /**
     * The shape of the JSON plays no part: the result is always a StoryStaticEditConfig.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IStoryConfig =
        context.deserialize(json, StoryStaticEditConfig::class.java)

    /**
     * The source's own class decides which fields go out.
     */
    override fun serialize(src: IStoryConfig, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
