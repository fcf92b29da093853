/*
 * Holds a country-specific event rule and decides whether its condition group is met, testing OR
 * conditions before AND conditions.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep
import com.cydelor.common.utils.LogUtil

@Keep
data class AutoEvent(
    val country: String,
    val eventName: String,
    val conditionsGroup: List<Condition>,  // 条件组, conditionRelation = 1 或 0之间的关系
    ) {
    fun isSatisfied() : Boolean {
        LogUtil.log("AutoIaaV2Configuration", "To judge ${eventName}")
        val orConditions = ArrayList<Condition>()
        val andConditions = ArrayList<Condition>()
        conditionsGroup.forEach {
            // Only relation 0 counts as AND; 1 or any other value lands in the OR list.
            if (it.conditionRelation == 0) {
                andConditions.add(it)
                LogUtil.log("AutoIaaV2Configuration", "AND condition ${it.selectEventName}")
            } else {
                orConditions.add(it)
                LogUtil.log("AutoIaaV2Configuration", "OR condition ${it.selectEventName}")
            }
        }
        var result = false
        if (!orConditions.isNullOrEmpty()) {
            result = orConditions.any {
                it.isSatisfied()
            }
        }
        if (!result) {
            LogUtil.log("AutoIaaV2Configuration", "OR condition NOT satisfied!!!")
        } else {
            // One passing OR condition ends the check, so AND conditions are then never evaluated.
            return true
        }

        if (!andConditions.isNullOrEmpty()) {
            result = andConditions.all {
                it.isSatisfied()
            }
        } else {
            // An empty AND list gives true, so with one failing OR condition and no AND conditions
            // the event still counts as satisfied.
            result = true
        }

        return result
    }
}
