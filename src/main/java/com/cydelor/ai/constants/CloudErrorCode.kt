/*
 * Pairs each cloud error condition with a numeric code; -1 marks a retryable timeout.
 */
package com.cydelor.ai.constants

enum class CloudErrorCode(val code: Int) {
    // 未检测到人脸
    NO_FACE_DETECTED(102),

    // 人脸角度错误
    FACE_ANGLE_ERROR(107),

    // 超时，client重试
    TIMEOUT_RETRY(-1)
}
