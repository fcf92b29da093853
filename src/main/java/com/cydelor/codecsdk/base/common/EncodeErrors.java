package com.cydelor.codecsdk.base.common;

/**
 * Errors of an encode job as a whole.
 */
public final class EncodeErrors {
    public static final CodecError NO_VALID_TRACK = new CodecError(-310, "no valid track");

    private EncodeErrors() {
    }
}
