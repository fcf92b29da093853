package com.cydelor.codecsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a media file holds: its tracks, the video size and the duration in milliseconds.
 */
public class GxMediaInfo {
    public String path;
    public long duration;
    public final List<GxMediaTrack> tracks = new ArrayList<>();

    /** The first track of the type (2 video, 1 audio), or null. */
    public GxMediaTrack getTrack(int type) {
        for (GxMediaTrack track : tracks) {
            if (track.type == type) {
                return track;
            }
        }
        return null;
    }

    public boolean hasTrack(int type) {
        return getTrack(type) != null;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        GxMediaTrack video = getTrack(GxMediaTrack.TYPE_VIDEO);
        return video == null ? 0 : video.width;
    }

    public int getHeight() {
        GxMediaTrack video = getTrack(GxMediaTrack.TYPE_VIDEO);
        return video == null ? 0 : video.height;
    }
}
