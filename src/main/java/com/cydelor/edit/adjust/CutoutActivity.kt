/*
 * Runs a manual cut-out edit of one static-edit layer. onCreate wires the toolbar and tool
 * buttons, fetches the layer's bitmap and hands a SegmentConfig to the segment component, which
 * answers through the ISegmentCallback methods here. conditionReady attaches the component's view
 * and starts segmentation of the bitmap. Each finished stroke refreshes undo and redo, and
 * saveEditResult passes the component's bitmaps to the static-edit component before the screen
 * closes.
 */
package com.cydelor.edit.adjust

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.segment.ISegmentCallback
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.cydelor.base.BaseEditActivity
import com.cydelor.edit.EditIds
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.R
import com.cydelor.edit.databinding.LabelItemBinding
import com.cydelor.facesegment.CloudAlgoManager

/**
 * Touches up a layer's cut-out by hand (AdjustActivity, extra cutout_edit_layer_id): the segment
 * component's view shows the layer's picture, the brush adds to the cut-out and the eraser takes
 * from it, with undo and redo. Done saves the result to the layer through the static-edit component.
 */
@Route(path = "/edit/combinecutout")
class CutoutActivity : BaseEditActivity(), ISegmentCallback {

    private lateinit var staticEditComponent: IStaticEditComponent
    private lateinit var segmentComponent: ISegmentComponent
    private lateinit var layerId: String
    private lateinit var sourceBitmap: Bitmap
    private lateinit var brush: View
    private lateinit var erase: View
    private lateinit var undo: View
    private lateinit var redo: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_cutout_activity)
        val toolbar = LabelItemBinding.bind(findViewById(R.id.cutoutToolbar))
        toolbar.labelText.setText(R.string.edit_cutout_title)
        toolbar.root.findViewById<View>(EditIds.labelBackImage).setOnClickListener { cancelCutout() }
        // Done goes through the segment component rather than writing to the layer directly.
        toolbar.root.findViewById<View>(EditIds.labelSelectImage).setOnClickListener { segmentComponent.saveSegmentEdit() }
        brush = findViewById(R.id.cutoutBrush)
        erase = findViewById(R.id.cutoutErase)
        undo = findViewById(R.id.cutoutUndo)
        redo = findViewById(R.id.cutoutRedo)
        brush.setOnClickListener { setBrushMode(true) }
        erase.setOnClickListener { setBrushMode(false) }
        undo.setOnClickListener { segmentComponent.preSetup() }
        redo.setOnClickListener { segmentComponent.nextSetup() }

        staticEditComponent = ComponentFactory.getInstance().getStaticEditComponent()!!
        segmentComponent = ComponentFactory.getInstance().getSegmentComponent()
        // finish() returns Unit, so the elvis branch both closes the screen and ends onCreate when
        // the extra is missing; in that case the segment component is never configured.
        layerId = intent.getStringExtra("cutout_edit_layer_id") ?: return finish()
        sourceBitmap = staticEditComponent.getLayerBitmapForManualEdit(layerId) ?: return finish()
        // The callback is registered before the config so the component has this activity to call.
        segmentComponent.setSegmentCallback(this)
        // One overlay colour fills all three colour slots of SegmentConfig.
        val overlay = ContextCompat.getColor(this, EditResourceIds.editOverlayColor)
        // The view is made on the main looper; conditionReady says it is there.
        segmentComponent.setSegmentConfig(
            SegmentConfig(this, overlay, overlay, overlay, 31.25f, CloudAlgoManager.getInstance().segmentPath, 0)
        )
    }

    /**
     * Keeps exactly one of the brush and eraser buttons selected and passes the mode to the
     * component: true for brush, false for eraser.
     */
    private fun setBrushMode(isBrush: Boolean) {
        brush.isSelected = isBrush
        erase.isSelected = !isBrush
        segmentComponent.changeEditMode(isBrush)
    }

    override fun conditionReady() {
        val view = segmentComponent.getSegmentView() ?: return
        (view.parent as ViewGroup?)?.removeView(view)
        // The line above detaches the view from any earlier parent, because addView throws
        // IllegalStateException for a view that already has one.
        findViewById<FrameLayout>(R.id.cutoutContainer).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        setBrushMode(true)
        updateEditRecord()
        // Segmentation starts only after the view is attached, the brush is chosen and undo and
        // redo reflect the component's current history.
        segmentComponent.doSegment(sourceBitmap)
    }

    override fun startHandleEffect() {}

    override fun finishHandleEffect() {}

    /**
     * Each lift of the finger refreshes the undo and redo buttons.
     */
    override fun actionUp() {
        updateEditRecord()
    }

    override fun updateEditRecord() {
        undo.isEnabled = segmentComponent.isPreSetupEnable()
        redo.isEnabled = segmentComponent.isNextSetupEnable()
    }

    /** The edited cut-out goes to the layer; the screen closes once it is saved. */
    override fun saveEditResult() {
        val (result, mask, orgMask) = segmentComponent.getSegmentResult()
        // If any of the three bitmaps is missing, nothing is saved and the edit is cancelled.
        if (result == null || mask == null || orgMask == null) {
            return cancelCutout()
        }
        segmentComponent.clearRes()
        // runOnUiThread puts finish on the main thread, whichever thread the save callback runs
        // on.
        staticEditComponent.saveSegmentResult(layerId, mask, orgMask, result, sourceBitmap, KSizeLevel.NONE, false) {
            runOnUiThread { finish() }
        }
    }

    override fun cancelEdit() {
        finish()
    }

    /** The segment component calls cancelEdit as it cancels; the screen also closes itself here. */
    private fun cancelCutout() {
        segmentComponent.cancelSegmentEdit()
        finish()
    }

    /**
     * Back cancels the segment edit as well, instead of only closing the screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        cancelCutout()
    }
}
