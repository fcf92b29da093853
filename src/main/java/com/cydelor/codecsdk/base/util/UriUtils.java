package com.cydelor.codecsdk.base.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File paths of media Uris, and the frame-time list kept beside a video (its path + ".pts").
 */
public final class UriUtils {
    public static final String PTS_SUFFIX = ".pts";

    private UriUtils() {
    }

    /** The file path of a file Uri or plain path; the Uri's text for anything else. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /** The frame times kept beside the video (see PtsInfoUtils), or "" when there are none. */
    public static String readPtsInfo(Context context, Uri uri) {
        String path = getPath(context, uri);
        if (path == null) {
            return "";
        }
        File file = new File(path + PTS_SUFFIX);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file (and its folders); true when it exists afterwards. */
    public static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
