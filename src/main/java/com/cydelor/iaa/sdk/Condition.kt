/*
 * Checks one condition of an AutoEvent. If any secondary condition's calculationMode is TOUCH in
 * any letter case, each stored record for selectEventName is tested, and the first record meeting
 * all secondary conditions makes it true. Otherwise each secondary condition is checked without a
 * record, and an empty list passes.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep
import com.cydelor.common.utils.LogUtil

@Keep
data class Condition(
    val selectEventName: String, // 事件名
    val conditionRelation: Int, // 组内条件关系 1:或；0:且
    val eventParams: List<SecondaryCondition>,  // 组内二级条件，必须同时满足
    ) {
    var parent: AutoEvent? = null

    fun isSatisfied() : Boolean {
        if (eventParams.firstOrNull {
                it.calculationMode.uppercase() == "TOUCH"
            } != null) {
            // touch event的处理：查询本地该event的所有记录，任一记录满足所有二级条件即满足
            eventsDao.findByKey(selectEventName).forEach {
                LogUtil.log("AutoIaaV2Configuration", "-------------------")
                val result = eventParams.all { secondaryCondition ->
                    secondaryCondition.isSatisfied(it)
                }
                if (result) {
                    LogUtil.log("AutoIaaV2Configuration", "Event ${it} satisfy all secondary condition!")
                    return true
                }
            }
            // No stored records, or none that pass every secondary condition, gives false.
            return false
        }

        //本条件中所有二级条件都满足，则满足所有条件
        return eventParams.all { secondaryCondition ->
            secondaryCondition.isSatisfied()
        }
    }

}
