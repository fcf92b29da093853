/*
 * Reads video metadata, frames and thumbnails through MediaMetadataRetriever, and works out sizes
 * for showing video on screen. createRetriever is the shared entry point: a path starting with "/"
 * is opened as a file, any other path as an asset, and it returns null instead of throwing. The
 * reading methods each build a retriever, read from it and release it in finally. The frame
 * methods hand a null retriever to FallbackFrameLoader. getVideoInfo results are kept per path in
 * a static map.
 */
package com.cydelor.common.utils.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.cydelor.common.utils.DebugConfig;
import com.cydelor.common.utils.ScreenUtils;
import com.cydelor.common.utils.LogUtil;
import com.calnonex.component.base.utils.FallbackFrameLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class VideoUtils {

    /**
     * Entries are only ever added. Sources that fail to open or parse are not stored, so they are
     * retried on the next call.
     */
    private static final HashMap<String, VideoInfo2> videoInfoCache = new HashMap<>();

    public static Point fitToScreenSize(Point videoSize) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;

        // Only the shorter side is compared with the screen width, whatever the orientation. If it
        // fits, the same Point is returned, unscaled and unaligned.
        int min = Math.min(videoWidth, videoHeight);

        if (min <= screenWidth) {
            Log.d("CompressVideo", "Screen width " + screenWidth + ", height=" + screenHeight);
            return videoSize;
        }
        Point targetSize = new Point();

        // The shorter side becomes the screen width and the longer side keeps the aspect ratio.
        // For example, screen width 1080 and a 1920x1440 video give y=1080 and
        // x=1080*1920/1440=1440.
        boolean isW = videoWidth > videoHeight;
        if (isW) {
            targetSize.y = screenWidth;
            targetSize.x = (int) ((screenWidth * videoWidth * 1.0f / videoHeight));
        } else {
            targetSize.x = screenWidth;
            targetSize.y = (int) ((screenWidth * videoHeight * 1.0f / videoWidth));
        }

        // align both sides to a multiple of 16
        targetSize.x = (targetSize.x / 16) * 16;
        // Integer division floors each side, so the example becomes 1440x1072, because 1080/16 is
        // 67 and 67*16 is 1072.
        targetSize.y = (targetSize.y / 16) * 16;

        return targetSize;
    }

    /**
     * Any exception while setting the source, such as a missing asset or file, releases the
     * retriever and yields null. Callers must check for null and must release a non-null result.
     */
    public static MediaMetadataRetriever createRetriever(Context context, String videoPath) throws IllegalArgumentException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // relative paths are read from the assets
            if (!videoPath.startsWith("/")) {
                // The start offset and length are passed because an asset descriptor can point
                // into the middle of a larger file.
                AssetFileDescriptor f = context.getAssets().openFd(videoPath);
                retriever.setDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength());
            } else {
                retriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
            }
            return retriever;
        } catch (Exception e) {
            try {
                retriever.release();
            } catch (IOException e1) {
                if (DebugConfig.isDebug()) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    public static VideoInfo2 getVideoInfo(Context context, String videoPath) {
        // A cache hit returns before tracing begins, and every caller gets the same instance.
        if (videoInfoCache.containsKey(videoPath)) {
            return videoInfoCache.get(videoPath);
        }
        LogUtil.beginTrace("getVideoInfo");

        int rotation = 0;
        int duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = createRetriever(context, videoPath);
        // An unopenable source gives an all-zero result that is not cached.
        if (retriever == null) {
            return new VideoInfo2(width, height, duration, rotation);
        }
        try {
            // Each key is optional: an absent or empty value keeps its zero. A non-numeric value
            // throws NumberFormatException after finally releases the retriever.
            String rostr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(rostr)) {
                rotation = Integer.parseInt(rostr);
            }
            String wstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(wstr)) {
                width = Integer.parseInt(wstr);
            }
            String hstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(hstr)) {
                height = Integer.parseInt(hstr);
            }
            String dstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(dstr)) {
                duration = Integer.parseInt(dstr);
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                if (DebugConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // Zeros left by absent keys are cached like real values.
        VideoInfo2 videoInfo2 = new VideoInfo2(width, height, duration, rotation);
        videoInfoCache.put(videoPath, videoInfo2);
        LogUtil.endTrace("getVideoInfo");
        LogUtil.debug("VideoUtils", "getVideoInfo " + width + "x" + height + ", duration:" + duration + ",rotation:" + rotation);
        return videoInfo2;
    }

    public static Point getDisplaySize(VideoInfo2 videoInfo2) {
        int videoWidth = videoInfo2.width;
        int videoHeight = videoInfo2.height;
        int rotation = videoInfo2.rotation;
        // swap sides for portrait rotations
        if (rotation % 180 != 0) {
            int t = videoHeight;
            videoHeight = videoWidth;
            videoWidth = t;
        }
        return new Point(videoWidth, videoHeight);
    }

    public static Bitmap getVideoFrame(Context context, String mVideoPath) {
        MediaMetadataRetriever retriever = createRetriever(context, mVideoPath);
        if (retriever == null) {
            return FallbackFrameLoader.INSTANCE.loadFrame(context, mVideoPath);
        }
        try {
            // With no time argument the retriever chooses the frame. The bitmap is returned before
            // finally releases the retriever.
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                if (DebugConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * representedObject is a dimension resource id. Its pixel value, truncated to int, is used for
     * both sides of a square thumbnail.
     */
    public static Bitmap getVideoThumbnail(Context context, String videoPath, int representedObject) {
        int sizeResId = (int) context.getResources().getDimension(representedObject);
        Bitmap thumb = null;
        // On API 29 and later, ThumbnailUtils is tried first with the path as a file. An
        // IOException falls through to the retriever path, which can also open assets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return ThumbnailUtils.createVideoThumbnail(new File(videoPath), new Size(sizeResId, sizeResId), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MediaMetadataRetriever retriever = createRetriever(context, videoPath);
        if (retriever == null) {
            return FallbackFrameLoader.INSTANCE.loadFrame(context, videoPath);
        }

        try {
            thumb = retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                if (DebugConfig.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return thumb;
    }
}
