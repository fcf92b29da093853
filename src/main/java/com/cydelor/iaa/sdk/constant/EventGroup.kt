package com.cydelor.iaa.sdk.constant

/**
 * Event names reported when a user reaches a top-N% tier, ordered from top 10% to top 90%.
 */
object EventGroup {
    private fun tiers(prefix: String) = Array(9) { "${prefix}_top${(it + 1) * 10}percent" }

    val topImpressionEvents = tiers("adipu_oneday")
    val topEcpmEvents = tiers("adecpm_oneday")
    val topVideoPressEvents = tiers("videopress_oneday")
    val topEditResEvents = tiers("editres_oneday")
    val topPreviewResEvents = tiers("previewres_oneday")
}
