/*
 * Shared CodecError constants for general codec failures, numbered -100 to -106, kept apart from
 * the decoder (-200), encoder (-300s) and muxer (-400s) ranges.
 */
package com.cydelor.codecsdk.base.common;

/**
 * General codec errors.
 */
public final class CodecErrors {
    public static final CodecError INIT_ERROR = new CodecError(-100, "init error");
    public static final CodecError UNKNOWN_ERROR = new CodecError(-101, "unknown error");
    public static final CodecError DECODER_START_FAILED = new CodecError(-102, "decoder start failed");
    public static final CodecError SWITCH_ENCODER = new CodecError(-103, "switch to software encoder");
    public static final CodecError IGNORED_ERROR = new CodecError(-104, "ignored error");
    /**
     * ErrorHelper.isHardwareFailure matches this code, so changing it changes which errors count
     * as hardware failures.
     */
    public static final CodecError HARD_DECODE_FAILED = new CodecError(-105, "hardware decode failed");
    public static final CodecError DECODE_FAILED = new CodecError(-106, "decode failed");

    /**
     * Private so the class only serves its constants.
     */
    private CodecErrors() {
    }
}
