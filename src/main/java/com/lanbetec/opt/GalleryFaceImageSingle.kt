/*
 * Handles single-photo picking for a face template: a picked photo is throttled and validated,
 * then its path is recorded. Depending on the template category, it either goes straight to
 * compression or first passes face detection through a FaceGalleryBaseOpt. After that it is routed
 * to an edit page with ARouter. Templates whose category isAigcRoop get a collapsible hint panel
 * over the gallery, skip the ad scenes and route to the magic-style page. Other templates route to
 * the face-combine task page. photoPath, compressedImagePaths and skipRequested belong to
 * WaitTipActivityHelper and are shared with it, and createEditRoute reads the faceTraceInfo that
 * prepareEditPage stores.
 */
package com.lanbetec.opt

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.gallery.messageevent.PhotoEvent
import com.lanbetec.GalleryJumpResult
import com.lanbetec.GalleryView
import com.lanbetec.GallerySingleActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.bean.isAigcDriven
import com.cydelor.base.bean.isAigcRoop
import com.cydelor.base.event.EventReporter
import com.cydelor.base.other.BitmapCompressTool
import com.cydelor.base.toast.ToastUtils
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.ClickUtils
import com.cydelor.gallery.GalleryDimenRes
import com.cydelor.gallery.GalleryResourceIds
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.gallery.LayoutRes
import kotlinx.coroutines.delay
import kotlinx.coroutines.MainScope

/**
 * Declared open, and buildFaceCombinePostcard is open too, so a subclass can change what the
 * face-combine route carries.
 */
