/*
 * Declares a resolve-and-write file API whose two methods throw NullPointerException on every
 * call.
 */
package com.lanrovo.videobase.util

import java.io.File

class FileStore {
    fun resolveFile(parent: String, child: String): File {
        throw NullPointerException()
    }

    fun writeFile(content: String, file: File) {
        throw NullPointerException()
    }
}
