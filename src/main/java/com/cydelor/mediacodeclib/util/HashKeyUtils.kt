/*
 * Turns cache keys into MD5 digests written as lowercase hex, giving 32-character names for disk
 * entries.
 */
package com.cydelor.mediacodeclib.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashKeyUtils {
    public fun hashKeyForDisk(key: String): String {
        return md5(key)
    }

    private fun md5(data: ByteArray): String {
        var hash: String? = null
        hash = try {
            val md = MessageDigest.getInstance("MD5")
            md.update(data)
            bytesToHexString(md.digest())
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
        return hash
    }

    /**
     * The key is encoded as UTF-8 before hashing.
     */
    private fun md5( key: String):String{
        return md5(key.toByteArray())
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb: StringBuilder = StringBuilder()
        for (b in bytes) {
            // Masking with 255 maps signed bytes to the range 0 to 255, so byte -1 becomes "ff";
            // byte 10 gives "a", which is then padded to "0a".
            val hex: String = Integer.toHexString(b.toInt() and 255)
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }
}
