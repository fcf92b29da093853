/*
 * Holds one share app entry: priority, display name and package names.
 */
package com.cydelor.edit.save

class ShareTarget(
    val priority: Int,
    val appName: String,
    val packageName: List<String>
)
