package com.cydelor.base.bean

/** The server's A/B test answer: d = the group and its name. */
data class AbTestResponse(val c: Int = 0, val m: String? = null, val d: AbTestData? = null) {
    data class AbTestData(val abTest: String? = null, val abTestName: String? = null)
}
