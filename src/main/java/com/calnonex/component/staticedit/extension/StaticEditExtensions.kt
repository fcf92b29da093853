/*
 * Extends the static edit component with layer swapping and touch handling. A swap request from
 * the touch view goes through replaceLayerImage. First swapLayers exchanges bitmaps, element data
 * and edit parameters between the two cells. Then swapLayerMaps moves the per-layer entries of
 * actionResults, layerFlags and layerIndexMap to match, and the callback is told at the start and
 * at the finish. addTouchView creates the touch view, sets its swap and delete flags from config,
 * and routes its events to the component's callback. findLayerCellView maps a touch point to the
 * cell under it.
 */
package com.calnonex.component.staticedit.extension

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.ILayerCellView
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.LayerInteractionHandler
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.text.component.widget.DynamicTextView

/**
 * Returns without changes when rootView is null, when both ids are equal, or when either cell view
 * cannot be found.
 */
fun StaticEditComponent.swapLayers(layerId: String, targetLayerId: String) {
    if (rootView == null) return
    if (layerId == targetLayerId) {
        return
    }
    val cellView1 = rootView?.findCellView(layerId) ?: return
    val cellView2 = rootView?.findCellView(targetLayerId) ?: return
    // Captured from cellView2 before anything is swapped, while it still reflects the second
    // cell's original content. It decides below whether cellView2 binds element2 again.
    val view1Filled = cellView2.isViewFilled()
    // cellView1's P2 bitmap is held here so that cellView2 can receive it later, after cellView1's
    // bitmap has been overwritten.
    val tempBitmap = cellView1.getP2Bitmap()
    cellView1.setP2Bitmap(cellView2.getP2Bitmap())
    val element1 = cellView1.getStaticElement()
    val element2 = cellView2.getStaticElement()
    element1.swapElements(element2)
    // The stroke paths have now been exchanged. An empty path clears the cell's stroke bitmap;
    // otherwise getStrokeBitmap is called and its return value is discarded.
    if (element2.strokeImgPath.isNullOrEmpty()) {
        cellView2.setStrokeBitmap(null)
    } else {
        cellView2.getStrokeBitmap()
    }
    if (element1.strokeImgPath.isNullOrEmpty()) {
        cellView1.setStrokeBitmap(null)
    } else {
        cellView1.getStrokeBitmap()
    }

    // Applies the same swap, by layer id, to editParam.
    editParam.swapLayers(layerId, targetLayerId)

    cellView1.resizeImageTo(cellView1.getWidth(), cellView1.getHeight())

    // element2 is bound to cellView2 again only when the second cell was not filled before the
    // swap.
    if (view1Filled.not()) {
        cellView2.bindElement(element2)
    }
    // cellView2 receives cellView1's original P2 bitmap and is then resized to its own size.
    cellView2.setP2Bitmap(tempBitmap)
    cellView2.resizeImageTo(cellView2.getWidth(), cellView2.getHeight())
    cellView1.reloadLayers()
}

/**
 * Each map's two values are removed before either is reinserted, so an absent entry moves as an
 * absence. For example, if only the first id has an action result, after the call the second id
 * holds it and the first id has none. With equal ids the entry is removed and then put back
 * unchanged.
 */
fun StaticEditComponent.swapLayerMaps(firstLayerId: String, secondLayerId: String) {
    val firstActionResult = actionResults.remove(firstLayerId)
    val secondActionResult = actionResults.remove(secondLayerId)
    if (firstActionResult != null) {
        actionResults[secondLayerId] = firstActionResult
    }
    if (secondActionResult != null) {
        actionResults[firstLayerId] = secondActionResult
    }

    val firstPendingState = layerFlags.remove(firstLayerId)
    val secondPendingState = layerFlags.remove(secondLayerId)
    if (firstPendingState != null) {
        layerFlags[secondLayerId] = firstPendingState
    }
    if (secondPendingState != null) {
        layerFlags[firstLayerId] = secondPendingState
    }

    val firstLayerIndex = layerIndexMap.remove(firstLayerId)
    val secondLayerIndex = layerIndexMap.remove(secondLayerId)
    if (firstLayerIndex != null) {
        layerIndexMap[secondLayerId] = firstLayerIndex
    }
    if (secondLayerIndex != null) {
        layerIndexMap[firstLayerId] = secondLayerIndex
    }
}

