/*
 * Runs the adjust screen for one layer of a static edit. It reads the layer id and template ratio
 * from the launching intent and takes the shared static edit component from ComponentFactory.
 * After the first layout pass it sizes one of three containers to the ratio, moves the component's
 * manual edit view into it and fills a horizontal list with the layer's media. The cutout button
 * runs a mask check behind a blocking loading dialog and opens the cutout route only when
 * segmentation is done. Save, cancel and back all finish the activity, asking for confirmation
 * first when the adjustment has changed.
 */
package com.cydelor.edit.adjust

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.DialogUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.edit.AnimRes
import com.cydelor.edit.DimenRes
import com.cydelor.edit.EditResourceIds
import com.cydelor.edit.StringRes
import com.cydelor.edit.addOneShotOnGlobalLayoutListener
import com.cydelor.edit.databinding.ActivityImageAdjustBinding
import com.cydelor.edit.dialog.LoadingDialog
import com.cydelor.iaa.sdk.common.EventTracker
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.TypedEntity
import com.calnonex.component.base.component.adsorption.AdsorptionManager
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.IStaticEditComponent

@Route(path = "/edit/combineadjust")
class AdjustActivity : BaseEditActivity(), Starter {

    private lateinit var binding: ActivityImageAdjustBinding

    /**
     * Shared component that holds the layers, the adjust state and the edit view shown here. It is
     * set only after a valid layer id is read, so onDestroy checks whether it was initialized.
     */
    private lateinit var staticEditComponent: IStaticEditComponent
    /**
     * Layer enabled by the last list click. It is null until the first click, so the first click
     * has nothing to disable.
     */
    private var selectedLayerData: ILayerImageData? = null
    /**
     * Id from the key_mv_layer extra. It stays unset when onCreate returns early on a missing id.
     */
    private lateinit var selectedLayerId: String
    /**
     * Created only for a non-blend layer with a cell view. The show and dismiss helpers do nothing
     * while it is null.
     */
    private var loadingDialog: LoadingDialog? = null
    private val adsorptionManager = AdsorptionManager()

    override fun getTag(): String {
        return "/edit/combineadjust"
    }

    private fun applyExitTransition() {
        @Suppress("DEPRECATION")
        overridePendingTransition(AnimRes.exitEnter, AnimRes.exitLeave)
    }

    private fun showLoadingDialog() {
        loadingDialog?.showLoading()
    }

    /**
     * Starts as AppPaths.aspectRatio and is replaced by the template_ratio extra.
     * updateContainerLayout uses it to choose the container.
     */
    private var templateRatio: Float = AppPaths.aspectRatio

