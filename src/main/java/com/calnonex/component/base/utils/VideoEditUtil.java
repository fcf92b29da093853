/*
 * Shrinks a video whose shorter display side exceeds a limit by transcoding it into app-private
 * storage. compressVideoIfNeeded reads rotation and frame size through createRetriever and
 * extractVideoInfo, swaps the sides for rotated video in getVideoSize, and asks limitSize for a
 * target. Only when the target differs does it build a temp path, create its directory and call
 * compressVideo. The result is the original path when no resize is needed, the new file path on
 * success, and null when transcoding fails.
 */
package com.calnonex.component.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.mediacodeclib.bean.TranscodeParams;
import com.cydelor.mediacodeclib.listener.TranscodeListener;
import com.cydelor.mediacodeclib.transcode.AsyncMediaCodecTransCoder;
import com.cydelor.mediacodeclib.transcode.LegacyTransCoder;
import com.calnonex.component.base.utils.bean.VideoInfo;

import java.io.File;

final public class VideoEditUtil {
    /**
     * Returns true only when the transcoder reports success and the destination file exists with a
     * non-zero length; any exception thrown by the transcoder counts as failure.
     */
    public static boolean compressVideo(String from, Point toSize, int rotation, String to) {
        LogUtil.debug("VideoEditUtil", "Compress to size=" + toSize + ", to=" + to);
        long s = System.currentTimeMillis();
        TranscodeParams.Builder builder = new TranscodeParams.Builder();
        builder.setSrcPath(from);
        builder.setDestPath(to);
        builder.setWidth(toSize.x);
        builder.setHeight(toSize.y);
        // Bit rate -1, audio not kept and no forced transcode are fixed here, so only the paths
        // and the target size vary between calls.
        builder.setBitRate(-1);
        builder.setKeepAudio(false);
        builder.setForceTranscode(false);
        TranscodeParams params = builder.build();
        // The listener only logs: mapTime hands back the current time unchanged and progress
        // updates are ignored, so callers see no progress.
        TranscodeListener listener = new TranscodeListener() {
            @Override
            public int mapTime(int curTime, int rate, int covered) {
                return curTime;
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("VideoEditUtil", "transcode success.");
            }

            @Override
            public void onFail(String err) {
                LogUtil.error("VideoEditUtil", "transcode err msg:" + err);
            }

            @Override
            public void onProgress(float progress) {

            }
        };

        boolean result;
        try {
            // API 21 and above use the asynchronous MediaCodec transcoder and older devices use
            // the legacy one; both receive the same params and listener.
            if (Build.VERSION.SDK_INT >= 21) {
                AsyncMediaCodecTransCoder transCoder = new AsyncMediaCodecTransCoder();
                result = transCoder.transcode(params, listener);
            } else {
                LegacyTransCoder transCoder = new LegacyTransCoder();
                result = transCoder.transcode(params, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        LogUtil.debug("VideoEditUtil", "transcode done.");

        if (!result) {
            LogUtil.debug("VideoEditUtil", "Compress syn done.");
        }
        // Maps the boolean to 0 for success and -1 for failure so the file check below can still
        // overwrite a success.
        int ret = (result ? 0 : -1);
        LogUtil.error("VideoEditUtil" , "Compress cost time:" + (System.currentTimeMillis() - s) + ", ret=" + ret);

        if (ret != 0) {
            LogUtil.debug("VideoEditUtil", "Compress error: " + ret);
        } else {
            // Even after a reported success, a missing or empty output file turns the result into
            // failure.
            File file = new File(to);
            ret = file.exists() && file.length() > 0 ? 0 : -1;
        }
        LogUtil.debug("VideoEditUtil", "Compress done: " + ret);
        return ret == 0;
    }

    /**
     * Scales a size so its shorter side equals limitSize, keeping the aspect ratio, then rounds
     * both sides down to multiples of 16. For example, 1920x1080 with limit 720 gives 1280x720,
     * while 1080x1920 with limit 540 gives 540x960, which aligns to 528x960. The short side can
     * therefore end up below the limit.
     */
    public static Point limitSize(Point origin, int limitSize) {
        int width = origin.x;
        int height = origin.y;

        int minSize = Math.min(width, height);
        // A size already within the limit, including the 0x0 size produced from unreadable
        // metadata, comes back as the same Point, which compressVideoIfNeeded treats as nothing to
        // do.
        if (minSize <= limitSize) {
            Log.d("CompressVideo", "Screen width " + limitSize);
            return origin;
        }

        Point newSize = new Point();
        if (width > height) {
            newSize.y = limitSize;
            // The long side is scaled by the same factor in float and then truncated toward zero.
            newSize.x = (int)(limitSize * width * 1f / height);
        } else {
            newSize.x = limitSize;
            newSize.y = (int)(limitSize * height * 1f / width);
        }

        // Align both sides down to a multiple of 16.
        newSize.x = newSize.x / 16 * 16;
        newSize.y = newSize.y / 16 * 16;

        return newSize;
    }

    public static String compressVideoIfNeeded(Context context, String path, int limitSize) {
        String newPath;
        VideoInfo videoInfo = extractVideoInfo(context, path);
        Point originSize = getVideoSize(videoInfo);
        Point newSize = limitSize(originSize, limitSize);
        Log.d("VideoEditUtil", "Compress video size done. previous=" + originSize + ", processed=" + newSize);
        // Point equality compares x and y, so an aligned result identical to the original also
        // skips transcoding.
        if (!newSize.equals(originSize)) {
            newPath = buildTempPath(context, newSize);
            // The parent directory is taken from the last slash in the temp path and created
            // first, so it exists before the transcoder writes there.
            File file = new File(newPath.substring(0, newPath.lastIndexOf("/")));
            if (!file.exists()) {
                file.mkdirs();
            }
            boolean res = VideoEditUtil.compressVideo(path, newSize, videoInfo.rotation, newPath);
            if (!res) {
                Log.e("VideoEditUtil", "Compress failed!");
                newPath = null;
            }
        } else {
            newPath = path;
        }
        return newPath;
    }

    /**
     * A path not starting with "/" is treated as an asset name and read through its file
     * descriptor range; an absolute path is opened as a file URI. On any failure the retriever is
     * released and null is returned, so callers must check for null and release a non-null result
     * themselves.
     */
    public static MediaMetadataRetriever createRetriever(Context context, String path) throws IllegalArgumentException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!path.startsWith("/")) {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                retriever.setDataSource(context, Uri.fromFile(new File(path)));
            }
            return retriever;
        } catch (Exception e) {
            e.printStackTrace();
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            return null;
        }
    }

