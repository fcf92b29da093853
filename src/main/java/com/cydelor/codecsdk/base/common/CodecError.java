/*
 * Pairs a numeric error code with its text; msg and message always hold the same string.
 */
package com.cydelor.codecsdk.base.common;

/**
 * A codec error: its code and text.
 */
public class CodecError {
    public final int code;
    public final String msg;
    public final String message;

    public CodecError(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.message = msg;
    }

    @Override
    public String toString() {
        // Prints, for example, "CodecError(-100, init error)".
        return "CodecError(" + code + ", " + msg + ")";
    }
}
