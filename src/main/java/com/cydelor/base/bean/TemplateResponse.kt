/*
 * Maps the short JSON keys c, m and d to code, message and template data.
 */
package com.cydelor.base.bean

import com.google.gson.annotations.SerializedName

data class TemplateResponse(
    @SerializedName("c")
    override var code: Int,
    @SerializedName("m")
    override var message: String?,
    @SerializedName("d")
    var data: TemplateResource?
) : Response()