    /**
     * Builds a file name under the app files directory in video/temp that embeds the target size
     * and the current time in milliseconds. Two calls with the same size in the same millisecond
     * give the same path.
     */
    public static String buildTempPath(Context context, Point size) {
        return context.getFilesDir().getAbsolutePath() + "/video" + File.separator + "temp" + File.separator + "compress_" + size.x + "_" + size.y + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Reads rotation, width, height and duration as decimal strings, and a missing key yields 0.
     * An unopenable source yields all zeros, which later leaves the video unresized.
     */
    public static VideoInfo extractVideoInfo(Context context, String path) {
        MediaMetadataRetriever retriever = createRetriever(context, path);
        if (retriever== null) {
            return new VideoInfo(0, 0, 0, 0);
        }

        String wsString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int rotation = !TextUtils.isEmpty(wsString) ? Integer.parseInt(wsString) : 0;
        wsString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int width = !TextUtils.isEmpty(wsString) ? Integer.parseInt(wsString) : 0;
        wsString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int height = !TextUtils.isEmpty(wsString) ? Integer.parseInt(wsString) : 0;
        wsString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int duration = !TextUtils.isEmpty(wsString) ? Integer.parseInt(wsString) : 0;
        // The retriever obtained from createRetriever is released here once all values are read.
        try { retriever.release(); } catch (java.io.IOException ignored) { }

        return new VideoInfo(width, height, duration, rotation);
    }

    /**
     * For a 1920x1080 stream tagged with rotation 90 this returns 1080x1920, so limitSize judges
     * the sides as shown on screen.
     */
    public static Point getVideoSize(VideoInfo videoInfo) {
        int width = videoInfo.width;
        int height = videoInfo.height;
        // Swap width and height for videos rotated by 90 or 270 degrees.
        if (videoInfo.rotation % 180 != 0) {
            int temp = width;
            width = height;
            height = temp;
        }
        return new Point(width, height);
    }
}
