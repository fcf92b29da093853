package com.cydelor.base.bean

import com.google.gson.annotations.SerializedName

/**
 * The recommended templates (cached by TemplateSourceManager): the same short keys as
 * TemplateResponse; data holds the algorithm's name and its template list.
 */
data class RecommendTemplateResponse(
    @SerializedName("c")
    override var code: Int,
    @SerializedName("m")
    override var message: String?,
    @SerializedName("d")
    var data: RecommendTemplateData?
) : Response()

data class RecommendTemplateData(
    @SerializedName("algorithm")
    var algorithm: String?,
    @SerializedName("resources")
    var resources: List<TemplateItem>?
)