fun StaticEditComponent.addTouchView(touchLayout: ViewGroup, context: Context) {
    touchView = EditTouchView(context)
    if (config != null) {
        // Left at the view's default when config is null. For example, tCategory 85 enables
        // swapping and 90 does not.
        touchView?.supportedSwap = config!!.tCategory in 80..89
    }
    touchView?.visibility = View.VISIBLE
    touchView?.isEnabled = true
    // Deleting needs both canDel set to true and isCategory80To89(); a null config gives false.
    touchView?.delEnable = config?.canDel == true && isCategory80To89()
    touchView?.mTouchCallback = (object : LayerInteractionHandler {
        override fun notifyLayerChanged(layerId: String) {
            callback?.clickEmptyCellToAddImg(layerId)
        }

        override fun replaceLayerImage(firstId: String, secondId: String) {
            callback?.startHandleEffect()

            // The view-level swap runs before the map swap, and finisSwapLayers is reported only
            // after both. If swapLayers returns early because the ids are equal, swapLayerMaps
            // still runs and leaves the maps as they were.
            swapLayers(firstId, secondId)
            swapLayerMaps(firstId, secondId)
            callback?.finisSwapLayers(firstId, secondId)
        }

        override fun removeLayer(layerId: String) {
            this@addTouchView.deleteLayer(layerId)
            callback?.deleteCellImg(layerId)
        }

        override fun selectLayer(layerId: String) {
            callback?.editAbleMediaLayerClicked(layerId)
        }

        // Compares the event's x and y directly with each cell's left, top, right and bottom,
        // edges included. The result is correct only when the cells and the touch view share one
        // origin. Every model cell is cast to StaticModelCellView and every text view to
        // DynamicTextView.
        override fun findLayerCellView(event: MotionEvent): ILayerCellView? {
            val list = mutableListOf<Any>()
            rootView?.getModelCells()?.forEach { cellView ->
                val cellViewCast = cellView as StaticModelCellView
                if (event.x >= cellViewCast.left && event.x <= cellViewCast.right &&
                    event.y >= cellViewCast.top && event.y <= cellViewCast.bottom
                ) {
                    LogUtil.log("edit_param", "childView Type ${cellView.getViewType()}")
                    if (cellView.getViewType() == CellTypeEnum.FRONT.viewType) {
                        LogUtil.log("edit_param", "Target Cell LayerID ${cellView.getLayerId()}")
                        list.add(cellView)
                    }
                }
            }
            // A hit on a front cell takes priority: text views are scanned only when no front cell
            // contains the point.
            if (list.isNotEmpty()) {
                return list.last() as ILayerCellView
            }

            rootView?.getDyTextViews()?.forEach { cellView ->
                val cellViewCast = cellView as DynamicTextView
                if (event.x >= cellViewCast.left && event.x <= cellViewCast.right &&
                    event.y >= cellViewCast.top && event.y <= cellViewCast.bottom
                ) {
                    LogUtil.log("edit_param", "childView Type ${cellViewCast.getViewType()}")
                    if (cellViewCast.getViewType() == CellTypeEnum.DYTEXT.viewType) {
                        LogUtil.log("edit_param", "Target Cell LayerID ${cellViewCast.getLayerId()}")
                        list.add(cellViewCast)
                    }
                }
            }
            if (list.isEmpty()) {
                return null
            }
            // When several hits overlap, the last hit in iteration order is returned.
            return list.last() as ILayerCellView
        }

    })
    touchLayout?.addView(touchView)
}
