package com.lanrovo.compoent.cloudalgo.common;

/**
 * Why a cloud or local algorithm call failed. The server answers a failed call with one of these
 * codes; codes it sends that are not listed map to SERVER_ERROR.
 */
public enum CloudErrorCode {
    NO_FACE_DETECTED(102),
    FACE_ANGLE_ERROR(107),
    FACE_DETECT_FAIL(1001),
    HANDLER_IS_NULL(1002),
    INPUT_BITMAP_IS_NULL(1003),
    AI_FACE_SDK_ERROR(1004),
    PARAMETER_ERROR(1005),
    INSUFFICIENT_DISK_MEMORY(1006),
    CONTEXT_IS_NULL(1007),
    LOCAL_SEGMENT_FAIL(1008),
    NETWORK_ERROR(1009),
    SERVER_ERROR(1010);

    public final int code;

    CloudErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static CloudErrorCode fromCode(int code) {
        for (CloudErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return SERVER_ERROR;
    }
}
