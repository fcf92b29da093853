/*
 * Lists numeric error codes for a full request queue, missing or misplaced faces, feature-point
 * faults and a timeout the client retries.
 */
package com.cydelor.ai.constants

enum class TencentErrorCode(val code: Int) {

    // 请求排队超出限制
    ENQUEUE_LIMIT(1002),

    // 未检测到人脸
    NO_FACE_DETECTED(1011),

    // 人脸占比或位置不合法
    FACE_AREA_INVALID(1017),

    // 处理超时，client重试
    TIMEOUT_RETRY(1100),

    // 人脸特征点超出阈值
    FEATURE_POINT_THRESHOLD_ERROR(1032),

    FEATURE_POINT_OUTSIDE_ERROR(1033),
}
