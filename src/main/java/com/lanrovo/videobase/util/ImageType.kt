package com.lanrovo.videobase.util

/**
 * Suffix match only, case-insensitive and without a dot, so "xpng" also matches.
 */
fun String.isImageFile() : Boolean{
    return endsWith("jpeg", true) || endsWith("jpg", true)
        || endsWith("png", true) || endsWith("bmp", true)
}

/** The same test in the call form most callers use, isImageFile(path). */
@JvmName("isImagePath")
fun isImageFile(path: String): Boolean = path.isImageFile()
