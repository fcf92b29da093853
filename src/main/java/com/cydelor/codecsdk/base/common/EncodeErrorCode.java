package com.cydelor.codecsdk.base.common;

/**
 * Errors of the encoders. The video ones come from hardware encoding when it is used.
 */
public final class EncodeErrorCode {
    public static final CodecError VIDEO_ENCODE_FAILED = new CodecError(-300, "video encode failed");
    public static final CodecError VIDEO_CONFIGURE_FAILED = new CodecError(-301, "video configure failed");
    public static final CodecError AUDIO_ENCODE_FAILED = new CodecError(-302, "audio encode failed");
    public static final CodecError AUDIO_CONFIGURE_FAILED = new CodecError(-303, "audio configure failed");

    private EncodeErrorCode() {
    }
}
