/*
 * Fills VideoInfo and AudioInfo beans from the file a Uri points at. Each fill resolves the path
 * with UriUtils.getPath, reads a GxMediaInfo through GxMediaUtil and copies fields from the first
 * track of the wanted type. Video rotation falls back to MediaMetadataRetriever when the track
 * reports none. write and writeInfo both go through fillVideoInfo with rotation applied.
 */
package com.cydelor.codecsdk.base.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.bean.GxMediaInfo;
import com.cydelor.codecsdk.bean.GxMediaTrack;
import com.cydelor.codecsdk.util.GxMediaUtil;

import java.io.File;

/**
 * Fills media info beans from the file a Uri points at.
 */
public final class MediaInfoWriter {
    /** Receives the video info read by writeInfo. */
    public interface MediaInfoListener {
        void onMediaInfo(VideoInfo info);
    }

    private MediaInfoWriter() {
    }

    public static void fillVideoInfo(Context context, Uri uri, VideoInfo info) {
        fillVideoInfo(context, uri, info, true);
    }

    /** With applyRotation a 90/270 degree video reports its width and height swapped (as shown). */
    public static void fillVideoInfo(Context context, Uri uri, VideoInfo info, boolean applyRotation) {
        String path = UriUtils.getPath(context, uri);
        GxMediaInfo media = GxMediaUtil.getMediaInfo(path);
        GxMediaTrack video = media.getTrack(GxMediaTrack.TYPE_VIDEO);
        info.path = path;
        info.duration = media.getDuration();
        // For a Uri that is not a file, the path is the Uri text, and File.length then gives 0 for
        // a file that does not exist.
        info.size = path == null ? 0 : new File(path).length();
        // Without a video track, only path, duration and size are set; rotation, size and rate
        // fields keep their earlier values.
        if (video == null) {
            return;
        }
        // A track rotation of 0 is treated as unknown, so the file's own metadata is asked; that
        // can also give 0.
        info.rotation = video.rotation != 0 ? video.rotation : rotationOf(path);
        // A 1920x1080 video at rotation 90 or 270 is reported as 1080x1920; at 180 nothing is
        // swapped.
        boolean swap = applyRotation && (info.rotation == 90 || info.rotation == 270);
        info.width = swap ? video.height : video.width;
        info.height = swap ? video.width : video.height;
        info.frameRate = video.frameRate;
        info.bitrate = video.bitrate;
    }

    public static void fillAudioInfo(Context context, Uri uri, AudioInfo info) {
        String path = UriUtils.getPath(context, uri);
        GxMediaInfo media = GxMediaUtil.getMediaInfo(path);
        GxMediaTrack audio = media.getTrack(GxMediaTrack.TYPE_AUDIO);
        info.path = path;
        info.duration = media.getDuration();
        // Without an audio track, the audio fields keep their earlier values.
        if (audio != null) {
            info.sampleRate = audio.sampleRate;
            info.channels = audio.channels;
            info.bitrate = audio.bitrate;
        }
    }

    public static void write(Context context, Uri uri, VideoInfo info) {
        fillVideoInfo(context, uri, info);
    }

    /** Reads the video's info and hands it to the listener (if any). */
    public static VideoInfo writeInfo(Context context, Uri uri, MediaInfoListener listener) {
        VideoInfo info = new VideoInfo();
        fillVideoInfo(context, uri, info);
        if (listener != null) {
            listener.onMediaInfo(info);
        }
        return info;
    }

    private static int rotationOf(String path) {
        // A null path or one that is not a regular file, such as a content Uri's text, gives 0
        // without opening a retriever.
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A value that is not a number throws NumberFormatException, which the catch turns
            // into 0.
            return r == null ? 0 : Integer.parseInt(r);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release runs after the return value is fixed, and its own failure is swallowed so it
            // cannot replace that result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
