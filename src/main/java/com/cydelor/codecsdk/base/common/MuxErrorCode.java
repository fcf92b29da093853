/*
 * Muxer failure constants, numbered -400 to -403, a range apart from the codec, decoder and
 * encoder errors so a code alone tells the stage.
 */
package com.cydelor.codecsdk.base.common;

/**
 * Errors of the muxer.
 */
public final class MuxErrorCode {
    public static final CodecError ADD_TRACK_FAILED = new CodecError(-400, "add track failed");
    public static final CodecError PREPARE_FAILED = new CodecError(-401, "prepare failed");
    public static final CodecError START_FAILED = new CodecError(-402, "start failed");
    public static final CodecError WRITE_FAILED = new CodecError(-403, "write failed");

    private MuxErrorCode() {
    }
}