    /**
     * Undoes the setup from updateContainerLayout: it detaches the edit view from its current
     * parent and disables every layer. It returns at once if the component has no view.
     */
    private fun removeStaticEditView() {
        val staticEditView = staticEditComponent.getStaticEditView() ?: return
        if (staticEditView.parent != null) {
            (staticEditView.parent as ViewGroup).removeView(staticEditView)
        }

        staticEditComponent.getLayers().forEach {
            staticEditComponent.enableLayerViaId(it.id, false)
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        binding = ActivityImageAdjustBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.includedBar.labelText.setText(StringRes.adjustTitle)

        val fixedSystemUiHeight = AppPaths.initialIndex
        val statusBarHeightNotch = getStatusBarHeightNotch()
        // The notch spacer is resized only when AppPaths.initialIndex is unset or differs from the
        // measured status bar height.
        if (fixedSystemUiHeight == null || statusBarHeightNotch != fixedSystemUiHeight.toInt()) {
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }

        val layerId = intent.getStringExtra("key_mv_layer")
        LogUtil.info("AdjustActivity", "kvrn::Adjust. layerId=$layerId")
        // Without a layer id the activity stays open with nothing set up: no component, no
        // container sizing and no list.
        if (layerId == null || TextUtils.isEmpty(layerId)) {
            LogUtil.warn("AdjustActivity", "Layer id is NULL!")
            return
        }
        selectedLayerId = layerId
        templateRatio = intent.getFloatExtra("template_ratio", AppPaths.aspectRatio)
        LogUtil.info("AdjustActivity", "kvrn::Adjust. ratio=$templateRatio")
        // The !! makes a missing component throw here.
        staticEditComponent = ComponentFactory.instance.getStaticEditComponent()!!
        // Container sizes are zero before layout, so sizing, adsorption and the list wait for this
        // callback. It runs after onCreate returns. It is registered before the blend check, so
        // blend layers still get a container and a list.
        binding.staticEditContainer169.addOneShotOnGlobalLayoutListener {
            LogUtil.info(
                "AdjustActivity",
                "kvrn::Adjust. width=${binding.staticEditContainer169.width}, height=${binding.staticEditContainer169.height}"
            )
            adsorptionManager.init(binding.staticEditContainer169)
            updateContainerLayout()
            initBottomList()
        }

        // A missing or blend cell view returns here, which skips the loading dialog and the cutout
        // handler.
        val cellView = staticEditComponent.getCellViewViaLayerId(selectedLayerId)

        // 如果是blend模式，则过滤掉
        if (cellView == null || cellView.isBlend()) {
            return
        }

        // 创建一个进度Dialog，显示分割期间的进度
        loadingDialog = LoadingDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

        binding.ivCutout.setOnClickListener {
            // 事件统计
            EventTracker.trackEvent(
                applicationContext,
                "mvEdit_adjust_cutout"
            )
            // 显示进度Dialog

            showLoadingDialog()

            // Reuses the layer's stored cutout size level when one exists, otherwise
            // KSizeLevel.NONE.
            val editParam = staticEditComponent.getCutoutEditParam(selectedLayerId)
            staticEditComponent.checkMask(
                selectedLayerId,
                ContextCompat.getColor(applicationContext, EditResourceIds.editOverlayColor),
                ksizeLevel = editParam?.ksizeLevel ?: KSizeLevel.NONE
            ) callback@{ result ->
                // 隐藏LoadingDialog
                dismissLoadingDialog()
                // The dialog is already dismissed here, so a null result ends without navigating.
                result ?: return@callback
                // 只有成功分割才能进入cutout界面
                if (result.isDone) {
                    // Passes the adjusted layer id so the cutout screen works on the same layer.
                    val postcard: Postcard = ARouter.getInstance().build("/edit/combinecutout")
                        .withString("cutout_edit_layer_id", selectedLayerId)
                    RouterUtils.navigate(postcard, this)
                }
            }
        }
        // Set visible only on this path, after the click handler is attached.
        binding.ivCutout.visibility = View.VISIBLE
    }

    private fun initBottomList() {
        val spacing = resources.getDimensionPixelOffset(DimenRes.adjustItemSpacing)
        // Each item gets this offset on both sides (see SpaceItemDecoration).
        binding.rvBottom.addItemDecoration(SpaceItemDecoration(spacing))

        binding.rvBottom.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val list = staticEditComponent.getTargetMediaLayerData(selectedLayerId)
        LogUtil.info("AdjustActivity", "kvrn::Adjust. layer data size=${list.size}")
        val adapter = AdjustAdapter(list, staticEditComponent, enable = true)
        // The second entry is highlighted when there are at least two, for example index 1 of 3. A
        // single entry gets index 0. selectedLayerData is not set by this.
        adapter.selectedPosition = if (list.size > 1) 1 else 0
        adapter.setClickListener(object : AdjustClickListener {
            override fun onItemClick(position: Int, data: ILayerImageData) {
                LogUtil.info("AdjustActivity", "kvrn::Adjust. image click, prev=$selectedLayerData, now=$data")
                // Disables the previous layer before enabling the clicked one, so only one chosen
                // layer is enabled at a time. Clicking the same item disables it and then enables
                // it again.
                selectedLayerData?.let {
                    staticEditComponent.enableLayerViaId(it.id, false)
                }
                selectedLayerData = data
                selectedLayerData?.let {
                    staticEditComponent.enableLayerViaId(it.id, true)
                    // Passes only the id and type of the clicked layer, wrapped in a new
                    // TypedEntity.
                    staticEditComponent.updateSelectedLayer(object : TypedEntity {
                        override val id: String = it.id
                        override val type: String = it.type
                    })
                }
            }
        })
        binding.rvBottom.adapter = adapter
    }

    /**
     * Replaces the default fullscreen state with the parent's hide state.
     */
    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is handled here, so this path finishes without the change check or close
        // event that onBackPressed performs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            applyExitTransition()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs inside the layout callback, where the containers already have measured sizes. Only the
     * chosen container is resized and left visible.
     */
    private fun updateContainerLayout() {
        val params: ConstraintLayout.LayoutParams
        // 按模板比例(9:16、1:1、其他)选择编辑容器
        val containerView = if (BaseGlobals.isFloatEqual(templateRatio, 0.5625f)) {
            binding.staticEditContainer169.apply {
                params = layoutParams as ConstraintLayout.LayoutParams
                params.height = binding.staticEditContainer169.height
                // Keeps the height and derives the width. A height of 1600 gives a width of 900.
                params.width = (9 * 1.0f / 16 * binding.staticEditContainer169.height).toInt()
                layoutParams = params
            }
            binding.staticEditContainer11.visibility = View.GONE
            binding.staticEditContainer916.visibility = View.GONE
            binding.staticEditContainer169.visibility = View.VISIBLE
            binding.staticEditContainer169
        } else if (BaseGlobals.isFloatEqual(templateRatio, 1.0f)) {
            binding.staticEditContainer11.apply {
                params = layoutParams as ConstraintLayout.LayoutParams
                params.width = binding.staticEditContainer11.width
                // Makes the container square using its measured width.
                params.height = binding.staticEditContainer11.width
                layoutParams = params
            }
            binding.staticEditContainer169.visibility = View.GONE
            binding.staticEditContainer916.visibility = View.GONE
            binding.staticEditContainer11.visibility = View.VISIBLE
            binding.staticEditContainer11
        } else {
            binding.staticEditContainer916.apply {
                params = layoutParams as ConstraintLayout.LayoutParams
                params.width = binding.staticEditContainer916.width
                // Keeps the width and derives the height, truncated. A width of 1080 gives 607.5,
                // stored as 607.
                params.height = (9 * 1.0f / 16 * binding.staticEditContainer916.width).toInt()
                layoutParams = params
            }
            binding.staticEditContainer169.visibility = View.GONE
            binding.staticEditContainer11.visibility = View.GONE
            binding.staticEditContainer916.visibility = View.VISIBLE
            binding.staticEditContainer916
        }

        // Sets the key_mv_adjust_abort extra on the result and closes when there is no edit view
        // or no cell for the layer.
        if (staticEditComponent.getStaticEditView() == null || staticEditComponent.getCellViewViaLayerId(selectedLayerId) == null) {
            val data = Intent().apply {
                putExtra("key_mv_adjust_abort", true)
            }
            setResult(Activity.RESULT_CANCELED, data)
            finish()
            return
        }

        // Attaches the component's edit view to the chosen container, along with the touch and
        // rect containers.
        staticEditComponent.initManualStaticEditView(
            containerView,
            binding.manualTouchContainer,
            binding.manualRectContainer
        )
        // Hides the other layers except the ones tied to the selected layer, then sets the rect
        // color to the menu background color.
        staticEditComponent.hideLayersExcludeRefLayers(selectedLayerId)
        staticEditComponent.updateRectColor(ContextCompat.getColor(applicationContext, EditResourceIds.editMenuBg))
    }

    /**
     * The passed block tracks the close event, finishes and plays the close animation. It always
     * returns true, and both callers ignore the value.
     */
    private fun showExitConfirmDialog(): Boolean {
        DialogUtils.showConfirmDialog(this) {
            EventTracker.trackEvent(applicationContext, "mvEdit_adjust_close")
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(AnimRes.closeEnter, AnimRes.closeLeave)
        }
        return true
    }

    /**
     * Unchanged adjustments close at once and record the close event. Changed ones go through the
     * confirmation dialog.
     */
    override fun onBackPressed() {
        if (staticEditComponent.isAdjustChanged()) {
            showExitConfirmDialog()
        } else {
            EventTracker.trackEvent(applicationContext, "mvEdit_adjust_close")
            super.onBackPressed()
        }
    }

    fun onSureClick(v: View) {
        EventTracker.trackEvent(applicationContext, "mvEdit_adjust_save")
        // Saves the adjustment before finishing. The result carries key_mv_adjust_cancel=false
        // with RESULT_CANCELED.
        staticEditComponent.saveAdjustEdit()
        Intent().apply {
            putExtra("key_mv_adjust_cancel", false)
        }.let { setResult(Activity.RESULT_CANCELED, it) }
        finish()
        applyExitTransition()
    }

    fun onCancelClick(v: View) {
        // Same change check as onBackPressed, but it uses the exit animation instead of the
        // default back behaviour.
        if (staticEditComponent.isAdjustChanged()) {
            showExitConfirmDialog()
        } else {
            EventTracker.trackEvent(applicationContext, "mvEdit_adjust_close")
            finish()
            applyExitTransition()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After an early return in onCreate, the component was never set, so there is nothing to
        // detach or clear.
        if (!::staticEditComponent.isInitialized) return
        removeStaticEditView()
        staticEditComponent.clearAdjustSource()
    }

    /**
     * Adds offset pixels on the left and right of every item. With an offset of 8, neighbours sit
     * 16 apart and the ends have 8.
     */
    class SpaceItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            itemPosition: Int,
            parent: RecyclerView,
        ) {
            outRect.left = offset
            outRect.right = offset
        }
    }
}
