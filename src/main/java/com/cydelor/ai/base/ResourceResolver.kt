/*
 * Lets callers test whether a path is acceptable and map it to another string.
 */
package com.cydelor.ai.base

interface ResourceResolver {
    fun isValidPath(path: String): Boolean
    fun resolvePath(path: String): String
}
