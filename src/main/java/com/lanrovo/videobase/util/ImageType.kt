package com.lanrovo.videobase.util

/**
 * Suffix match only, case-insensitive and without a dot, so "xpng" also matches.
 */
fun String.isImageFile() : Boolean{
    return endsWith("jpeg", true) || endsWith("jpg", true)
        || endsWith("png", true) || endsWith("bmp", true)
}
