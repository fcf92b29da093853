package com.lanrovo.compoent.cloudalgo.common;

/**
 * The result of a cloud task whose output is a file (its path) rather than a bitmap.
 */
public class CloudAlgoTaskMessage extends CloudAlgoResult {
    private final String path;

    public CloudAlgoTaskMessage(String path, boolean success, CloudErrorCode errorCode) {
        super(null, success, errorCode);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
