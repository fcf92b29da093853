/*
 * Replaces the media of each named layer in a StaticModelRootView with targetPath and calls
 * onComplete once all of them are done. Invoking the block resets each cell it finds. It then
 * either applies targetPath directly or, when sourcePath is non-empty, extracts a frame from
 * targetPath on Dispatchers.IO, saves it as a PNG in the cache and applies that. One Ref.IntRef
 * counts finished layers across the synchronous path, the coroutines and the completion callbacks.
 * Missing cells and IO failures also count as finished.
 */
package com.calnonex.component.staticedit.view

import android.view.View
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FallbackFrameLoader
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements () -> Unit, so an instance can be passed wherever a plain callback is expected and
 * does its work only when invoked.
 */
internal class LayerUpdateBlock(
    private val layerNames: List<String>?,
    private val onComplete: (() -> Unit)?,
    private val rootView: StaticModelRootView,
    private val sourcePath: String?,
    private val targetPath: String,
    private val anchorView: View
) : () -> Unit {
    override fun invoke() {
        val layerSize = layerNames?.size ?: 0
        // A null or empty layerNames completes at once, so onComplete never waits on a counter
        // that could not reach its target.
        if (layerSize == 0) {
            onComplete?.invoke()
            return
        }
        // shared by all layers; onComplete runs once every layer has been handled
        val realLoadSize = Ref.IntRef()
        layerNames?.forEach { layerName ->
            val targetCell = this.rootView.findCellView(layerName)
            // A name with no cell still counts as handled. For example, with 3 names and one
            // missing, the counter starts at 1 and the other two cells' callbacks bring it to 3.
            if (targetCell == null) {
                realLoadSize.element++
                if (realLoadSize.element == layerSize) {
                    onComplete?.invoke()
                }
                return@forEach
            }

            val originElement = targetCell.getStaticElement()
            // The stored location constraint is cleared and the cell is reset before any new media
            // is attached.
            originElement.lastLocationConstraint = null
            rootView.resetCellView(targetCell)
            if (!sourcePath.isNullOrEmpty()) {
                // Named by current time plus a random id, e.g.
                // cacheDir + "/video_thumb/" + millis + "_" + uuid + ".png".
                val thumbPath = rootView.context.cacheDir
                    .toString() + "/video_thumb/" + System.currentTimeMillis() + "_" +
                    UUID.randomUUID() + ".png"

                // refType 1 goes through applyVideoThumb. Other types run the same frame
                // extraction inline, but take the duration from anchorView's layer rather than
                // from the target cell's layer.
                if (targetCell.layer.refType == 1) {
                    rootView.coroutineScope.launch {
                        withContext(Dispatchers.IO) {
                            this@LayerUpdateBlock.applyVideoThumb(
                                rootView,
                                targetPath,
                                thumbPath,
                                originElement,
                                targetCell,
                                count = realLoadSize,
                                layerNames,
                                onComplete
                            )
                        }

                    }
                } else {
                    rootView.coroutineScope
                        .launch {
                            withContext(Dispatchers.IO) {
                                try {
                                    val bitmap = FallbackFrameLoader.loadFrame(
                                        rootView.context,
                                        targetPath,
                                        (anchorView as StaticModelCellView).layer.duration
                                    )
                                    if (bitmap != null) {
                                        BitmapUtils.saveBitmap(bitmap, thumbPath)
                                        // Recycled right after saving, since only the PNG file is
                                        // used from here on.
                                        bitmap.recycle()
                                    }
                                    // Element updates and the counter increment are posted back to
                                    // rootView's coroutine scope instead of running in the IO
                                    // context.
                                    rootView.coroutineScope.launch {
                                        originElement.localImageTargetPath = thumbPath
                                        originElement.localImageSrcPath = thumbPath
                                        originElement.engineImgPath = null
                                        targetCell.addMediaElement(originElement) {
                                            realLoadSize.element++
                                            if (realLoadSize.element == layerSize) {
                                                onComplete?.invoke()
                                            }
                                        }
                                    }

                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    // A failed frame save still counts the layer as handled, so
                                    // one bad file does not hold back onComplete.
                                    rootView.coroutineScope.launch {
                                        realLoadSize.element++
                                        if (realLoadSize.element == layerSize) {
                                            onComplete?.invoke()
                                        }
                                    }
                                }
                            }
                        }
                }
            } else {
                // Without a sourcePath, targetPath itself becomes both local image paths.
                originElement.localImageTargetPath = targetPath
                originElement.localImageSrcPath = targetPath
                originElement.engineImgPath = null
                // Completion for this path is counted by LayerCompletionCallback, which receives
                // the shared counter, the name list and onComplete.
                targetCell.addMediaElement(
                    originElement,
                    LayerCompletionCallback(
                        realLoadSize,
                        layerNames,
                        onComplete
                    )
                )
            }
        }
    }

    /** Extracts a thumbnail for the cell's media and applies it to the element on the root view's scope. */
    private fun applyVideoThumb(
        rootView: StaticModelRootView,
        mediaPath: String,
        thumbPath: String,
        element: IStaticElement,
        cell: StaticModelCellView,
        count: Ref.IntRef,
        layerNames: List<String>?,
        onComplete: (() -> Unit)?
    ) {
        try {
            // Runs inside withContext(Dispatchers.IO) from invoke, so the frame decode and file
            // write stay off the scope's own dispatcher.
            val bitmap = FallbackFrameLoader.loadFrame(rootView.context, mediaPath, cell.layer.duration)
            if (bitmap != null) {
                BitmapUtils.saveBitmap(bitmap, thumbPath)
                bitmap.recycle()
            }
            rootView.coroutineScope.launch {
                element.localImageTargetPath = thumbPath
                element.localImageSrcPath = thumbPath
                element.engineImgPath = null
                cell.addMediaElement(element) {
                    count.element++
                    if (count.element == layerNames?.size) {
                        onComplete?.invoke()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            rootView.coroutineScope.launch {
                count.element++
                if (count.element == layerNames?.size) {
                    onComplete?.invoke()
                }
            }
        }
    }
}
