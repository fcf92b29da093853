/*
 * Resource kinds, each carrying an integer code starting at 1.
 */
package com.cydelor.base.bean

enum class ResType (val value: Int) {

    /**
     *动态
     */
    DYNAMIC(1),

    /**
     * MV
     */
    MV(2),

    /**
     * 静态
     */
    STATIC(3);
}
