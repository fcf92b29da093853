package com.cydelor.codecsdk.base.param;

import java.util.ArrayList;
import java.util.List;

/**
 * What a muxer joins: a video file and audio files, into outPath, with cacheDir for its work files.
 */
public class MuxerParam {
    public String videoIn;
    public final List<String> audioIn = new ArrayList<>();
    public String cacheDir;
    public String outPath;

    public void setVideoIn(String path) {
        videoIn = path;
    }

    public void setAudioIn(List<String> paths) {
        audioIn.clear();
        if (paths != null) {
            audioIn.addAll(paths);
        }
    }
}
