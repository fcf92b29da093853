/*
 * Hosts a three-tab pager of ListPageFragment pages (all, photo, video) over an activity-scoped
 * SharedViewModel, with a progress strip, selection controls and a top banner ad. onViewCreated
 * builds the views, registers observers on view-model LiveData and LiveEventBus channels, and only
 * then starts a background refresh of private data. Selection changes travel over the bus: add,
 * remove and select-all events are applied to the view model's selected list unless the view model
 * reports the bus as forbidden. The binding exists only from createView to onDestroyView, and
 * destroying the view also posts reset values on the three selection channels. Tab pages hand
 * their navigation callbacks to this fragment's navigationListener.
 */
package com.lanbetec.privateGallery.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanbetec.privateGallery.viewmodels.SharedViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.ads.utils.AdShowListener
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.manager.PurchaseManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.databinding.LayoutTabPagerBinding
import kotlinx.coroutines.Dispatchers

class PrivateGalleryFragment : BaseGalleryFragment() {

    companion object {
        /**
         * The arguments bundle is empty, so the fragment takes no configuration from its creator.
         */
        fun newInstance(): PrivateGalleryFragment {
            val args = Bundle()

            val fragment = PrivateGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in createView and cleared in onDestroyView; requireBinding throws outside that window,
     * while the ad listener and loadTopBannerAd use safe calls.
     */
    private var binding: LayoutTabPagerBinding? = null
    /**
     * Filled in setupViews before the adapter and mediator are attached, since both the page count
     * and the tab labels read it.
     */
    private lateinit var tabTitleList: List<String>
    /**
     * Scoped to the host activity, so sibling fragments share the same selection, edit mode and
     * count state.
     */
    private val viewModel: SharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        generatePrivateData()

        loadTopBannerAd()
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // countState counts progress toward viewModel.sortMode: with state 3 and sortMode 10 the
        // hint reads "(3/10)" and the bar sits at 3 of 10. When state reaches 10, the layout is
        // hidden again. Null values are skipped.
        viewModel.countState.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            requireBinding().contentLayout.visibility = View.VISIBLE
            requireBinding().hintText.text = "($state/${viewModel.sortMode})"
            requireBinding().progressBar.apply {
                progress = state
                max = viewModel.sortMode
            }
            if (state == viewModel.sortMode) {
                requireBinding().contentLayout.visibility = View.GONE
            }
        }

        // The select button is shown only when the merged list has items to select.
        viewModel.mergeList.observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) requireBinding().countText.visibility = View.GONE
            else requireBinding().countText.visibility = View.VISIBLE
        }

        viewModel.selectedList.observe(viewLifecycleOwner, SelectedSizeObserver())

        viewModel.editModeState.observe(viewLifecycleOwner) { state ->
            requireBinding().frameLayout.visibility = if (state == true) View.VISIBLE else View.GONE
        }

        // Only a posted true re-runs the private-data refresh.
        LiveEventBus.get("live_data_refresh_private_data", Boolean::class.java).observe(viewLifecycleOwner) {
            if (it == true) generatePrivateData()
        }

        // Only true selects the whole merged list; the false posted in onDestroyView is logged and
        // otherwise ignored.
        LiveEventBus.get("live_data_select_all", Boolean::class.java).observe(viewLifecycleOwner) { shouldSelectAll ->
            shouldSelectAll ?: return@observe
            LogUtil.log("PrivateGalleryFragment", "Select All. $shouldSelectAll")

            if (shouldSelectAll == true) {
                viewModel.mergeList.value?.let { viewModel.addAllSelected(it) }
            }
        }

        // The null posted in onDestroyView is dropped by the null check, and isEventBusForbidden
        // lets the view model suppress bus-driven selection changes.
        LiveEventBus.get("live_data_add_item", PhotoInfo::class.java)
            .observe(viewLifecycleOwner, object : Observer<PhotoInfo?> {
                override fun onChanged(info: PhotoInfo?) {
                    info ?: return
                    LogUtil.log(
                        "PrivateGalleryFragment",
                        "LiveData added(${info._data}) --- ${javaClass.simpleName}"
                    )
                    if (!viewModel.isEventBusForbidden()) viewModel.addSelected(info)
                }
            })

        LiveEventBus.get("live_data_remove_item", PhotoInfo::class.java)
            .observe(viewLifecycleOwner) { info ->
                info ?: return@observe
                if (!viewModel.isEventBusForbidden()) viewModel.removeSelected(info)
            }
    }

    /**
     * Registers itself as each page's listener and relays every callback unchanged to the outer
     * fragment's navigationListener, which may be null.
     */
    private inner class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment),
        NavigationListener {
        override fun createFragment(position: Int): Fragment {
            // The position is passed to the page as its index, so 0, 1 and 2 match the all, photo
            // and video order of tabTitleList.
            return ListPageFragment.newInstance(tabTitleList[position], position).apply {
                setListener(this@TabPagerAdapter)
            }
        }

        override fun getItemCount(): Int = tabTitleList.size

        override fun onFilesSelected(deletePhotoList: List<String>) {
            this@PrivateGalleryFragment.navigationListener?.onFilesSelected(deletePhotoList)
        }

        override fun onRefresh() {
            this@PrivateGalleryFragment.navigationListener?.onRefresh()
        }

        override fun navigation(
            from: Class<out BaseGalleryFragment>,
            to: Class<out BaseGalleryFragment>,
            shouldReverseTransition: Boolean
        ) {
            this@PrivateGalleryFragment.navigationListener?.navigation(from, to, shouldReverseTransition)
        }

        override fun onExit() {
            this@PrivateGalleryFragment.navigationListener?.onExit()
        }
    }

    private fun setupViews() {
        tabTitleList = listOf(
            getString(GalleryStringRes.gallery_str_private_tab_all),
            getString(GalleryStringRes.gallery_str_private_tab_photo),
            getString(GalleryStringRes.gallery_str_private_tab_video)
        )
        requireBinding().viewPager.adapter = TabPagerAdapter(this@PrivateGalleryFragment)
        // Tab labels come from the same list as the pages, so each tab matches its page.
        TabLayoutMediator(
            requireBinding().tabLayout,
            requireBinding().viewPager
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()

        // iconView exits, countText enters edit mode, titleView cancels it, and emptyText posts
        // select-all on the bus, which reaches the select-all observer above.
        requireBinding().iconView.setOnClickListener { notifyCallback() }
        requireBinding().countText.setOnClickListener { handleSelectButtonClick() }
        requireBinding().titleView.setOnClickListener { handleCancelClick() }
        requireBinding().emptyText.setOnClickListener { postSelectAll() }
    }

    private fun generatePrivateData() {
        // The refresh runs on the IO dispatcher, and its results reach the UI through the observed
        // LiveData.
        coroutineRunSafely(Dispatchers.IO) {
            viewModel.refreshPrivateData()
        }
    }

    private fun requireBinding(): LayoutTabPagerBinding {
        return binding!!
    }

    private fun notifyCallback() {
        kotlin.runCatching { navigationListener?.onExit() }.onFailure { it.printStackTrace() }
    }

    private fun handleCancelClick() {
        // Does nothing unless edit mode is on; the selection is cleared before edit mode is
        // switched off.
        coroutineRunSafely {
            if (viewModel.editModeState.value == true) {
                viewModel.clearSelected()
                viewModel.setEditMode(false)
            }
        }
    }

    private fun postSelectAll() {
        LiveEventBus.get<Boolean>("live_data_select_all").post(true)
    }

    private fun handleSelectButtonClick() {
        coroutineRunSafely {
            viewModel.setEditMode(true)
        }
    }

    /**
     * Reveals the ad container only once the ad is ready, using a safe call in case the view is
     * already gone.
     */
    private val adListener = object : AdShowListener {
        override fun onAdReady() {
            binding?.overlayLayout?.visibility = View.VISIBLE
        }

        override fun onShowFailed() {
        }

        override fun onShown() {
        }

        override fun onClosed() {
        }

        override fun onRewarded() {
        }
    }

    private fun loadTopBannerAd() {
        // VIP users never get the banner. The container is emptied before showing, because both
        // onViewCreated and onResume call this.
        if (!PurchaseManager.isVip(false)) {
            if (AdManager.isSceneEnabled("62")) {
                AdManager.loadScene("62")
                binding?.overlayLayout?.removeAllViews()
                AdManager.showSceneWithCallback(
                    "62",
                    adListener,
                    binding?.overlayLayout!!
                )
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = LayoutTabPagerBinding.inflate(layoutInflater, container, false)
        // Top padding is taken from viewModel.pageIndex.
        requireBinding().root.setPadding(0, viewModel.pageIndex, 0, 0)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // For non-VIP users the ad scene is loaded once more after the fragment is destroyed.
        if (PurchaseManager.isVip(false)) return
        AdManager.loadScene("62")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Resets each selection channel with a value its observer treats as a no-op: false for
        // select-all and null for add and remove.
        LiveEventBus.get<Boolean>("live_data_select_all").post(false)
        LiveEventBus.get<PhotoInfo>("live_data_add_item").post(null)
        LiveEventBus.get<PhotoInfo>("live_data_remove_item").post(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        // Releases the ad scene while paused; onResume loads and shows it again.
        AdManager.releaseScene("62")
    }

    override fun onResume() {
        super.onResume()
        loadTopBannerAd()
    }
}
