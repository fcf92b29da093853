package com.cydelor.codecsdk.base.bean;

/**
 * What a media source holds; create gives the kind for a media type (2 video, 1 audio).
 */
public class MediaInfo {
    public String path;
    public long duration;
    public int bitrate;

    public static MediaInfo create(int mediaType) {
        return mediaType == 2 ? new VideoInfo() : new AudioInfo();
    }
}
