package com.cydelor.codecsdk.base.param;

/**
 * A span of a media file to cut out (ms) and where to write it.
 */
public class ClipParam {
    public String inputPath;
    public String outputPath;
    public long startTime;
    public long duration;

    public ClipParam() {
    }

    public ClipParam(String inputPath, String outputPath, long startTime, long duration) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.duration = duration;
    }
}
