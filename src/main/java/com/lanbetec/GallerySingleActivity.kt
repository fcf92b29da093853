package com.lanbetec

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydelor.base.album.AlbumBannerData
import com.cydelor.base.album.AlbumLauncher
import com.cydelor.base.album.AlbumReplaceDataParcelable
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.bean.isMultiFace
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.LoadingDialog
import com.cydelor.base.view.aiface.FaceDetectorImpl
import com.cydelor.gallery.R
import com.lanbetec.opt.FaceSelectPresenter
import com.lanbetec.opt.FaceTipDialog
import com.lanbetec.opt.GalleryCombine
import com.lanbetec.opt.GalleryFaceImageMulti
import com.lanbetec.opt.GalleryFaceImageSingle
import com.lanbetec.opt.GalleryMulti
import com.lanbetec.opt.WaitTipActivityHelper
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.version2.GalleryActivity

/**
 * The app's photo picker screen (route /gallery/gallery), started from the home banner and the
 * template pages; GalleryActivity lists and picks the media. The start and ad screens tell it
 * apart from the other screens by its type.
 *
 * For a template (key_gallery_template, or the home banner's key_banner_single_data) a selection
 * helper ([GalleryDelegate]) takes the picked photos on to the edit or face pages; this screen is
 * its [GalleryView] and the face pages' [FaceSelectPresenter].
 */
@Route(path = "/gallery/gallery")
class GallerySingleActivity : GalleryActivity(), GalleryView, FaceSelectPresenter {

    private var delegate: GalleryDelegate? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * The photo grids of the gallery's pages (the hint of the AIGC roop page follows their scrolling). The pager
     * makes its pages once it is laid out, after onCreate, where the hint asks for them.
     */
    fun getGalleryLayoutView(): GalleryGrids = GalleryGrids(mGalleryLayout.getLayoutView())

    /** A scroll listener given here joins each page's grid as it appears. */
    class GalleryGrids(private val layout: View) {
        fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
            val joined = mutableSetOf<RecyclerView>()
            fun join(view: View) {
                if (view is RecyclerView && view.id == R.id.recyclerview && joined.add(view)) view.addOnScrollListener(listener)
                if (view is ViewGroup) for (i in 0 until view.childCount) join(view.getChildAt(i))
            }
            layout.viewTreeObserver.addOnGlobalLayoutListener { join(layout) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate = createDelegate(savedInstanceState)
    }

    /**
     * The helper for the launch: the banner's combine, a multi-face template, an AI-face template,
     * a template of several photos, or one photo. None without a template.
     */
    private fun createDelegate(savedState: Bundle?): GalleryDelegate? {
        val bannerData = intent.getParcelableExtra<AlbumBannerData>("key_banner_single_data")
        if (bannerData != null && !intent.hasExtra("key_gallery_template")) {
            // The helpers read the template under key_gallery_template.
            intent.putExtra("key_gallery_template", bannerData.template)
        }
        val template = savedState?.getParcelable<TemplateItem>("key_gallery_template")
            ?: intent.getParcelableExtra<TemplateItem>("key_gallery_template")
            ?: return null
        return when {
            bannerData != null -> GalleryCombine(this, this, this, savedState)
            isMultiFace(template.category) -> GalleryFaceImageMulti(this, this, this, savedState)
            isAiFace(template.category) -> GalleryFaceImageSingle(this, this, this, savedState)
            template.getImageNum() > 1 -> GalleryMulti(this, savedState, this)
            else -> WaitTipActivityHelper(this, savedState, this)
        }
    }

    override fun onPhotoEvent(event: PhotoEvent) {
        super.onPhotoEvent(event)
        if (intent.getBooleanExtra(AlbumLauncher.KEY_REPLACE, false) && !isFinishing) {
            // A replace pick (AlbumLauncher) hands the photo back to the page that asked.
            val path = event.photoInfo.path
            val data = AlbumReplaceDataParcelable(0, false, 0, path, path, null)
            setResult(Activity.RESULT_OK, Intent().putExtra("key_gallery_rp_data", data))
            finish()
            return
        }
        if (!isFinishing) {
            delegate?.onPhotoSelected(event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && !isFinishing) {
            delegate?.onActivityResult(requestCode, data)
        }
    }

    override fun OnBackClick(isViewClick: Boolean) {
        if (delegate?.onBackPressed() == true) {
            return
        }
        super.OnBackClick(isViewClick)
    }

    override fun onPortraitFaceLoading(show: Boolean, isSyncMode: Boolean) {
        super.onPortraitFaceLoading(show, isSyncMode)
        delegate?.onPortraitFaceLoading(show, isSyncMode)
    }

    override fun onResume() {
        super.onResume()
        delegate?.onResume()
    }

    override fun onPause() {
        delegate?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate?.onSaveInstanceState(outState)
    }

    override fun finish() {
        delegate?.finish()
        hideLoading()
        super.finish()
    }

    // GalleryView

    override fun setMaxCountReached(reached: Boolean) {
        enableItemForeground(reached)
    }

    override fun unselectPhoto(mediaId: Int) {
        GalleryActivity.mSelectPhotoMap.values.removeAll { it == mediaId }
        updateGalleryView()
    }

    override fun jumpToEdit(delegate: GalleryDelegate) {
        RouterUtils.navigate(delegate.createEditRoute(intent).postcard, this)
    }

    override fun launchEdit(delegate: GalleryDelegate) {
        jumpToEdit(delegate)
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    // FaceSelectPresenter

    override fun detectFaceCount(activity: Activity, bitmap: Bitmap): Int {
        val detector = FaceDetectorImpl(activity)
        try {
            return detector.detectFace(bitmap)
        } finally {
            detector.destroy()
        }
    }

    override fun onDetectFailed() {
        if (!isFinishing && !isDestroyed) {
            FaceTipDialog(this).show()
        }
    }

    /** The app has no user check before the face pages: every user counts as verified. */
    override fun isVerified(): Boolean = true

    override fun verify(path: String, onFailed: () -> Unit, onVerified: () -> Unit) {
        onVerified()
    }

    /** Picked photos go to the face check as they are. */
    override fun isFaceMode(): Boolean = true

    override fun preparePhoto(path: String?, onFailed: () -> Unit, onPrepared: () -> Unit) {
        onPrepared()
    }
}
