/*
 * Lists the category kinds, each tied to a fixed int code, such as 100 for MV.
 */
package com.cydelor.base.bean

enum class CategoryType(val value: Int) {
    MV(100),
    DYNAMIC(98),
    DYNAMIC_MULTIPLE(97),
    STATIC(80),
    FACEFUSION(103),
    FACEDRIVEN(104),
    FACEMULTIFUSION(105),
    FACEDRIVEN_ALG(106),
    AIGC(110),
    AIGCROOP(501)
}
