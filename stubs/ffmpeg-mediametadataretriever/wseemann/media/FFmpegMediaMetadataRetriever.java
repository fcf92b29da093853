/*
 * Stand-in for FFmpegMediaMetadataRetriever (com.github.wseemann, kept out of the pom: its class
 * init loads FFmpeg's native libraries). Answers from the platform's MediaMetadataRetriever,
 * under FFmpeg's metadata key names.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class FFmpegMediaMetadataRetriever {
    public static final int OPTION_PREVIOUS_SYNC = 0;
    public static final int OPTION_NEXT_SYNC = 1;
    public static final int OPTION_CLOSEST_SYNC = 2;
    public static final int OPTION_CLOSEST = 3;

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public String extractMetadata(String key) {
        int platformKey;
        switch (key) {
            case "duration":
                platformKey = MediaMetadataRetriever.METADATA_KEY_DURATION;
                break;
            case "rotate":
                platformKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
                break;
            case "video_width":
                platformKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
                break;
            case "video_height":
                platformKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
                break;
            case "framerate":
                platformKey = MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE;
                break;
            // Keys other than these five give null in this stub, unlike the library, which also
            // answers keys such as title, artist and album.
            default:
                return null;
        }
        return retriever.extractMetadata(platformKey);
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        return getScaledFrameAtTime(timeUs, OPTION_CLOSEST_SYNC, width, height);
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, option);
        if (frame == null || width <= 0 || height <= 0) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
