/*
 * Builds, reads and exports story configurations for the static edit component. createStoryGson
 * supplies the Gson set-up that every read and write here uses, so the interface-typed fields of a
 * story can be turned to and from JSON. buildStoryConfig and buildStoryConfigSkippingRef gather
 * the root view's current cells into a StoryStaticEditConfig, while parseMyStoryConfig reads a
 * saved story on the IO dispatcher. exportStory copies the project folder, thumbnail, background
 * music and edit images into a story folder and writes my_story.json there, pointing the config's
 * root paths at that folder only while it works.
 */
package com.calnonex.component.staticedit.extension

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.cydelor.common.utils.FileUtils
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.utils.BitmapSaver
import com.calnonex.component.base.utils.FileReadUtils
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.bean.StoryStaticEditConfig
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.LayerTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticConstraintDetailTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticConstraintTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticElementTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StoryStaticEditConfigTypeAdapter

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes a new Gson on each call. The text, sticker and music adapters are found by class name
 * through loadClassByName and built with newInstance, so those classes must be loadable when this
 * runs or the call throws. Special float values such as NaN and Infinity are written instead of
 * rejected.
 */
fun createStoryGson(component: StaticEditComponent): Gson = GsonBuilder()
    .serializeSpecialFloatingPointValues()
    .registerTypeAdapter(IStoryConfig::class.java, StoryStaticEditConfigTypeAdapter())
    .registerTypeAdapter(IRef::class.java, RefTypeAdapter())
    .registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
    .registerTypeAdapter(ILayer::class.java, LayerTypeAdapter())
    .registerTypeAdapter(IStaticConstraintDetail::class.java, StaticConstraintDetailTypeAdapter())
    .registerTypeAdapter(IStaticConstraint::class.java, StaticConstraintTypeAdapter())
    .registerTypeAdapter(IStaticElement::class.java, StaticElementTypeAdapter())
    .registerTypeAdapter(
        IDynamicTextConfig::class.java,
        component.loadClassByName("com.calnonex.text.component.typeadapter.DynamicTextTypeAdapter")
            .newInstance()
    )
    .registerTypeAdapter(
        IStickerConfig::class.java,
        component.loadClassByName("com.calnonex.sticker.component.StickerTypeAdapter")
            .newInstance()
    )
    .registerTypeAdapter(
        IMusicConfig::class.java,
        component.loadClassByName("com.cydelor.slideplayer.module.music.typeadapter.MusicConfigTypeAdapter")
            .newInstance()
    )
    .create()

fun buildStoryConfig(component: StaticEditComponent): IStoryConfig? {
    // With no root view there are no cells to read, so null is returned rather than an empty
    // config.
    if (component.getRootView() == null) {
        return null
    }
    // The refresh runs before the cells are read, and the elements list keeps the order
    // getModelCells returns.
    component.getRootView()!!.refreshCells()
    val modelCells = component.getRootView()!!.getModelCells()
    val elements =
        modelCells.map { it.staticElement }
    val config = StoryStaticEditConfig()
    config.elements = elements
    config.bgColor = component.getBgColor()
    component.getConfig()?.let { staticEditConfig ->
        config.rootPath = staticEditConfig.rootPath
        // For a story reopened from My Story, the template id is read from the saved story JSON at
        // staticEditStoryPath, parsed with the same Gson set-up, not from the edit config.
        if (staticEditConfig.isFromMyStory) {
            val myStoryConfig = createStoryGson(component).fromJson(
                FileReadUtils.readFileAsString(
                    staticEditConfig.context.applicationContext,
                    staticEditConfig.staticEditStoryPath,
                ),
                IStoryConfig::class.java
            )
            config.templateId = myStoryConfig.templateId
        } else {
            config.templateId = staticEditConfig.templateId
        }
    }
    return config
}

fun buildStoryConfigSkippingRef(component: StaticEditComponent): IStoryConfig? {
    if (component.getRootView() == null) {
        return null
    }
    component.getRootView()!!.refreshCells()
    val modelCells = component.getRootView()!!.getModelCells()
    // Cells whose layer id ends with "_ref" are left out: a layer "bg_ref" is dropped while "bg"
    // is kept. Everything else matches buildStoryConfig.
    val elements =
        modelCells.filter { !it.getLayerId().endsWith("_ref") }
            .map { it.staticElement }
    val config = StoryStaticEditConfig()
    config.elements = elements
    config.bgColor = component.getBgColor()
    component.getConfig()?.let { staticEditConfig ->
        config.rootPath = staticEditConfig.rootPath
        if (staticEditConfig.isFromMyStory) {
            val myStoryConfig = createStoryGson(component).fromJson(
                FileReadUtils.readFileAsString(
                    staticEditConfig.context.applicationContext,
                    staticEditConfig.staticEditStoryPath,
                ),
                IStoryConfig::class.java
            )
            config.templateId = myStoryConfig.templateId
        } else {
            config.templateId = staticEditConfig.templateId
        }
    }
    return config
}

