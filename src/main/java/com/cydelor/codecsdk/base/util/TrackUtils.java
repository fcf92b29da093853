/*
 * Finds tracks of a MediaExtractor by MIME prefix and reads a track's frame rate. The audio and
 * video checks are prefix tests on "audio/" and "video/", where a null MIME never matches. The
 * frame rate is read whether the format stores it as an int or a float.
 */
package com.cydelor.codecsdk.base.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Finding tracks of an extractor by MIME type.
 */
public final class TrackUtils {
    private TrackUtils() {
    }

    /** The first track whose MIME type starts with prefix, or -1. */
    public static int findTrack(MediaExtractor extractor, String prefix) {
        // Tracks are scanned in index order, and the first match wins; tracks without a MIME type
        // are skipped.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    public static int findAudioTrack(MediaExtractor extractor) {
        return findTrack(extractor, "audio/");
    }

    public static boolean isVideo(String mime) {
        return mime != null && mime.startsWith("video/");
    }

    public static boolean isAudio(String mime) {
        return mime != null && mime.startsWith("audio/");
    }

    /** The track's frame rate, 0 when it does not say. */
    public static float getFrameRate(MediaExtractor extractor, int track) {
        MediaFormat format = extractor.getTrackFormat(track);
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return 0;
        }
        try {
            // A format may store the rate as a float, and getInteger throws ClassCastException
            // then. For example, a stored 29.97 comes back from the fallback as 29.97, and a
            // stored 30 comes back as 30.0.
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return format.getFloat(MediaFormat.KEY_FRAME_RATE);
        }
    }
}
