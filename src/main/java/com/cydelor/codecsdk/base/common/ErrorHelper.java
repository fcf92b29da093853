package com.cydelor.codecsdk.base.common;

/**
 * Tells failures of the hardware codec (which a switch to the software codec can get round) from
 * the others.
 */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    public static boolean isHardwareFailure(int code) {
        return code == EncodeErrorCode.VIDEO_ENCODE_FAILED.code
                || code == EncodeErrorCode.VIDEO_CONFIGURE_FAILED.code
                || code == CodecErrors.HARD_DECODE_FAILED.code;
    }
}
