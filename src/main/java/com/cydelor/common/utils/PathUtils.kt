package com.cydelor.common.utils

import java.security.MessageDigest
import java.util.Locale

/**
 * Names derived from template groups, styles and paths. A group's folder (under
 * files/template/) is its name lowercased with every character other than a-z, 0-9 and '_'
 * turned into '_'.
 */
object PathUtils {

    @JvmStatic
    fun toFolderName(groupName: String?): String =
        (groupName ?: "").lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_]"), "_")

    /** The folder of a group, or null for a blank group name. */
    @JvmStatic
    fun getGroupDir(groupName: String?): String? =
        if (groupName.isNullOrBlank()) null else toFolderName(groupName)

    /** Group name for display: first letter upper-cased ("pop" -> "Pop"). */
    @JvmStatic
    fun formatGroupName(groupName: String?): String =
        (groupName ?: "").replaceFirstChar { it.titlecase(Locale.getDefault()) }

    /**
     * A file-name key for [path]: the MD5 hex of the path. Returns the same instance when no key
     * can be made (null or empty path).
     */
    @JvmStatic
    fun toFileKey(path: String?): String? {
        if (path.isNullOrEmpty()) return path
        val digest = MessageDigest.getInstance("MD5").digest(path.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmField
    val helper = NameHelper()

    class NameHelper {
        /** Style name for display: '_' and '-' become spaces, words capitalised ("neon_glow" -> "Neon Glow"). */
        fun getDisplayName(styleName: String?): String? {
            if (styleName.isNullOrBlank()) return null
            return styleName.split('_', '-', ' ').filter { it.isNotEmpty() }
                .joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.getDefault()) } }
        }
    }
}
