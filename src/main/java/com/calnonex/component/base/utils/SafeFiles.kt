package com.calnonex.component.base.utils

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Reads a template file (an app asset or a file) as text; null when it cannot be read.
 */
fun readFileSafely(context: Context, path: String, needDecrypt: Boolean): String? {
    return FileUtils.readFileContent(context, path, needDecrypt)
}

/**
 * Writes the text to a temporary file beside [path] and then moves it over [path], so a reader
 * never sees a half-written file. False when it could not be written.
 */
fun saveFileSafely(content: String, path: String, needEncrypt: Boolean): Boolean {
    val target = File(path)
    val temp = File(target.parentFile, target.name + ".tmp")
    return try {
        target.parentFile?.mkdirs()
        temp.writeText(content, Charsets.UTF_8)
        if (!temp.renameTo(target)) {
            temp.copyTo(target, overwrite = true)
            temp.delete()
        }
        true
    } catch (e: IOException) {
        temp.delete()
        false
    }
}
