/*
 * Keeps the two resource roots in a lazy singleton, always stored with a trailing separator so
 * lookups can append "<typeId>/<name>" by plain string concatenation. Store.init fills in
 * whichever root the app has not set yet. Store's lookups return "" or null when nothing is found.
 * The remote lookup also asks ResourceStateManager for the saved download state, so a downloaded
 * folder only counts once its unpacking has finished.
 */
package com.calnonex.res.component

import android.content.Context
import com.calnonex.component.base.component.res.LocalResource
import com.calnonex.component.base.component.res.ResourceDownloadState
import java.io.File

/**
 * Where resources live on the device: the local root (resources shipped in assets and copied out)
 * and the download root (resources fetched from the server), each with one folder per resource
 * type id: <root><typeId>/<resName>/ (a font is the file <root><typeId>/<fontName>).
 */
class ResourcePaths private constructor() {

    companion object {
        val instance: ResourcePaths by lazy { ResourcePaths() }
    }

    /**
     * Empty until a setter or Store.init runs. With an empty root, every path Store builds is
     * relative.
     */
    private var localRoot = ""
    private var downloadRoot = ""
    private val store = Store()

    fun store(): Store = store

    fun setLocalRoot(path: String) {
        localRoot = withSeparator(path)
    }

    fun setDownloadRoot(path: String) {
        downloadRoot = withSeparator(path)
    }

    fun rootPath(): String = localRoot

    fun downloadRootPath(): String = downloadRoot

    /**
     * For example, "/files/res/local" becomes "/files/res/local/", while a path that already ends
     * in the separator is kept as is.
     */
    private fun withSeparator(path: String) = if (path.endsWith(File.separator)) path else path + File.separator

    /**
     * An inner class, so it reads and sets the outer roots directly.
     */
    inner class Store {

        // Roots not set by the app default to folders under filesDir.
        fun init(context: Context) {
            val base = context.filesDir.absolutePath + File.separator + "res" + File.separator
            // Only fills a root that is still empty, so a root set before init wins, and a setter
            // called after init still replaces it.
            if (localRoot.isEmpty()) setLocalRoot(base + "local")
            if (downloadRoot.isEmpty()) setDownloadRoot(base + "download")
        }

        // Copies the assets folder assetsPath (recursively) into targetDir.
        fun copyAssets(context: Context, assetsPath: String, targetDir: String) {
            val assets = context.assets
            // A null listing ends the copy silently. A path with no children is treated as a file
            // and copied whole to targetDir.
            val children = assets.list(assetsPath) ?: return
            if (children.isEmpty()) {
                val target = File(targetDir)
                target.parentFile?.mkdirs()
                assets.open(assetsPath).use { input -> target.outputStream().use { input.copyTo(it) } }
                return
            }
            File(targetDir).mkdirs()
            // Asset paths always join with "/", while target paths use the platform separator.
            // Each child recurses, so a nested folder copies down to its files.
            children.forEach { copyAssets(context, "$assetsPath/$it", withSeparator(targetDir) + it) }
        }

        fun getLocalPath(context: Context, resTypeId: Int, resName: String): String {
            val folder = File(localRoot + resTypeId + File.separator + resName)
            // Gives the folder with a trailing separator, or "" when it is absent, so callers test
            // isEmpty rather than null.
            return if (folder.exists()) folder.absolutePath + File.separator else ""
        }

        // A downloaded resource counts only once it is unpacked.
        fun getRemotePath(context: Context, resTypeId: Int, resName: String): String {
            val folder = File(downloadRoot + resTypeId + File.separator + resName)
            // The state is looked up by resName alone, from what ResourceStateManager saved.
            val state = ResourceStateManager.instance.manager().getResourceState(context, resName)
            return if (folder.exists() && state?.state == ResourceDownloadState.ZIP_SUCCESS) {
                folder.absolutePath + File.separator
            } else {
                ""
            }
        }

        fun getRemoteFontPath(context: Context, resTypeId: Int, fontName: String): String {
            val file = File(downloadRoot + resTypeId + File.separator + fontName)
            // A font must be a regular file, and unlike the folder lookups its path has no
            // trailing separator.
            return if (file.isFile) file.absolutePath else ""
        }

        /**
         * Only builds the path; it does not check that the file exists.
         */
        fun getGroupJsonPath(resTypeId: Int, fileName: String): String =
            localRoot + resTypeId + File.separator + fileName

        fun getLocalResource(resTypeId: Int, resName: String): LocalResource? {
            val folder = File(localRoot + resTypeId + File.separator + resName)
            if (!folder.isDirectory) return null
            return localResource(resTypeId, folder)
        }

        /**
         * Gives null when the type folder is missing or cannot be listed, and an empty list when
         * it has no subfolders. Plain files are skipped.
         */
        fun getLocalResourceList(resTypeId: Int): List<LocalResource>? =
            File(localRoot + resTypeId).listFiles()?.filter { it.isDirectory }?.sortedBy { it.name }
                ?.map { localResource(resTypeId, it) }

        // Names of the resources of this type downloaded so far.
        fun getRemoteResGroupList(resTypeId: Int): List<String>? =
            File(downloadRoot + resTypeId).listFiles()?.filter { it.isDirectory }?.map { it.name }?.sorted()

        /**
         * The folder name serves as both the name and the show name.
         */
        private fun localResource(resTypeId: Int, folder: File) = LocalResource().apply {
            resName = folder.name
            resShowName = folder.name
            this.resTypeId = resTypeId
            path = folder.absolutePath + File.separator
        }
    }
}
