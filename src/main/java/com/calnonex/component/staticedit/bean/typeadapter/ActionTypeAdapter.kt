/*
 * Registered with Gson for IAction-typed fields, it reads such JSON as Action and writes values
 * back by their runtime class.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.bean.Action
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read and write fields typed IAction: they are read as Action.
 */
class ActionTypeAdapter : JsonDeserializer<IAction>, JsonSerializer<IAction> {

    /**
     * Every IAction read comes back as an Action, whatever the JSON contains.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IAction =
        context.deserialize(json, Action::class.java)

    /**
     * Writing by the runtime class keeps the fields of whichever IAction implementation is stored.
     */
    override fun serialize(src: IAction, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
