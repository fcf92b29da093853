package com.cydelor.codecsdk.mediacodec.util;

import android.media.MediaExtractor;

import com.cydelor.codecsdk.base.util.TrackUtils;

import java.io.IOException;

/**
 * Media checks through the platform extractor.
 */
public final class CodecUtil {
    private CodecUtil() {
    }

    /** Whether the file has a video track; an unreadable file throws. */
    public static boolean hasVideoTrack(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return TrackUtils.findTrack(extractor, "video/") >= 0;
        } finally {
            extractor.release();
        }
    }
}
