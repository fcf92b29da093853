/*
 * Helpers for gallery screens: deleting images or videos from both the MediaStore and the disk
 * behind a progress dialog, building intents that pick an image or capture one with the camera,
 * and checking right-to-left layout. deleteImage and deleteVideo hand their work to
 * startBackgroundJob, which shows a non-cancelable dialog, runs the job on TaskDispatcher and
 * dismisses the dialog in the task's onSuccess. isRtlLayout is true only when both the Arabic
 * locale test and the platform level test pass.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.cydelor.base.executors.threadpool.TaskDispatcher;
import com.cydelor.base.executors.threadpool.task.NamedTask;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.gallery.AdConfigInfo;
import com.cydelor.gallery.LayoutRes;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Chooses which intent getIntent builds: GALLERY picks an existing image, and CAMERA captures
     * a new one into a DCIM file.
     */
    public enum TYPE {GALLERY, CAMERA}

    /**
     * 删除选中的图片
     */
    public static void deleteImage(final Activity activity, final String[] paths) {
        startBackgroundJob(activity, new Runnable() {
            @Override
            public void run() {
                // A null array ends the job without touching the media store or any file.
                if (paths == null)
                    return;

                String whereClause = null;
                int length = paths.length;
                // Builds one placeholder per path so the paths can serve as the selection
                // arguments: for 3 paths the loop runs twice (length 2, then 1) and gives DATA
                // in(?,?,?), while a single path uses DATA =?.
                if (length > 1) {
                    whereClause = MediaStore.MediaColumns.DATA + " in(?";
                    while (--length > 0) {
                        whereClause += ",?";
                    }
                    whereClause += ")";
                } else {
                    whereClause = MediaStore.MediaColumns.DATA + " =?";
                }

                // Media store rows are removed first, then the files; the try wraps the whole
                // loop, so an exception on one path skips the remaining paths and is dropped.
                int deleteCount = activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, whereClause, paths);
                try {
                    for (String path : paths) {
                        new File(path).delete();
                    }
                } catch (Exception e) {
                }
                Log.e("del", "StorageUtil.Class deleteImage deleteImage.size=" + deleteCount);
            }
        }, new Handler(activity.getMainLooper()));
    }


    /**
     * 删除选中的视频
     */
    public static void deleteVideo(final Activity activity, final String[] paths) {
        startBackgroundJob(activity, new Runnable() {
            @Override
            public void run() {
                // Builds the same selection as deleteImage, but runs it against the video table
                // and removes each path with FileUtils.deleteRecursively.
                if (paths == null)
                    return;

                String whereClause = null;
                int length = paths.length;
                if (length > 1) {
                    whereClause = MediaStore.MediaColumns.DATA + " in(?";
                    while (--length > 0) {
                        whereClause += ",?";
                    }
                    whereClause += ")";
                } else {
                    whereClause = MediaStore.MediaColumns.DATA + " =?";
                }

                int deleteCount = activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, whereClause, paths);
                try {
                    for (String path : paths) {
                        FileUtils.deleteRecursively(path);
                    }
                } catch (Exception e) {
                }
                Log.e("del", "StorageUtil.Class deleteVideo deleteVideo.size=" + deleteCount);
            }
        }, new Handler(activity.getMainLooper()));
    }


    public static Intent getIntent(TYPE type) {
        Intent intent = null;
        switch (type) {
            case GALLERY: //获取图片的Intent
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                break;
            case CAMERA: //获取打开相机的Intent
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name uses the time in whole seconds, e.g. 12345678 ms gives IMG_12345.jpg,
                // so two captures in the same second get the same name.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/IMG_" + (System.currentTimeMillis() / 1000) + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                break;
        }

        return intent;
    }

    public static Intent getIntent(Context context, TYPE type) {
        Intent intent = null;
        switch (type) {
            case GALLERY: //获取图片的Intent
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                break;
            case CAMERA: //获取打开相机的Intent
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/IMG_" + (System.currentTimeMillis() / 1000) + ".jpg");
                Uri uri;

                // Before Android N the file Uri is passed directly; from N on, a MediaStore row
                // holding the file path is inserted and its content Uri is passed instead, because
                // file Uris inside intents can be rejected on those versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                break;
        }

        return intent;
    }


    public static boolean isRtlLanguage() {
        // Only the language code ar counts as right-to-left; every other language, including other
        // right-to-left ones, returns false.
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
    }

    public static boolean isRtlLayout() {
        return isRtlLanguage() && isRtlSupported();
    }

    public static boolean isRtlSupported() {
        // API 17 (Jelly Bean MR1) is the first level with platform RTL layout support.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static void startBackgroundJob(final Activity activity, final Runnable job, final Handler handler) {
        try {
            // The dialog is shown before the task is queued, so it covers the whole job;
            // setCancelable(false) keeps the back key from closing it.
            Dialog progressDialog = new Dialog(activity, AdConfigInfo.dialog_theme);
            progressDialog.setContentView(LayoutRes.dialog_progress);
            progressDialog.setCancelable(false);
            progressDialog.show();
            TaskDispatcher.execute(new NamedTask("startBackgroundJob", 2) {
                @Override
                public void run() throws Exception {
                    // Exceptions from the job are logged here, so they do not escape run.
                    try {
                        job.run();
                    } catch (Exception e) {
                        Log.e("del", "startBackgroundJob job failed", e);
                    }
                }

                @Override
                public void onSuccess(Void result) {
                    // Dismisses the dialog only while the activity is still alive and the dialog
                    // is showing; a finishing or destroyed activity leaves it as it is.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (progressDialog.getWindow() != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}
