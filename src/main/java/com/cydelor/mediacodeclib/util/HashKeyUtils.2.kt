/*
 * Turns a string into a disk-cache key: the lowercase hex of its MD5 digest, or the decimal
 * String.hashCode() when no MD5 provider exists.
 */
@file:JvmName("HashKeyUtils2")

package com.cydelor.mediacodeclib.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.hashKeyForDisk(): String =
    try {
        md5Hex(this)
    } catch (e: NoSuchAlgorithmException) {
        this.hashCode().toString()
    }

@Throws(NoSuchAlgorithmException::class)
fun md5Hex(str: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray())

    println("result${digest.size}")

    return toHexString(digest)
}

fun toHexString(byteArray: ByteArray): String {
    val stringBuilder = StringBuilder()
    for (byte in byteArray) {
        // Masking with 0xFF turns a signed byte into 0..255, so byte -1 prints as ff rather than a
        // negative number.
        val hexString = (0xFF and byte.toInt()).toString(16)
        // A one-digit value gets a leading zero, so every byte yields exactly two characters (5
        // becomes 05).
        if (hexString.length == 1) {
            stringBuilder.append("0").append(hexString)
        } else {
            stringBuilder.append(hexString)
        }
    }
    return stringBuilder.toString()
}
