/*
 * Decides whether one secondary rule holds, either over all stored events or for a single incoming
 * event. isSatisfied() works on the stored events: calculate reads parent's selectEventName, loads
 * that event's rows from eventsDao and totals them by COUNT, SUM or AVG, then compares the total
 * with conditionValue. isSatisfied(event) checks one event by itself. Which fields are filled
 * decides how each event's JSON parameters are read: parameter name and values both empty, name
 * only, or both. Parameter JSON goes through toMap, which keeps parsed maps in cache, keyed by the
 * raw string.
 */
package com.cydelor.iaa.sdk

import androidx.annotation.Keep
import com.cydelor.common.utils.LogUtil
import com.cydelor.iaa.sdk.database.EventParamEntity
import org.json.JSONObject

/**
 * Rule built from configuration; only the six constructor fields define it, while parent and the
 * lowercase value list are extra state kept outside equality.
 */
@Keep
data class SecondaryCondition(
    val eventNameParams: String,
    val eventNameParamsValue: List<String>,
    // COUNT, SUM, AVG
    val calculationMode: String,
    // EQ, GT, LT
    val condition: String,
    val conditionValue: Double,
    val paramFormat: String,
) {
    companion object {
        private const val TAG: String = "AutoIaaV2Configuration"
    }

    /**
     * Owning condition, read only in calculate for selectEventName; while it is null, calculate
     * returns an Int result of 0 without querying events.
     */
    var parent: Condition? = null

    /**
     * Lowercase copy of eventNameParamsValue, built on first use by getLowerCaseParamsValue and
     * reused afterwards.
     */
    private var lowerCaseParamsValue: List<String>? = null

    // 只有事件名，没有参数名和参数值
    private fun onlyEventNameExists(): Boolean {
        // If eventNameParams is empty but eventNameParamsValue is not, none of these three checks
        // matches, so calculate falls through to 0f and isSatisfied(event) returns false.
        return eventNameParams.isEmpty() && eventNameParamsValue.isEmpty()
    }

    // 有事件名、参数名，没有参数值
    private fun eventNameAndParamsExists(): Boolean {
        return eventNameParams.isNotEmpty() && eventNameParamsValue.isEmpty()
    }

    // 事件名、参数名、参数值都有
    private fun allParamsExists(): Boolean {
        return eventNameParams.isNotEmpty() && eventNameParamsValue.isNotEmpty()
    }

    /**
     * Returns the stored copy, or builds it once, e.g. ["Gold", "VIP"] becomes ["gold", "vip"] and
     * is kept in lowerCaseParamsValue.
     */
    private fun getLowerCaseParamsValue() = lowerCaseParamsValue ?: eventNameParamsValue.let {
        val valueList = mutableListOf<String>()
        it.forEach { value ->
            valueList.add(value.lowercase())
        }
        lowerCaseParamsValue = valueList
        lowerCaseParamsValue!!
    }

    /**
     * Compares only the constructor fields, so two rules that differ just in parent are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondaryCondition) return false

        if (eventNameParams != other.eventNameParams) return false
        if (eventNameParamsValue != other.eventNameParamsValue) return false
        if (calculationMode != other.calculationMode) return false
        if (condition != other.condition) return false
        if (conditionValue != other.conditionValue) return false
        if (paramFormat != other.paramFormat) return false

        return true
    }

    /**
     * Hashes the same six fields as equals with the usual multiplier 31, so equal rules hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = eventNameParams.hashCode()
        result = 31 * result + eventNameParamsValue.hashCode()
        result = 31 * result + calculationMode.hashCode()
        result = 31 * result + condition.hashCode()
        result = 31 * result + conditionValue.hashCode()
        result = 31 * result + paramFormat.hashCode()
        return result
    }

    /**
     * 按计算方式统计所选事件
     */
    private fun calculate(): CalculationResult {
        val selectedEventName = parent?.selectEventName
        LogUtil.warn(TAG, "To calc! selected event=$selectedEventName")
        // A null or empty selected name ends the calculation before any DAO call.
        if (selectedEventName.isNullOrEmpty()) return CalculationResult.fromInt(0)

        // Mode is matched case-insensitively; an unknown mode skips every branch and reaches the
        // final 0f.
        when (calculationMode.uppercase()) {
            "COUNT" -> {
                // 1、只有事件名字段，返回事件发生的次数，返回结果数据类型Int
                if (onlyEventNameExists()) {
                    val count = eventsDao.countByKey(selectedEventName)
                    LogUtil.debug(TAG, "COUNT, only name field exists! count = $count")
                    return CalculationResult.fromInt(count)
                }
                // 2、有事件名字段和参数名字段，返回取到这个参数的次数，返回结果数据类型int。
                else if (eventNameAndParamsExists()) {
                    var count = 0
                    eventsDao.findByKey(selectedEventName).let { events ->
                        if (events.isNotEmpty()) {
                            events.forEach {
                                // Counts each event whose parameters contain the key, whatever the
                                // value: 5 events, 3 carrying the key, gives 3.
                                it.matchParamValue(eventNameParams) {
                                    count++
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "COUNT, name and params field exists! count = $count")
                    return CalculationResult.fromInt(count)
                }
                // 3、有事件名字段、参数名字段、参数值字段，返回这个参数为x值的次数，返回结果数据类型int。
                else if (allParamsExists()) {
                    var count = 0
                    eventsDao.findByKey(selectedEventName).let { events ->
                        if (events.isNotEmpty()) {
                            events.forEach {
                                // Both sides are lowercased, so configured "Gold" counts an event
                                // value "GOLD".
                                it.matchParamValue(eventNameParams) { value ->
                                    if (getLowerCaseParamsValue().contains(value.lowercase())) {
                                        count++
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "COUNT, all field exists! count = $count")
                    return CalculationResult.fromInt(count)
                }
            }
            "SUM" -> {
                // 1、只有事件名字段，SUM匹配不到事件名字段返回0。
                if (onlyEventNameExists()) {
                    LogUtil.warn(TAG, "SUM, only name field exists! should NOT exists!")
                    return CalculationResult.fromInt(0)
                }
                // 2、只有事件名字段、参数名字段，SUM匹配到参数名字段后，进行加法计算累加参数值，然后返回。
                else if (eventNameAndParamsExists()) {
                    // paramFormat picks the accumulator's numeric kind; each matched raw string
                    // value is handed to add.
                    val sum = CalculationResult.fromFormat(paramFormat)
                    eventsDao.findByKey(selectedEventName).let { events ->
                        if (events.isNotEmpty()) {
                            events.forEach {
                                it.matchParamValue(eventNameParams) { value ->
                                    sum.add(value)
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "SUM, name and params field exists! sum = ${sum.value}")
                    return sum
                }
                // 3、有事件名字段、参数名字段、参数值字段，SUM匹配到参数名字段为x值之后，进行加法计算累加参数值，然后返回。
                else if (allParamsExists()) {
                    val sum = CalculationResult.fromFormat(paramFormat)
                    eventsDao.findByKey(selectedEventName).let { events ->
                        if (events.isNotEmpty()) {
                            events.forEach {
                                // Here the value is looked up in eventNameParamsValue as stored,
                                // not in the lowercase copy.
                                it.matchParamValue(eventNameParams) { value ->
                                    if (eventNameParamsValue.contains(value)) sum.add(value)
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "SUM, all field exists! sum = ${sum.value}")
                    return sum
                }
            }
            "AVG" -> {
                // 1、只有事件名字段，AVG默认平均值为1，直接返回1。
                if (onlyEventNameExists()) {
                    LogUtil.warn(TAG, "AVG, only name field exists! should NOT exists!")
                    return CalculationResult.fromFloat(1f)
                }
                // 2、有事件名字段、参数名字段，AVG匹配到事件名后进行参数名字段匹配累加之和后，进行平均值的计算后返回
                else if (eventNameAndParamsExists()) {
                    var count = 0
                    val sum = CalculationResult.fromFormat(paramFormat)
                    eventsDao.findByKey(selectedEventName).run {
                        if (isNotEmpty()) {
                            forEach {
                                // Incremented for every event of the selected name, including
                                // those without the parameter, so the divisor is the event total:
                                // 4 events, two carrying 10 and 20, give 30 divided by 4.
                                count++
                                it.matchParamValue(eventNameParams) { value ->
                                    sum.add(value)
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "AVG, name and params field exists! sum = ${sum.value}, count = $count")
                    // The zero check keeps divide from being called with 0 when no events are
                    // stored.
                    return if (count == 0) CalculationResult.fromFloat(0f) else sum.divide(count)
                }
                // 3、有事件名字段、参数名字段、参数值字段，AVG匹配到事件名后累加参数值为x的参数值，再除以事件数得到平均值
                else if (allParamsExists()) {
                    var count = 0
                    val sum = CalculationResult.fromFormat(paramFormat)
                    eventsDao.findByKey(selectedEventName).run {
                        if (isNotEmpty()) {
                            forEach {
                                count++
                                it.matchParamValue(eventNameParams) { value ->
                                    if (eventNameParamsValue.contains(value)) sum.add(value)
                                }
                            }
                        }
                    }
                    LogUtil.debug(TAG, "AVG, all field exists! sum = ${sum.value}, count = $count")
                    return if (count == 0) CalculationResult.fromFloat(0f) else sum.divide(count)
                }
            }
        }
        // Reached for an unknown mode, or when the fields match none of the three combinations.
        return CalculationResult.fromFloat(0f)
    }

    /**
     * Calls onMatch at most once, with the value under the lowercased paramName; stored JSON keys
     * are not lowercased, so a key written "Level" is never found. Null or empty parameter text
     * skips the callback.
     */
    private fun EventParamEntity.matchParamValue(paramName: String, onMatch: (String) -> Unit) {
        val jsonParam = eventParams?.ifEmpty { null }
        if (jsonParam != null) {
            val params = toMap(jsonParam)
            if (params.isNotEmpty()) {
                params[paramName.lowercase()]?.let(onMatch)
            }
        }
    }

    private fun toMap(json: String): Map<String, String> {
        // A cache hit returns the map parsed earlier for the identical JSON string.
        if (cache.containsKey(json)) {
            LogUtil.warn(TAG, "Event map cache take effect!")
            return cache[json]!!
        }
        val map: MutableMap<String, String> = mutableMapOf()
        try {
            val jsonObject = JSONObject(json)
            jsonObject.keys().forEach { key ->
                jsonObject.optString(key).let { value ->
                    map[key] = value
                }
            }
            // Cached only after a full parse; on malformed JSON the exception is printed and the
            // partial map is returned uncached, so the same text is parsed again next time.
            cache[json] = map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * 是否满足条件
     */
    fun isSatisfied(): Boolean {
        // Runs the aggregate over every stored event of the parent's selected name.
        val result = calculate()

        LogUtil.debug(TAG, "The calculated result is: ${result.value}")

        // Operator is matched case-insensitively; an unknown operator gives false whatever the
        // result.
        when (condition.uppercase()) {
            "EQ" -> {
                LogUtil.debug(TAG, "EQ, condition value: $conditionValue")
                return result.isEqualTo(conditionValue)
            }
            "GT" -> {
                LogUtil.debug(TAG, "GT, condition value: $conditionValue")
                return result.isGreaterThan(conditionValue)
            }
            "LT" -> {
                LogUtil.debug(TAG, "LT, condition value: $conditionValue")
                return result.isLessThan(conditionValue)
            }
            else -> {
                LogUtil.warn(TAG, "${condition.uppercase()}, unexpected!!!")
                return false
            }
        }
    }

    /**
     * 是否满足条件
     */
    fun isSatisfied(event: EventParamEntity): Boolean {
        // 1、只有事件名字段，表示只有touch这一事件，只要发生就算满足了条件。
        if (onlyEventNameExists()) {
            // With no parameter name configured, any occurrence of the event satisfies the rule,
            // ignoring condition and conditionValue.
            LogUtil.warn(TAG, "TOUCH, only name field exists! Satisfied directly!")
            return true
        }
        // 2、触发事件+参数名字段
        else if (eventNameAndParamsExists()) {
            // The result keeps the initial value fromFormat gives it unless the event carries the
            // parameter, in which case assign replaces it with the raw value before the
            // comparison.
            val result = CalculationResult.fromFormat(paramFormat)
            event.matchParamValue(eventNameParams) { value ->
                result.assign(value)
            }
            // Same operator handling as the aggregate check, applied to this one event's value.
            when (condition.uppercase()) {
                "EQ" -> {
                    LogUtil.debug(TAG, "TOUCH, EQ, condition value: $conditionValue")
                    return result.isEqualTo(conditionValue)
                }
                "GT" -> {
                    LogUtil.debug(TAG, "TOUCH, GT, condition value: $conditionValue")
                    return result.isGreaterThan(conditionValue)
                }
                "LT" -> {
                    LogUtil.debug(TAG, "TOUCH, LT, condition value: $conditionValue")
                    return result.isLessThan(conditionValue)
                }
                else -> {
                    LogUtil.warn(TAG, "TOUCH, ${condition.uppercase()}, unexpected!!!")
                    return false
                }
            }
        }
        // 3、触发事件+参数名字段+参数值，参数名字段和参数值只要有一个没有则不满足条件，反之有一个相等，就满足。
        else if (allParamsExists()) {
            var satisfied = false
            // True if the event's value equals any configured value, ignoring case; condition and
            // conditionValue play no part on this path.
            event.matchParamValue(eventNameParams) { value ->
                if (getLowerCaseParamsValue().contains(value.lowercase())) {
                    satisfied = true
                }
            }
            LogUtil.debug(TAG, "TOUCH, all field exists! satisfied = $satisfied")
            return satisfied
        }
        // Reached only when parameter values are given without a parameter name.
        return false
    }
}
