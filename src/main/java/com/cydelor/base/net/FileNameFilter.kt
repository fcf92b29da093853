/*
 * Filename filter that accepts only names starting with the given prefix; a null name throws.
 */
package com.cydelor.base.net

import java.io.File
import java.io.FilenameFilter

internal class FileNameFilter(private val prefix:String):
            FilenameFilter {
        override fun accept(dir: File?, name: String?): Boolean {
            return name!!.startsWith(prefix)
        }
    }
