/*
 * Shows a list of StaticElement items passed in the intent and lets the user pick a filter for
 * each one and set its strength. photoLayout holds the items, filterListView offers the filters
 * and seekBar sets the strength. Choosing an item (onItemClick) or a filter (onFilterChanged)
 * updates the renderLayout preview and the seek bar. Filter and strength changes also go to
 * tmpRenderLayout along with the applyAll flag. onSureClick saves through photoLayout.saveWith and
 * returns the edited list and the flag with RESULT_OK; cancel and back only finish.
 */
package com.cydelor.edit.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.billing.Starter
import com.cydelor.base.constance.AppConstants
import com.cydelor.base.event.EventReporter
import com.cydelor.base.glide.GlideAppHelper
import com.cydelor.base.other.GlideRequestOptions
import com.cydelor.base.toast.ToastUtils
import com.cydelor.common.utils.ClickUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.VersionUtils
import com.cydelor.edit.AnimRes
import com.cydelor.edit.DrawableRes
import com.cydelor.edit.LayoutRes
import com.cydelor.edit.StringRes
import com.cydelor.edit.databinding.MvFilterBinding
import com.cydelor.mediabridgelib.bean.Filter
import java.io.Serializable

@Route(path = "/edit/videofilter")
class FilterActivity : BaseEditActivity(), FilterRecyclerAdapter.FilterSelectListener,
    MvFilterPhotoLayout.OnItemClickListener, Starter {
    override fun getTag(): String = "/edit/videofilter"
    // Binder of activity_mv_filter layout
    private lateinit var binding: MvFilterBinding

    // Index of the selected element in the photo layout
    private var selectedIndex = 0

    /**
     * Bound to the layout as editState; hideSeekBarPanel sets it to false, both after a filter
     * change and on every resume.
     */
    private val panelVisible = MutableLiveData(false)
    /**
     * Bound to the layout as loading. It is read from the "key_valide0" extra, flipped by
     * titleText and backIcon, and returned in the result. While it is null, strength and filter
     * changes reach only the preview and not tmpRenderLayout.
     */
    private val applyAll = MutableLiveData(true)
    /**
     * Compares the app version code against a fixed threshold. Only applyIntensity passes this
     * flag on; onFilterChanged always passes true.
     */
    private val isNewVersion = VersionUtils.getVersionCode() > 1092000

    /**
     * Last non-null filter chosen in onFilterChanged, used only to report the save event.
     */
    private var selectedFilter: Filter? = null

    private fun applyExitTransition() {
        overridePendingTransition(
            AnimRes.closeEnter,
            AnimRes.closeExit
        )
    }

    private fun hideSeekBarPanel() {
        panelVisible.value = false
    }

    /**
     * Progress is divided by 100, so a progress of 75 gives a strength of 0.75. The preview is
     * always updated, but tmpRenderLayout is updated only when there is a current element and
     * applyAll is non-null.
     */
    private fun applyIntensity(progress: Int) {
        val intensity = progress.toFloat() / 100f
        binding.renderLayout.setStrength(intensity)
        val element = binding.photoLayout.currentElement ?: return
        val ignoreUnfiltered = applyAll.value ?: return
        binding.tmpRenderLayout.onFilterOrStrengthChanged(
            isNewVersion, binding.photoLayout, element.filter, ignoreUnfiltered, intensity, "noChange"
        )
    }

    private fun clearListeners() {
        binding.photoLayout.setOnItemClickListener(null)
        binding.filterListView.setOnFilterItemClick(null)
        binding.seekBar.setOnSeekBarChangeListener(null)
    }

    /**
     * The isShown check stops the GIF from loading again while the icon is already visible.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            if (!binding.confirmIcon.isShown) {
                binding.confirmIcon.visibility = View.VISIBLE
                GlideAppHelper.with(applicationContext)
                    .applyDefaultRequestOptions(GlideRequestOptions())
                    .asGif()
                    .load(DrawableRes.loading).into(binding.confirmIcon)
            }
        } else {
            if (binding.confirmIcon.isShown) {
                binding.confirmIcon.visibility = View.GONE
            }
        }
    }

    override fun onFilterChanged(filter: Filter?, filterEn: String?, curIntensity: Float) {
        if (filter == null) {
            return
        }
        selectedFilter = filter
        EventReporter.onEvent("mvEdit_filter_use_click", "filter", filterEn ?: "")
        val currentElement = binding.photoLayout.currentElement
        // A strength already stored for this filter's path on the current element takes priority;
        // for example, a stored 0.4 sets progress to 40, and otherwise curIntensity is used.
        val initialIntensity = if (currentElement != null && currentElement.intensityMap.containsKey(filter.path)) {
            currentElement.intensityMap[filter.path]!!
        } else {
            curIntensity
        }
        // The seek bar is hidden for the "Origin" filter, and the listener is attached only when
        // the bar is visible.
        binding.seekBar.visibility = if (filter.englishName == "Origin") View.INVISIBLE else View.VISIBLE
        binding.seekBar.progress = (initialIntensity * 100).toInt()
        if (binding.seekBar.visibility == View.VISIBLE) {
            binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
        }
        binding.renderLayout.setFilter(filter, initialIntensity)
        applyAll.value?.let {
            binding.tmpRenderLayout.onFilterOrStrengthChanged(
                true, binding.photoLayout, filter, it, initialIntensity, filterEn
            )

            // Runs only when applyAll is non-null, together with the tmpRenderLayout update.
            hideSeekBarPanel()
        }
    }

    override fun onItemClick(position: Int, element: StaticElement) {
        selectedIndex = position
        // The listener is detached while the bar is set up and attached again only if the bar ends
        // up visible. If the element has no filter, the bar's visibility is left as it was.
        binding.seekBar.setOnSeekBarChangeListener(null)
        element.filter?.let {
            binding.seekBar.visibility =
                if (it.englishName == "Origin") View.INVISIBLE else View.VISIBLE
        }
        val currentElement = binding.photoLayout.currentElement
        // The key is checked in the clicked element's map but read from the current element's map.
        // Otherwise the default 0.75 gives a progress of 75.
        val intensity = if (currentElement != null && element.intensityMap.containsKey(element.filter?.path)) {
            currentElement.intensityMap[element.filter?.path]!!
        } else {
            0.75F
        }
        binding.seekBar.progress = (intensity * 100).toInt()
        if (binding.seekBar.visibility == View.VISIBLE) {
            binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
        }
        binding.filterListView.setSelectFilter(element.filter)
        binding.renderLayout.setImage(element)
        element.filter?.let {
            binding.renderLayout.setFilter(it, intensity)
        }

    }

    /**
     * Delegates to the superclass hide state instead of a show state.
     */
    override fun fullscreenDefaultShowState() {
        super.fullscreenImplyHideState()
    }

    /**
     * @Description Cancel edit
     */
    fun onCancelClick(v: View) {
        finish()
        applyExitTransition()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_mv_filter)
        // Resizes the bottom divider only when the notch status bar height differs from
        // AppConstants.notchHeight.
        if (AppConstants.notchHeight != getStatusBarHeightNotch()) {
            binding.bottomDivider.layoutParams.height = getStatusBarHeightNotch()
        }
        binding.includedBar.labelText.setText(StringRes.filterTitle)
        binding.setEditState(panelVisible)
        binding.setLoading(applyAll)
        binding.setLifecycleOwner(this)
        lifecycle.addObserver(binding.renderLayout)
        lifecycle.addObserver(binding.photoLayout)
        lifecycle.addObserver(binding.filterListView)
        applyAll.value = intent.getBooleanExtra("key_valide0", true)
        selectedIndex = intent.getIntExtra("key_index", selectedIndex)
        // Without elementList, the activity finishes at once and nothing else is set up.
        val elementList = intent.getParcelableArrayListExtra<StaticElement>("elementList")

        elementList ?: run {
            finish()
            return
        }

        // closeIcon follows the seek bar's visibility.
        binding.seekBar.visibilityListener = {
            binding.closeIcon.visibility = it
        }
        // The loading GIF is shown and the filter list hidden until photoLayout reports success or
        // failure for its data source.
        showLoading(true)
        binding.filterListView.visibility = View.INVISIBLE
        binding.photoLayout.setDataSource(
            elementList, selectedIndex, Runnable {
                // On success, the item at selectedIndex sets up the list selection, the seek bar
                // and the preview. If that item is missing, only the filter list is shown again.
                binding.photoLayout.getElementAt(selectedIndex)?.let { element ->
                    binding.filterListView.setSelectFilter(element.filter)
                    binding.seekBar.visibility =
                        if (element.filterPath.isNullOrEmpty()) View.INVISIBLE else if (element.filter?.englishName == "Origin") View.INVISIBLE else View.VISIBLE
                    val initialIntensity =
                        if (element.intensityMap.containsKey(element.filter?.path)) {
                            binding.photoLayout.currentElement?.intensityMap?.get(element.filter?.path) ?: 0.75f
                        } else {
                            0.75f
                        }
                    binding.seekBar.progress = (initialIntensity * 100).toInt()
                    binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
                    // The loading GIF is hidden only after the preview image has been set.
                    binding.renderLayout.setImage(element) { showLoading(false) }
                    (element.filter as Filter?)?.let {
                        binding.renderLayout.setFilter(it, initialIntensity)
                    }
                }
                binding.filterListView.visibility = View.VISIBLE
            },
            ErrorToastFinishTask(binding, this, elementList)
        )
        binding.photoLayout.setOnItemClickListener(this)
        binding.filterListView.setOnFilterItemClick(this)

        // titleText and backIcon both flip applyAll.
        binding.titleText.setOnClickListener {
            applyAll.value = !applyAll.value!!
        }

        binding.backIcon.setOnClickListener {
            applyAll.value = !applyAll.value!!
        }
    }

    /**
     * Observers and view listeners added in onCreate are removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(binding.renderLayout)
        lifecycle.removeObserver(binding.photoLayout)
        lifecycle.removeObserver(binding.filterListView)
        clearListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.log("FilterActivity", "Back key to finish!")
            // Back finishes with the close animation and does not call the superclass handler.
            finish()
            applyExitTransition()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        hideSeekBarPanel()
    }

    /**
     * @Description Save editing result and finish
     */
    fun onSureClick(v: View) {
        // ClickUtils.canClick blocks repeated taps while a save is running.
        if (!ClickUtils.canClick()) {
            return
        }
        showLoading(true)
        binding.photoLayout.saveWith(binding.tmpRenderLayout) {
            // The view and result work is posted to the UI thread, since saveWith delivers the
            // list in a callback.
            runOnUiThread {
                showLoading(false)
                val data = Intent()
                data.putParcelableArrayListExtra("elementList", it as ArrayList<StaticElement>)
                data.putExtra("key_valide0", applyAll.value as Serializable?)
                setResult(RESULT_OK, data)
                finish()
                applyExitTransition()
            }
        }
        // The save event is reported right after the save starts, before its callback runs.
        selectedFilter?.let {
            it.englishName?.let { name ->
                EventReporter.onEvent("mvEdit_filter_save", "filter_name", name)
            }
        }
    }

    class ErrorToastFinishTask(
        private val binding: MvFilterBinding,
        private val activity: Activity,
        private val list: ArrayList<StaticElement>
    ) : Runnable {
        /**
         * Shows the load-error toast and finishes the activity when photoLayout cannot load its
         * data.
         */
        override fun run() {
            ToastUtils.show(activity, activity.getString(StringRes.loadError))
            activity.finish()
        }
    }

    private val seekBarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags apply a strength, so setting progress in code does not re-render.
            if (fromUser) {
                applyIntensity(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            LogUtil.log("FilterActivity", "Start tracking touch!")
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            LogUtil.log("FilterActivity", "Stop tracking touch!")
        }
    }
}
