package com.cydelor.base.recommend

/** Counts the clicks on recommended templates of the share page. */
class RecommendHelper private constructor() {
    var recommendClickCount = 0
        private set

    fun onRecommendClick() {
        recommendClickCount++
    }

    companion object {
        @JvmStatic
        val instance: RecommendHelper by lazy { RecommendHelper() }
    }
}
