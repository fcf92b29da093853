/*
 * Media kinds of a resource, each paired with a fixed integer code.
 */
package com.cydelor.base.bean

enum class ResMediaType (val value: Int) {
    /**
     * 照片
     */
    PHOTO(0),

    /**
     * 视频
     */
    VIDEO(1),

    /**
     * 混合
     */
    MIX(2);
}
