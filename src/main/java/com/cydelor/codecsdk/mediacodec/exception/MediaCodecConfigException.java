package com.cydelor.codecsdk.mediacodec.exception;

/**
 * The platform codec could not be configured or started.
 */
public class MediaCodecConfigException extends Exception {
    public MediaCodecConfigException(String message) {
        super(message);
    }
}
