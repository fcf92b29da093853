package com.cydelor.codecsdk.base.param;

/**
 * What to encode into which file. savePath is another name of outputPath; videoRate is the video
 * frame rate.
 */
public class EncodeParam {
    public VideoParam videoParam = new VideoParam();
    public AudioParam audioParam = new AudioParam();
    public String outputPath;

    public String getSavePath() {
        return outputPath;
    }

    public void setSavePath(String path) {
        outputPath = path;
    }

    public int getVideoRate() {
        return videoParam.frameRate;
    }

    public EncodeParam copy() {
        EncodeParam copy = new EncodeParam();
        copy.videoParam = videoParam.copy();
        copy.audioParam = audioParam.copy();
        copy.outputPath = outputPath;
        return copy;
    }
}
