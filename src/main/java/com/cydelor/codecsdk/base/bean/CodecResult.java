/*
 * A job's end state as a status code (0 success, 1 failed, 2 cancelled) with an optional message,
 * such as a failure's text.
 */
package com.cydelor.codecsdk.base.bean;

/**
 * How a codec job ended.
 */
public class CodecResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_CANCELLED = 2;

    public final int status;
    public final String message;

    public CodecResult(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
