package com.cydelor.iaa.sdk

/**
 * A number computed from stored events (count, sum or average), kept as an integer or a float
 * according to the condition's paramFormat ("int"/"integer"/"long" keep integers; any other
 * format is a float). Values that do not parse as numbers are skipped.
 */
class CalculationResult private constructor(private val integer: Boolean, value: Double) {

    var value: Number = if (integer) value.toLong() else value.toFloat()
        private set

    private fun parse(text: String): Double? = text.trim().toDoubleOrNull()

    fun add(text: String) {
        val addend = parse(text) ?: return
        value = if (integer) value.toLong() + addend.toLong() else value.toFloat() + addend.toFloat()
    }

    fun assign(text: String) {
        val parsed = parse(text) ?: return
        value = if (integer) parsed.toLong() else parsed.toFloat()
    }

    fun divide(count: Int): CalculationResult = CalculationResult(false, value.toDouble() / count)

    fun isEqualTo(other: Double): Boolean = value.toDouble() == other

    fun isGreaterThan(other: Double): Boolean = value.toDouble() > other

    fun isLessThan(other: Double): Boolean = value.toDouble() < other

    companion object {
        fun fromInt(value: Int) = CalculationResult(true, value.toDouble())

        fun fromFloat(value: Float) = CalculationResult(false, value.toDouble())

        fun fromFormat(paramFormat: String) =
            CalculationResult(paramFormat.lowercase() in setOf("int", "integer", "long"), 0.0)
    }
}
