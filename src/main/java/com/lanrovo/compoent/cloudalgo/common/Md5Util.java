/*
 * Hashes a bitmap's pixel data into a lowercase hex MD5 string. It returns "" for a null or
 * recycled bitmap, or when any step throws.
 */
package com.lanrovo.compoent.cloudalgo.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * MD5 of a bitmap's pixels, used to tell results apart in logs.
 */
public final class Md5Util {
    private Md5Util() {
    }

    public static String getBitmapMd5(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        try {
            int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Four bytes per ARGB pixel: a 100 x 100 bitmap gives 10,000 ints and 40,000 bytes.
            // The buffer's default big-endian order writes each pixel as A, R, G, B.
            ByteBuffer bytes = ByteBuffer.allocate(px.length * 4);
            bytes.asIntBuffer().put(px);
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes.array());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from printing as ffffff..; each byte
                // becomes two hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
