/*
 * Reads a text asset into one string and returns an empty string if opening or reading throws
 * IOException.
 */
package com.cydelor.plutussdk.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal object AssetReader {

    fun readAsset(context: Context, path: String): String {
        var result : String
        try {
            val sb = StringBuilder()
            val buffer = BufferedReader(InputStreamReader(context.assets.open(path)))
            do  {
                // readLine strips line terminators and nothing is put back, so an asset holding
                // "a\nb" is returned as "ab".
                val line = buffer.readLine() ?: break
                sb.append(line)
            }
            while (true)
            result = sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            result = ""
        }
        return result
    }

}
