package com.calnonex.component.base.utils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * A Gson adapter for an interface type [I]: values are written as, and read into, the concrete
 * class [C] that implements it.
 */
abstract class SerializeAdapter<I, C : I>(private val concreteClass: Class<C>) : JsonSerializer<I>, JsonDeserializer<I> {

    override fun serialize(src: I, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return context.serialize(src, concreteClass)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): I {
        return context.deserialize(json, concreteClass)
    }
}