suspend fun parseMyStoryConfig(
    component: StaticEditComponent,
    staticEditConfig: IStaticEditConfig
): IStoryConfig? {
    // A JsonParseException is printed and gives a null result; other exceptions are not caught
    // here.
    return withContext(Dispatchers.IO) {
        val gson = createStoryGson(component)
        val myStoryConfig = FileReadUtils.readFileAsString(
            staticEditConfig.context.applicationContext,
            staticEditConfig.staticEditStoryPath,
        )
        var config: IStoryConfig? = null
        try {
            config = gson.fromJson(myStoryConfig, IStoryConfig::class.java)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        config
    }
}

/**
 * Returns the JSON text written to my_story.json, or null when storyDir or config is null or when
 * the thumbnail step fails.
 */
@Throws(IOException::class)
fun exportStory(component: StaticEditComponent, storyDir: String?, config: IStoryConfig?): String? {
    var myStoryInfo: String? = null
    if (storyDir != null && config != null) {
        val jsonPath = storyDir.toString() + File.separator + "my_story.json"
        val thumbPath = storyDir.toString() + File.separator + "template_thumb.jpg"
        val bgMusicPath = storyDir.toString() + File.separator + "template.aac"
        config.jsonPath = jsonPath

        val file = File(storyDir)
        if (!file.exists()) {
            file.mkdirs()
        }

        // config.rootPath must be set, or the !! throws; the whole folder under it is copied into
        // storyDir before any other step.
        val oldRootPath = config.rootPath!!
        component.copyDir(oldRootPath, storyDir)
        val sourceRootPath = config.rootPath
        // The config and every element point at storyDir only while the helpers run and the JSON
        // is written, so the saved story refers to the export folder; both branches below restore
        // sourceRootPath. Paths the helpers change (thumbnailPath, the music filePath,
        // localImageTargetPath) are not restored.
        config.rootPath = storyDir

        val oldElements = config.elements?.toList() ?: emptyList()
        for (oldElement in oldElements) {
            oldElement.rootPath = storyDir
        }
        // All three helpers run before the check. Only saveThumbnail can return false, and then no
        // JSON is written.
        val thumbnailPathSuccess = saveThumbnail(thumbPath, config)
        val musicPathSuccess = copyMusicFile(component, bgMusicPath, config)
        val localImagePathSuccess = copyLocalImages(component, storyDir, config)
        if (thumbnailPathSuccess && musicPathSuccess && localImagePathSuccess) {
            myStoryInfo = writeStoryJson(component, jsonPath, config)
            config.rootPath = sourceRootPath
            val finalElements = config.elements?.toList() ?: emptyList()
            for (finalElement in finalElements) {
                finalElement.rootPath = sourceRootPath
            }
        } else {
            config.rootPath = sourceRootPath
            val finalElements = config.elements?.toList() ?: emptyList()
            for (finalElement in finalElements) {
                finalElement.rootPath = sourceRootPath
            }
        }
    }
    return myStoryInfo
}

private fun writeStoryJson(
    component: StaticEditComponent,
    jsonPath: String,
    config: IStoryConfig
): String {
    val myStoryInfo = createStoryGson(component).toJson(config)
    FileUtils.writeStringToFile(jsonPath, myStoryInfo)
    return myStoryInfo
}

private fun copyMusicFile(
    component: StaticEditComponent,
    bgMusicPath: String,
    config: IStoryConfig
): Boolean {
    val musicConfig = config.musicConfig
    // The file is copied only when its folder ends with "files": "/a/files/song.aac" gives folder
    // "/a/files", is copied to template.aac and filePath is pointed there, while
    // "/a/files/music/song.aac" is left alone. The result is always true.
    if (musicConfig != null && musicConfig.filePath?.contains("/") == true) {
        val musicPath =
            musicConfig.filePath?.substring(0, musicConfig.filePath?.lastIndexOf("/") ?: 0)
        if (musicPath != null && musicPath.endsWith("files") && musicPath.contains("/")) {
            if (!TextUtils.isEmpty(musicConfig.filePath) &&
                File(musicConfig.filePath!!).exists()
            ) {
                FileUtils.copyFile(musicConfig.filePath, bgMusicPath)
                musicConfig.filePath = bgMusicPath
            }
        }
    }
    return true
}

private fun copyLocalImages(
    component: StaticEditComponent,
    storyDir: String,
    config: IStoryConfig
): Boolean {
    // Every element is visited, since the lambda always returns true; a null element list also
    // gives true.
    return config.elements?.toMutableList()?.all {
        val localImageTargetPath = it.localImageTargetPath
        if (localImageTargetPath != null && localImageTargetPath.isNotEmpty()) {
            val beforePath = localImageTargetPath.substring(
                0,
                localImageTargetPath.lastIndexOf("/") + 1
            )
            val afterPath = localImageTargetPath.substring(
                localImageTargetPath.lastIndexOf("/") + 1
            )
            // Only images directly in a folder ending "files/edit/" are copied:
            // "/a/files/edit/p.png" splits into "/a/files/edit/" and "p.png", is copied to
            // storyDir/p.png, and the element then points at the copy.
            if (beforePath.endsWith("files/edit/") && beforePath.contains("/")) {
                val newPath = storyDir + File.separator + afterPath
                FileUtils.copyFile(localImageTargetPath, newPath)
                it.localImageTargetPath = newPath
            }
        }
        true
    } ?: true
}

private fun saveThumbnail(thumbPath: String, config: IStoryConfig): Boolean {
    // A missing or recycled thumbnail gives false, which makes exportStory skip the JSON; the
    // saveBitmap result itself is not checked.
    val thumbnailPathSuccess = if (config.thumbBitmap != null && !config.thumbBitmap!!.isRecycled) {
        BitmapSaver.saveBitmap(config.thumbBitmap, thumbPath)
        config.thumbnailPath = thumbPath
        true
    } else {
        false
    }
    return thumbnailPathSuccess
}
