/*
 * Reads a file's track list and length by opening it with MediaExtractor and turning each track
 * format into a GxMediaTrack through toTrack. The file's duration is taken from the longest track.
 * getMeta and getMediaTrack both go through getMediaInfo, so each call opens and parses the file
 * again.
 */
package com.cydelor.codecsdk.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.cydelor.codecsdk.bean.GxMediaInfo;
import com.cydelor.codecsdk.bean.GxMediaTrack;

import java.io.File;

/**
 * Reads what a media file holds (tracks, size, frame rate, duration) with the platform extractor.
 * A file that cannot be read gives an info with no tracks and duration 0.
 */
public final class GxMediaUtil {
    private GxMediaUtil() {
    }

    public static GxMediaInfo getMediaInfo(String path) {
        GxMediaInfo info = new GxMediaInfo();
        info.path = path;
        // A null path, a missing path or a directory returns at once with only the path set, and
        // no extractor is created.
        if (path == null || !new File(path).isFile()) {
            return info;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                GxMediaTrack track = toTrack(extractor.getTrackFormat(i));
                if (track != null) {
                    info.tracks.add(track);
                    // Track durations are in microseconds, and the longest one wins. For example,
                    // video at 10,000,000 and audio at 9,980,000 gives 10,000,000.
                    durationUs = Math.max(durationUs, track.duration);
                }
            }
            // Integer division turns microseconds into milliseconds, so 10,000,000 becomes 10000.
            info.duration = durationUs / 1000;
        } catch (Exception e) {
            // A failure partway through drops the tracks already added, so callers never see a
            // partial list.
            info.tracks.clear();
        } finally {
            extractor.release();
        }
        return info;
    }

    public static GxMediaInfo getMeta(String path) {
        return getMediaInfo(path);
    }

    /** The file's audio track, else its video track; null when it has neither. */
    public static GxMediaTrack getMediaTrack(String path) {
        GxMediaInfo info = getMediaInfo(path);
        GxMediaTrack audio = info.getTrack(GxMediaTrack.TYPE_AUDIO);
        // Audio is preferred, so a file with both kinds of track returns its audio track.
        return audio != null ? audio : info.getTrack(GxMediaTrack.TYPE_VIDEO);
    }

    /**
     * Returns null when the format has no MIME type or is neither video nor audio, and
     * getMediaInfo then skips that track.
     */
    static GxMediaTrack toTrack(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return null;
        }
        GxMediaTrack track = new GxMediaTrack();
        track.mime = mime;
        if (mime.startsWith("video/")) {
            track.type = GxMediaTrack.TYPE_VIDEO;
            track.width = intOf(format, MediaFormat.KEY_WIDTH);
            track.height = intOf(format, MediaFormat.KEY_HEIGHT);
            track.frameRate = intOf(format, MediaFormat.KEY_FRAME_RATE);
            track.rotation = intOf(format, "rotation-degrees");
        } else if (mime.startsWith("audio/")) {
            track.type = GxMediaTrack.TYPE_AUDIO;
            track.sampleRate = intOf(format, MediaFormat.KEY_SAMPLE_RATE);
            track.channels = intOf(format, MediaFormat.KEY_CHANNEL_COUNT);
        } else {
            return null;
        }
        track.bitrate = intOf(format, MediaFormat.KEY_BIT_RATE);
        // A track with no duration key counts as 0, so it never raises the file's duration.
        track.duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        return track;
    }

    /**
     * Gives 0 when the key is absent. A value stored as a float makes getInteger throw, and it is
     * then truncated, so 29.97 becomes 29.
     */
    private static int intOf(MediaFormat format, String key) {
        try {
            return format.containsKey(key) ? format.getInteger(key) : 0;
        } catch (ClassCastException e) {
            return (int) format.getFloat(key);
        }
    }
}
