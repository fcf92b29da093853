package com.cydelor.codecsdk.base.common;

/**
 * Errors of creating a decoder.
 */
public final class DecoderErrors {
    public static final CodecError CREATE_DECODER_FAILED = new CodecError(-200, "create decoder failed");

    private DecoderErrors() {
    }
}
