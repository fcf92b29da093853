package com.cydelor.base.constance;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.cydelor.base.StringResources;
import com.cydelor.common.utils.PathUtils;

import java.io.File;

/**
 * App-wide constants and path helpers.
 */
public class AppPaths {
  /**
   * 0.5625 is 9 / 16, a width-to-height ratio of 9:16. The field is mutable and shared across the
   * whole app.
   */
  public static float aspectRatio = 0.5625f;
  public static Activity currentActivity = null;
  public static final Long fastDurationMs = 250L;
  public static final Long mediumDurationMs = 1000L;
  public static final Long longDurationMs = 5000L;

  public static final Integer initialIndex = 0;

  /**
   * The top spacer height the screens' layouts already have (none): a spacer is resized to the
   * device's status bar when that differs.
   */
  public static final Integer statusBarHeightNotch = initialIndex;
  public static final Integer statusBarHeight = initialIndex;

  public static class ImageCompressPaths {
    /**
     * Stays empty until init runs, so read it only after init(context).
     */
    public static String compressDir = "";
    public static void init(Context context) {
      // Gives "<cache dir>/image_compress"; the directory itself is not created here.
      compressDir = context.getCacheDir().getAbsolutePath() + File.separator + "image_compress";
    }
  }

  public static String getAlbumDirectory(Context context) {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
      + File.separator + context.getResources().getString(StringResources.albumFolderName);
  }

  /**
   * For startMs 1200 and durationMs 3000 this gives "<files dir>/mv/temp/clip_s1200_d3000_<now in
   * ms>.mp4". Two calls for the same range get different names unless they fall in the same
   * millisecond.
   */
  public static String buildClipVideoPath(Context ctx, long startMs, int durationMs) {
    return ctx.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator +
           "clip_s" + startMs + "_d" + durationMs + "_" + System.currentTimeMillis() + ".mp4";
  }

  public static String buildVideoThumbPath(Context ctx, String originalPath) {
    String videoName = PathUtils.INSTANCE.toFileKey(originalPath);
    // The very same instance back means no key was made, so the plain file name is used
    if (videoName == originalPath) {
      videoName = new File(originalPath).getName();
    }
    return ctx.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator +
           "vid_thumb_" + videoName + ".jpg";
  }

  public static String getPreEffectDir(Context context) {
    return context.getCacheDir().getAbsolutePath() + File.separator + "preEffect";
  }
}
