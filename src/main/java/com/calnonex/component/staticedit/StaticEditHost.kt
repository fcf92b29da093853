/*
 * Defines a host contract for static template editing: implementers supply the edit directory,
 * context, config, root view and callback, and the default methods build on them. The path
 * builders and saveMaskIfNeeded start from getRootDir, which fills in the edit dir on first use.
 * Path builders name files after the bitmap's id, so the same bitmap maps to the same file and
 * saveMaskIfNeeded can reuse an earlier save; without an id a timestamp is used. saveLayout
 * rewrites layout.json from the root view's cells, and the draw and copy helpers change bitmaps
 * and files in place.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.IProperty
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.utils.BitmapIdUtils
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.PropertyTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import com.calnonex.component.staticedit.param.EditParamStore
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

interface StaticEditHost {
    fun getEditDir(): String?
    fun setEditDir(dir: String?)
    fun getBmpEdit(): AbsBmpEdit
    fun getContext(): Context?
    fun getUiScope(): CoroutineScope
    fun getEditParam(): EditParamStore

    fun getCellViewViaLayerId(layerId: String): IStaticCellView?

    fun isReady(): Boolean

    fun getRootView(): StaticModelRootView?

    fun getConfig(): IStaticEditConfig?

    fun getCallback(): IStaticEditCallback?

    // Falls back to <filesDir>/edit/ when no edit dir has been set yet
    fun getRootDir(): String? {
        if (!getEditDir().isNullOrEmpty()) {
            return getEditDir()
        }
        // Without a context no directory can be derived and null is returned.
        val context = getContext() ?: return null
        // The fallback is stored through setEditDir, so later calls return it directly; it ends in
        // a slash, which matters because the path builders append file names with no separator.
        setEditDir(context.filesDir.absolutePath + "/edit/")
        return getEditDir()
    }

    fun saveMaskIfNeeded(maskBitmap: Bitmap): String? {
        var savePath:String? = null
        // With no root dir this returns null without saving anything.
        getRootDir()?: return savePath.also { savePath = it }
        // The mask path is derived from the bitmap id, so a mask saved earlier for the same bitmap
        // is found here and not written again.
        val desFile = getThumbMaskPath(maskBitmap)
        if (desFile.isNotEmpty() && File(desFile).exists()) {
            Log.d("edit_param", "mask bmp has been saved before: $desFile")
            savePath = desFile
        } else {
            // savePath is set to the target path whatever saveBitmapFile returns.
            saveBitmapFile(maskBitmap, desFile)
            savePath = desFile
        }
        return savePath
    }

    fun loadMaskBitmap(cellView: IStaticCellView): Bitmap? {
        var result: Bitmap? = null
        val maskBitmapPath: String? = cellView.getMaskBitmapPath()
        // A null or empty mask path yields null without touching storage.
        if (!TextUtils.isEmpty(maskBitmapPath)) {
            result =
                StaticModelUtil.loadBitmap(cellView.context, maskBitmapPath)
        }
        return result
    }

    /**
     * Rebuilds the layers of <rootPath>/layout.json: each cell's layer except those whose id
     * contains "_ref", in cell order, followed by the file's existing layers that match a dynamic
     * text view's layer id, then writes the file back. Returns quietly when there is no config or
     * root view.
     */
    fun saveLayout() {
        val config = getConfig()?: return
        val cells = getRootView()?.getModelCells() ?: return
        val layoutFilePath = config.rootPath + "/layout.json"
        // Adapters are registered for the four interface types so Gson can handle them both when
        // parsing and when writing.
        val gson = GsonBuilder().run {
            registerTypeAdapter(IRef::class.java, RefTypeAdapter())
            registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
            registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
            registerTypeAdapter(IProperty::class.java, PropertyTypeAdapter())
            this
        }.create()
        val context = config.context.applicationContext
        val resultJson = FileUtils.readTextFile(context, layoutFilePath, true)
        // Text layers are taken from this parsed copy, so they keep their saved form rather than
        // being rebuilt from cells.
        val layout = gson.fromJson(resultJson, Layout::class.java)
        val newLayerList: MutableList<Layer> = ArrayList()
        if (getRootView()?.getDyTextViews()?.isNotEmpty() == true) {
            getRootView()?.getDyTextViews()?.let {
                for (textView in it) {
                    // A text view whose layer id is not in the file is skipped; a layer matched by
                    // two views is added twice.
                    val layer = layout.layers.find { it.id == textView?.getLayerId() }
                    layer?.let {
                        newLayerList.add(it)
                    }
                }
            }
        }
        val newLayerFlowList: MutableList<Layer> = ArrayList()
        for (cell in cells) {
            val layer = cell.layer
            if (layer.id!!.contains("_ref")) {
                continue
            }
            // The cell layer is cast to the Layer bean so it fits the Gson model.
            newLayerFlowList.add(layer as Layer)
        }
        for (layer in newLayerList) {
            newLayerFlowList.add(layer)
        }
        // Clearing and refilling keeps the parsed Layout object and its other fields, changing
        // only the layer list.
        layout.layers.clear()
        layout.layers.addAll(newLayerFlowList)
        val newJsonStr = gson.toJson(layout, Layout::class.java)
        LogUtil.logD("edit_param", "newJsonStr: $newJsonStr")
        FileUtils.writeTextFile(newJsonStr, layoutFilePath, true)
    }

    /**
     * Builds <root>thumb_<resId>_<layerId>_<name>_mask_<id>.png; e.g. resId "r1", layerId "L2",
     * name "hair", id "x9" gives thumb_r1_L2_hair_mask_x9.png. Returns "" when there is no root
     * dir.
     */
    fun getMaskPath(resId: String, layerId: String, bitmap: Bitmap, name: String): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        // Without a bitmap id the current millisecond time takes its place, so the name changes on
        // each call and no earlier file is reused.
        val destFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_" + resId + "_" + layerId + "_" + name + "_mask_" + "${System.currentTimeMillis()}" + ".png"
        }else {
            rootPath + "thumb_" + resId + "_" + layerId + "_" + name + "_mask_" + bitmapId + ".png"
        }
        return destFile
    }

    /**
     * Same scheme as getMaskPath with _source_ and a .jpg extension, so saveBitmap writes it as
     * JPEG.
     */
    fun getSourcePath(resId: String, layerId: String, bitmap: Bitmap, name: String): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        val destFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_" + resId + "_" + layerId + "_" + name + "_source_" + "${System.currentTimeMillis()}" + ".jpg"
        }else {
            rootPath + "thumb_" + resId + "_" + layerId + "_" + name + "_source_" + bitmapId + ".jpg"
        }
        return destFile
    }

    /**
     * Keyed only by bitmap id, not by resource or layer; saveMaskIfNeeded uses it to detect an
     * earlier save.
     */
    fun getThumbMaskPath(bitmap: Bitmap): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        val destFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_mask_" + "${System.currentTimeMillis()}" + ".png"
        }else {
            rootPath + "thumb_mask_" + bitmapId + ".png"
        }
        return destFile
    }

    /**
     * The timestamp form is joined to layerId with no underscore, while the id form adds one, e.g.
     * thumb_aigc_p2_1_r1_L2_x9.png.
     */
    fun getAigcPath(resId: String, layerId: String, bitmap: Bitmap): String {
        val rootPath = getRootDir() ?: return ""
        val genId = BitmapIdUtils.getBitmapId(bitmap).takeIf { !it.isNullOrBlank() }
        val destFile = if (genId == null) {
            rootPath + "thumb_aigc_p2_1_" + resId + "_" + layerId + "${System.currentTimeMillis()}" + ".png"
        }else {
            rootPath + "thumb_aigc_p2_1_" + resId + "_" + layerId + "_" + genId + ".png"
        }
        return destFile
    }

    /**
     * With an id, stName follows layerId directly, e.g. layerId "L2", stName "s", id "x9" gives
     * thumb_st_p2_1_r1_L2s_x9.png; the timestamp form leaves stName out.
     */
    fun getStResultPath(resId: String, layerId: String, bitmap: Bitmap, stName: String): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        val distFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_st_p2_1_" + resId + "_" + layerId + "${System.currentTimeMillis()}" + ".png"
        }else {
            rootPath + "thumb_st_p2_1_" + resId + "_" + layerId + "" + stName + "_" + bitmapId + ".png"
        }
        LogUtil.logD("edit_param", "getSTResultPath：$distFile")
        return distFile
    }

    /**
     * Names an .mp4 output from resId, layerId, modId and the bitmap id, with the same timestamp
     * fallback as the image paths.
     */
    fun getFaceDriverPath(
        resId: String,
        layerId: String,
        bitmap: Bitmap,
        modId: String
    ): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        val destFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_tencent_face_driver_p2_1_" + resId + "_" + layerId + "_" + modId + "${System.currentTimeMillis()}" + ".mp4"
        }else {
            rootPath + "thumb_tencent_face_driver_p2_1_" + resId + "_" + layerId + "_" + modId + "_" + bitmapId + ".mp4"
        }
        return destFile
    }

    /**
     * Differs from getFaceDriverPath only in the file name prefix.
     */
    fun getFaceFusionPath(
        resId: String,
        layerId: String,
        bitmap: Bitmap,
        modId: String
    ): String {
        val rootPath = getRootDir() ?: return ""
        val bitmapId = BitmapIdUtils.getBitmapId(bitmap)
        val destFile = if (bitmapId.isNullOrBlank()) {
            rootPath + "thumb_tencent_face_fusion_p2_1_" + resId + "_" + layerId + "_" + modId + "${System.currentTimeMillis()}" + ".mp4"
        }else {
            rootPath + "thumb_tencent_face_fusion_p2_1_" + resId + "_" + layerId + "_" + modId + "_" + bitmapId + ".mp4"
        }
        return destFile
    }

    fun saveBitmapFile(bitmap: Bitmap, path: String): String {
        val file = File(path)
        // deleteOnExit only schedules removal for when the VM ends; the save below writes the file
        // now.
        file.deleteOnExit()
        return saveBitmap(path, bitmap)
    }

    /**
     * Returns the path on success and "" when the bitmap is null or recycled, there is no config,
     * or the save throws IOException or IllegalStateException.
     */
    fun saveBitmap(path: String, bitmap: Bitmap?): String {
        var result = ""
        if (bitmap != null && !bitmap.isRecycled && getConfig() != null) {
            try {
                Log.d("edit_param", "start save bmp to: $path")
                // Only a png or PNG suffix selects PNG: "a.png" is saved as PNG, while "a.jpg" or
                // "a.Png" go to JPEG.
                if (!path.endsWith("png") && !path.endsWith("PNG")) {
                    BitmapUtils.saveJPGFile(bitmap, path)
                } else {
                    BitmapUtils.savePNGToFile(bitmap, path)
                }
                result = path
            } catch (e: IOException) {
            } catch (e: IllegalStateException) {
            }
            Log.d("edit_param", "finish save bmp to: $result")
        }
        return result
    }

    /**
     * Draws update, then the optional mask, onto before itself, each scaled to before's full size,
     * and returns that same instance; before must be mutable for Canvas. A recycled update leaves
     * before unchanged.
     */
    fun drawLayers(before: Bitmap, update: Bitmap, updateMask: Bitmap?): Bitmap {
        val canvas = Canvas(before)
        val srcRect = Rect(0, 0, before.width, before.height)
        val destRect = Rect(0, 0, update.width, update.height)
        if (!update.isRecycled) {
            canvas.drawBitmap(update, destRect, srcRect, null)
            updateMask?.let {
                canvas.drawBitmap(updateMask, Rect(0, 0, updateMask.width, updateMask.height), srcRect, null)
            }
        }
        return before
    }

    /**
     * Draws bitmap over backgroundBitmap in place, stretched to its size. A null or recycled
     * overlay returns the background; a recycled background returns the overlay instead.
     */
    fun drawOverlay(backgroundBitmap: Bitmap, bitmap: Bitmap?): Bitmap {
        if (bitmap == null || bitmap.isRecycled) {
            return backgroundBitmap
        }
        if (backgroundBitmap.isRecycled) {
            return bitmap
        }

        val canvas = Canvas(backgroundBitmap)
        val srcRect = Rect(0, 0, backgroundBitmap.width, backgroundBitmap.height)
        val destRect = Rect(0, 0, bitmap.width, bitmap.height)
        if (!bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, destRect, srcRect, null)
        }
        return backgroundBitmap
    }

    /**
     * Maps 1, 2 and 3 to DISK, TRIANGLE and HEXAGONAL; null and any other value give HEART.
     */
    fun toBokehType(value: Int?): FaceSegmentView.BokehType {
        return when (value) {
            1 -> FaceSegmentView.BokehType.DISK
            2 -> FaceSegmentView.BokehType.TRIANGLE
            3 -> FaceSegmentView.BokehType.HEXAGONAL
            else -> FaceSegmentView.BokehType.HEART
        }
    }

    @Throws(IOException::class)
    fun createDirectory(targetDir: String) {
        // Missing parent directories are created too; an existing path is left alone.
        val mPath = File(targetDir)
        if (!mPath.exists()) {
            mPath.mkdirs()
        }
    }

    /**
     * Copies one file in 2048-byte chunks over NIO channels; any exception is printed and
     * swallowed, and both streams are closed in finally.
     */
    fun copyFile(sourceDir: String, targetDir: String) {
        var fileInputStream: FileInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            fileInputStream = FileInputStream(File(sourceDir))
            val inputChannel = fileInputStream.channel
            File(targetDir).apply {
                if (!this.exists()) {
                    // For a missing target isDirectory is false, so its parent dirs and an empty
                    // file are created.
                    if (isDirectory) {
                        mkdirs()
                    } else {
                        parentFile?.mkdirs()
                        createNewFile()
                    }
                }
            }
            fileOutputStream = FileOutputStream(File(targetDir))
            val outputChannel = fileOutputStream.channel
            val buffer = ByteBuffer.allocate(2048)
            while (true) {
                buffer.clear()
                val eof = inputChannel.read(buffer)
                // read returns -1 at end of stream; a read of 0 bytes also ends the loop.
                if (eof <= 0) {
                    break
                }
                // flip switches the buffer from filling to draining so write sends just the bytes
                // read.
                buffer.flip()
                outputChannel.write(buffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            runCatching { fileInputStream?.close() }
            runCatching { fileOutputStream?.close() }
        }
    }

    @Throws(IOException::class)
    fun copyDir(sourceDir: String, targetDir: String) {
        val file = File(sourceDir)
        if (!file.exists()) {
            throw FileNotFoundException("源文件不存在:${file.canonicalPath}")
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            for (f in files) {
                println(f.name)
                if (f.isFile) {
                    copyFile("${sourceDir}${File.separator}${f.name}", "${targetDir}${File.separator}${f.name}")
                } else if (f.isDirectory) {
                    createDirectory("${targetDir}${File.separator}${f.name}")
                    copyDir(
                        "${sourceDir}${File.separator}${f.name}",
                        "$targetDir${File.separator}${f.name}"
                    )
                }
            }
        } else if (file.isFile) {
            copyFile(sourceDir, "${targetDir}${File.separator}${file.name}")
        }
    }

    @Throws(IOException::class)
    fun copyPath(sourceDir: String, targetDir: String): Boolean {
        val filePath = File(sourceDir)
        return if (filePath.exists()) {
            if (filePath.isDirectory) {
                val files = filePath.listFiles()
                for (f in files) {
                    println(f.name)
                    if (f.isFile) {
                        copyFile("${sourceDir}${File.separator}${f.name}", "${targetDir}${File.separator}${f.name}")
                    } else if (f.isDirectory) {
                        createDirectory("${targetDir}${File.separator}${f.name}")
                        copyPath(
                                "${sourceDir}${File.separator}${f.name}","${targetDir}${File.separator}${f.name}")
                    }
                }
            } else if (filePath.isFile) {
                copyFile(
                    sourceDir,"${targetDir}${File.separator}${filePath.name}")
            }
            true
        } else {
            false
        }
    }
}
