package com.calnonex.component.base.utils

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * A content hash of a bitmap: MD5 of its size and pixels, as lower-case hex.
 */
object BitmapHashUtil {
    @JvmStatic
    fun getHash(bitmap: Bitmap): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(ByteBuffer.allocate(8).putInt(bitmap.width).putInt(bitmap.height).array())
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val bytes = ByteBuffer.allocate(pixels.size * 4)
        bytes.asIntBuffer().put(pixels)
        digest.update(bytes.array())
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
