/*
 * Classifies templates and bare category numbers against CategoryType values and two local
 * constants.
 */
package com.cydelor.base.bean

/**
 * tipType is nullable, and null never equals 0, so a template without a tipType is not free.
 */
fun Template.isFree() = this.tipType == TEMPLATE_FOR_FREE

const val TEMPLATE_FOR_FREE = 0

const val TEMPLATE_CATEGORY_MV = 100

fun Template.isMv() = this.category == TEMPLATE_CATEGORY_MV

fun isMv(category: Int) = category == TEMPLATE_CATEGORY_MV

fun Int.isAigcRoop() = this == CategoryType.AIGCROOP.value

fun Int.isAigcDriven() = this == CategoryType.AIGC.value

/**
 * True for categories 103 to 106, 110 and 501; of these, only 105 also counts as multi-face.
 */
fun isAiFace(category: Int): Boolean {
    return category == CategoryType.FACEDRIVEN.value || category == CategoryType.FACEDRIVEN_ALG.value || category == CategoryType.FACEFUSION.value || category == CategoryType.FACEMULTIFUSION.value
            || category.isAigcDriven()
            || category.isAigcRoop()
}

/**
 * Only 105 counts here; isAiFace accepts it too.
 */
fun isMultiFace(category: Int) = category == CategoryType.FACEMULTIFUSION.value