open class GalleryFaceImageSingle(
    activity: FragmentActivity,
    iGallery: GalleryView,
    mPresenter: FaceSelectPresenter,
    bundle: Bundle?,
) :
    WaitTipActivityHelper(activity, bundle, iGallery) {
    private val activity: FragmentActivity = activity
    private val gallery: GalleryView = iGallery
    private val presenter: FaceSelectPresenter = mPresenter
    /**
     * A set, so picking the same path twice keeps one entry. Entries are only ever added here, in
     * insertion order.
     */
    private val selectedPaths = mutableSetOf<String>()

    /**
     * 人脸ai-draw 检查基础库
     */
    private var faceOpt: FaceGalleryBaseOpt? = null
    /**
     * Null until prepareEditPage runs. It is then passed to the face-combine route.
     */
    private var faceTraceInfo: String? = null
    /**
     * Kept so that starting a new hint animation can stop the one still running.
     */
    private var hintAnimator: ValueAnimator? = null

    init {
        // When templateItem is null, faceOpt is never created, so every later faceOpt?. call does
        // nothing.
        if (templateItem == null) {
            activity.finish()
        } else {
        //添加template 是否有人脸检查
        faceOpt = FaceGalleryBaseOpt(activity, presenter, templateItem, MainScope())
        //模板 加载 广告
        if (!templateItem.category.isAigcRoop() && !AppSpUtils.isVipUser(false)) {
            // The ad scenes are requested only for non-roop templates and non-VIP users. Each
            // scene is skipped while it is already loading, so no second request is started.
            if (!AdManager.isSceneLoading("40")) {
                AdManager.showScene("40", null)
            }
            if (!AdManager.isSceneLoading("49")) {
                AdManager.showScene("49", null)
            }
        }
        if (templateItem.category.isAigcRoop()) {
            //显示tip文案
            val group = findView(GalleryResourceIds.galleryContainer) as ConstraintLayout
            // The hint panel starts at full height and is pinned to the bottom of the gallery
            // container.
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(GalleryDimenRes.hintFullHeight)
            )
            params.bottomToBottom = group.id
            // Captured by both the arrow listener and the scroll listener, so they share one
            // state. true means the panel has been animated down to its collapsed height.
            var hintExpanded = false
            val hintLayout = LayoutInflater.from(activity).inflate(
                LayoutRes.layoutRoopHint, null, false
            )
            //阻止事件传递
            hintLayout.setOnClickListener {}

            group.addView(hintLayout, params)
            val galleryActivity = activity as GallerySingleActivity
            val arrowIcon = group.findViewById<ImageView>(GalleryResourceIds.arrowIcon)
            arrowIcon.setOnClickListener {
                animateHintLayout(getActivity() as GallerySingleActivity,  hintLayout, !hintExpanded, arrowIcon)
                hintExpanded = !hintExpanded
            }
            galleryActivity.getGalleryLayoutView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the first drag while the flag is false shrinks the panel. Later drags
                    // leave it as it is until the arrow toggles the flag back.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if(!hintExpanded){
                            hintExpanded = true
                            animateHintLayout(getActivity() as GallerySingleActivity,  hintLayout, true, arrowIcon)
                        }
                    }
                }
            })
        }
        }
    }

    private fun animateHintLayout(galleryActivity: GallerySingleActivity, hintLayout: View, expand: Boolean, arrowIcon: ImageView) {
        val fullHeightPx = galleryActivity.resources.getDimensionPixelSize(GalleryDimenRes.hintFullHeight)
        val collapsedHeightPx = galleryActivity.resources.getDimensionPixelSize(GalleryDimenRes.hintCollapsedHeight)
        // expand=true animates from full to collapsed height. For example, with full 300 px and
        // collapsed 100 px, a value of 200 gives progress 0.5 and an arrow rotation of -90
        // degrees; at collapsed height the arrow reaches -180.
        val startNum = if (expand) fullHeightPx else collapsedHeightPx
        val endNum = if (expand) collapsedHeightPx else fullHeightPx
        // Cancelling leaves the panel at whatever height it had reached. The new animation then
        // jumps to its own start value.
        hintAnimator?.pause()
        hintAnimator?.cancel()
        hintAnimator = ValueAnimator.ofInt(startNum, endNum)
        hintAnimator?.apply {
            addUpdateListener {  valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val layoutParams = hintLayout.layoutParams
                layoutParams.height = value
                hintLayout.layoutParams = layoutParams
                val progress = (fullHeightPx - value) * 1f / (fullHeightPx - collapsedHeightPx)
                arrowIcon.rotation = -180 * progress
            }
            duration = 500
        }?.start()
    }

    /**
     * Returns a copy, so callers cannot change the set.
     */
    override fun getSelectedPaths(): List<String> {
        return selectedPaths.toList()
    }

    override fun onResume() {
        super.onResume()
        if (templateItem.category.isAigcRoop()) {
            EventReporter.trackEvent("roop_album_show")
        }
    }

    override fun onPortraitFaceLoading(show: Boolean, isSyncMode: Boolean) {
        if (show && isSyncMode && templateItem.category.isAigcRoop()) {
            if (AppSpUtils.isFaceTipEnabled()) {
                // launchWhenResumed holds the block until the activity is resumed. The dialog then
                // appears 200 ms later.
                activity.lifecycleScope.launchWhenResumed {
                    delay(200)
                    FaceTipDialog(getActivity()).show()
                }
            }
        }
    }


    /**
     * Roop camera captures take the full detection path. Roop gallery picks and driven templates
     * only compress and continue. All other templates also take the detection path.
     */
    override fun onPhotoSelected(event: PhotoEvent) {
        handleSelectedPhoto(event,
            if (templateItem.category.isAigcRoop() && event.fromCameraCapture) {
                false
            } else {
                templateItem.category.isAigcDriven() || templateItem.category.isAigcRoop()
            }
        )
    }

    private fun handleSelectedPhoto(event: PhotoEvent, onlyAddPath: Boolean) {
        val photoInfo = event.photoInfo
        val newPath = photoInfo.path
        // The click throttle runs before validation, so a rapid second tap is dropped before
        // anything is recorded.
        if (!ClickUtils.isClickAllowed()) return
        if (BitmapUtils.isInvalidImage(newPath)) {
            ToastUtils.show(activity, getStringRes(GalleryStringRes.invalidImageTip))
            return
        }
        // The path is stored before detection runs. A photo whose face check later fails stays in
        // selectedPaths and in photoPath.
        selectedPaths.add(newPath)
        photoPath = newPath
        if (onlyAddPath) {
            prepareEditPage()
            return
        }

        // In face mode, detection runs at once. On success, categories 103–106 go to
        // prepareEditPage and all others defer to the parent's onPhotoSelected. On failure, the
        // photo is deselected and the gallery is redrawn.
        if (presenter.isFaceMode()) {
            faceOpt?.detectFace(newPath,
                successCallback = {
                    if (faceOpt?.isCategory103To106() == true) {
                        prepareEditPage()
                    } else {
                        super@GalleryFaceImageSingle.onPhotoSelected(event)
                    }
                },
                failCallback = {
                    event.photoInfo.isSelected = false
                    gallery.updateGalleryView()
                })
        } else {
            // The first callback is empty. Face detection runs only from the second callback.
            presenter.preparePhoto(newPath, {

            }, {
                handleFacePickPhoto(newPath, event)
            })

        }
    }

    /**
     * Repeats the face-mode detection branch for photos that come back through preparePhoto. A
     * null path does nothing.
     */
    private fun handleFacePickPhoto(
        newPath: String?,
        event: PhotoEvent,
    ) {
        //增加人脸检查
        newPath?.let { path ->
            faceOpt?.detectFace(path, successCallback = {
                if (faceOpt?.isCategory103To106() == true) {
                    prepareEditPage()
                } else {
                    super@GalleryFaceImageSingle.onPhotoSelected(event)
                }
            }, failCallback = {
                event.photoInfo.isSelected = false
                gallery.updateGalleryView()
            })
        }
    }


    override fun openWithResult(list: List<String>?) {
        // A null list does nothing. Otherwise it stops at the first element for which launchEdit
        // returns non-null, and throws NoSuchElementException if none does.
        list?.firstNotNullOf {
            photoPath = it
            gallery.launchEdit(this)
        }
    }

    override fun setPhotoPath(path: String) {
        val photoInfo = PhotoInfo()
        photoInfo.data = path
        // Unlike onPhotoSelected, roop templates always take the detection path here, whatever the
        // photo's source.
        handleSelectedPhoto(PhotoEvent(photoInfo), if (templateItem.category.isAigcRoop()) false else templateItem.category.isAigcDriven())
    }

    override fun isRewardSupported() = true

    override fun createEditRoute(intent: Intent?): GalleryJumpResult {
        if (templateItem.category.isAigcRoop()) {
            EventReporter.trackEvent("roop_album_click")
            return GalleryJumpResult(buildMagicStylePostcard())
        } else {
            // Category 103 templates with invalid AI face params are only reported to Crashlytics.
            // Routing still continues to the face-combine page.
            if (!faceOpt?.templateItem!!.isValidAIFaceParams() && faceOpt?.templateItem!!.category == 103) {
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException(
                        "getGalleryJumpPageInfoForEdit Single  error --> ModelId: ${faceOpt?.templateItem!!.modelId}, ProjectId :${faceOpt?.templateItem!!.projectId}, templateId : ${faceOpt?.templateItem!!.templateId}" +
                            "resId : ${faceOpt?.templateItem!!.resId}, extraObject : ${faceOpt?.templateItem!!.extraObject?.toString()}"
                    )
                )
            }
            return GalleryJumpResult(buildFaceCombinePostcard())
        }
    }

    /**
     * MagicStyle 跳转
     */
    private fun buildMagicStylePostcard(): Postcard {
        // Both route builders clear this flag each time a route is built.
        skipRequested = false
        return ARouter.getInstance().build("/gallery/magicstyle")
            .withInt("intent_magic_style_skin", templateItem.skin)
            .withInt("intent_magic_style_gender", templateItem.gender)
            .withString("intent_magic_style_image_path", photoPath)
    }

    /**
     * 人脸合成任务详情 跳转
     */
    open fun buildFaceCombinePostcard(): Postcard {
        skipRequested = false
        return ARouter.getInstance().build("/gallery/facecombinetask").also { friend ->
            friend.withParcelable("key_mv_entry_info", faceOpt?.templateItem)
            friend.withString("key_aigc_or_face_trace", faceTraceInfo)
            // Categories 104 and 106 send the path as one string; all others send a one-item
            // ArrayList under the same key. The receiving page must read the type that matches the
            // category.
            when {
                (faceOpt?.isCategory104Or106() == true) -> {
                    friend.withString("intent_photo_path", photoPath)
                }
                else -> {
                    val list = arrayListOf<String>()
                    list.add(photoPath)
                    friend.withStringArrayList("intent_photo_path", list)
                }
            }
        }

    }

    private fun prepareEditPage() {
        // Stored here so that createEditRoute later passes the same trace info along.
        faceTraceInfo = FaceOptUtils.getAigcOrFaceTraceInfo(templateItem)
        val tempList = arrayListOf(photoPath)
        // The result is ignored if the activity is gone or compression returned nothing. Roop
        // templates then open the editor directly, and others first go through checkAdAndWait.
        BitmapCompressTool.compressImages(tempList) { strings ->
            if ( !isActivityGone() && strings.isNotEmpty()) {
                compressedImagePaths =  strings
                if (templateItem.category.isAigcRoop()) {
                    openWithResult(compressedImagePaths)
                } else {
                    Log.e("GalleryImageSingle", "judgeIRAdState-----1")
                    checkAdAndWait()
                }
            }
        }
    }


    override fun finish() {
        super.finish()
    }

    /**
     * Used inside the hint listeners, which cast it to GallerySingleActivity. That cast throws if
     * the host is any other activity.
     */
    fun getActivity(): FragmentActivity {
        return activity
    }
}
