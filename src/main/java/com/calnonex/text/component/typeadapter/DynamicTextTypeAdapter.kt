/*
 * Specializes SerializeAdapter for the IDynamicTextConfig interface, giving it TextElement's class
 * as the concrete type.
 */
package com.calnonex.text.component.typeadapter

import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.text.component.model.TextElement

class DynamicTextTypeAdapter : SerializeAdapter<IDynamicTextConfig, TextElement>(TextElement::class.java)
