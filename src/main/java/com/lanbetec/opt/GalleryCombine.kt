/*
 * Face-combine gallery that shows a guide dialog once, after portrait loading ends. On submit, it
 * forwards the chosen paths to a route taken from the launching intent's banner data, instead of
 * the parent's edit jump. Count, state and path checks match the parent, but no network check is
 * made here.
 */
package com.lanbetec.opt

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.lanbetec.AigcRacialGuideDialog
import com.lanbetec.GalleryView
import com.cydelor.advanceditor.editbase.util.ToastUtil
import com.cydelor.base.AppSpUtils
import com.cydelor.base.album.AlbumBannerData
import com.cydelor.base.util.RouterUtils
import com.cydelor.gallery.GalleryStringRes

/**
 * AI Face combine gallery built on [GalleryFaceImageMulti].
 */
class GalleryCombine(
    activity: FragmentActivity,
    iGallery: GalleryView,
    presenter: FaceSelectPresenter,
    args: Bundle?
) : GalleryFaceImageMulti(activity, iGallery, presenter, args) {

    /**
     * Lazy, so the dialog is built and registered as a lifecycle observer only the first time it
     * is shown.
     */
    private val aigcRacialGuideDialog by lazy {
        AigcRacialGuideDialog(activity).apply {
            activity.lifecycle.addObserver(this)
        }
    }

    override fun onPortraitFaceLoading(show: Boolean, isSyncMode: Boolean) {
        super.onPortraitFaceLoading(show, isSyncMode)
        if (!show) {
            // The stored flag is set before showing, so the dialog appears at most once while that
            // preference stays true, across instances too.
            if (!AppSpUtils.aigcGuideRacial) {
                AppSpUtils.aigcGuideRacial = true
                aigcRacialGuideDialog.show()
            }
        }
    }

    override fun onSubmitSelected(paths: List<String>?) {
        // Too few picks only shows a toast; isResultSet is untouched, so the user can keep
        // selecting.
        if (selectView!!.getSelectCount() < imageNum) {
            ToastUtil.showToast(
                getHostActivity(), GalleryStringRes.select_photo_not_enough
            )
            return
        }
        // Any of these conditions ends the selection without navigating; isResultSet blocks a
        // second submission.
        if (isProcessing() || isResultSet || elements.isEmpty() || paths.isNullOrEmpty() || paths.first()
                .isEmpty()
        ) {
            finishSelection()
            return
        }
        isResultSet = true
        // clear() returns Unit; also only orders the refill, so the list ends up holding exactly
        // paths.
        this.selectedPhotoPaths.clear().also {
            this.selectedPhotoPaths.addAll(paths)
        }
        // If the intent holds no banner data, the let block is skipped and no navigation or finish
        // occurs.
        getHostActivity().intent.getParcelableExtra<AlbumBannerData>("key_banner_single_data")
            ?.let { bannerData ->
                ARouter.getInstance().build(bannerData.secondDestinationUrl).apply {
                    // this@GalleryCombine is needed because inside apply, this is the Postcard.
                    withStringArrayList("intent_photo_path", this@GalleryCombine.selectedPhotoPaths)
                    withParcelable("key_banner_single_data", bannerData)
                    RouterUtils.navigate(this, getHostActivity())
                }
                // The host activity is finished right after navigation is issued.
                getHostActivity().finish()
            }
    }
}
