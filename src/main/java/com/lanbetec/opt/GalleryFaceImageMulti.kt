/*
 * Multi-photo gallery for AI Face combine templates. Each new pick passes presenter verification,
 * then FaceGalleryBaseOpt detection, before GalleryMulti records it. A failed check clears the
 * photo's selected flag and refreshes the gallery view. Submit checks the pick count, the
 * processing and result state, and the network before calling jumpToEdit, and createEditRoute
 * builds the postcard to the combine task page. Init finishes the activity when no template
 * exists; otherwise it seeds two preview images, creates the detection helper and, for non-VIP
 * users, preloads two ad scenes.
 */
package com.lanbetec.opt

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.gallery.messageevent.PhotoEvent
import com.lanbetec.GalleryJumpResult
import com.lanbetec.GalleryView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.advanceditor.editbase.util.ToastUtil
import com.cydelor.base.AppSpUtils
import com.cydelor.base.ads.utils.AdManager
import com.cydelor.base.album.PhotoInfo
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.toast.ToastUtils
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.RepeatClickGuard
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.mediabridgelib.util.CommonUtil
import kotlinx.coroutines.MainScope

/**
 * GalleryMulti >AI Face 「拼接」效果跳转部分逻辑
 */
open class GalleryFaceImageMulti(
    activity: FragmentActivity,
    iGallery: GalleryView,
    private val mPresenter: FaceSelectPresenter,
    args: Bundle?
) : GalleryMulti(activity, args, iGallery) {

    /**
     * Stays null when init found no template; the ?. calls in onPhotoSelected then skip detection
     * entirely.
     */
    private var faceOpt: FaceGalleryBaseOpt? = null

    init {
        if (templateItem == null) {
            activity.finish()
        } else {
            loadPreviewUrls(templateItem!!)
            // MainScope is separate from the activity lifecycle; detectFace relies on its
            // isActivityGone checks instead.
            faceOpt = FaceGalleryBaseOpt(activity, mPresenter, templateItem, MainScope())
            // 预加载广告
            if (AppSpUtils.getVip(false).not()) {
                AdManager.also {
                    // A scene is requested only if it is not already loading, which avoids
                    // duplicate loads.
                    if (it.isSceneLoading("40").not()) it.showScene("40", null)
                    if (it.isSceneLoading("49").not()) it.showScene("49", null)
                }
            }
        }
    }

    private fun isViewMaxCountReached(): Boolean {
        // When the select view is full, onPhotoSelected passes the event on without detection.
        return selectView!!.isMaxCountReached()
    }

    private fun loadPreviewUrls(item: TemplateItem) {
        val urls: MutableList<String> = ArrayList()
        // Two slots are always added, in v3 then v4 order; a missing URL becomes an empty string.
        urls.add(item.v3PreviewUrl ?: "").also {
            urls.add(item.v4PreviewUrl ?: "")
        }
        selectView?.setSelectedImages(urls)
    }

    override fun setPhotoPath(path: String) {
        val photoInfo = PhotoInfo().apply { data = path }
        // Wrapping the path as a PhotoEvent sends externally set paths through the same checks as
        // picks.
        onPhotoSelected(PhotoEvent(photoInfo))
    }

    override fun createEditRoute(intent: Intent?): GalleryJumpResult {
        // Invalid AI Face params on a category 103 template only record a non-fatal Crashlytics
        // report; the route is still built.
        if (!faceOpt?.templateItem!!.isValidAIFaceParams() && faceOpt?.templateItem!!.category == 103) {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException(
                "getGalleryJumpPageInfoForEdit " + " error --> ModelId: " + faceOpt?.templateItem?.modelId + ", ProjectId :" + faceOpt?.templateItem?.projectId +
                ", templateId : " + faceOpt?.templateItem?.templateId + "resId : " + faceOpt?.templateItem?.resId + ", extraObject : " + faceOpt?.templateItem?.extraObject?.toString()
            ))
        }
        // Reset here so a later submit can pass the isResultSet check again.
        isResultSet = false
        val postcard = ARouter.getInstance().build("/gallery/facecombinetask")
            .withStringArrayList("intent_photo_path", selectedPhotoPaths)
            .withParcelable("key_mv_entry_info", faceOpt?.templateItem)
            .withString("key_aigc_or_face_trace", aigcOrFaceTrace)
        return GalleryJumpResult(postcard)
    }

    override fun onPhotoSelected(event: PhotoEvent) {
        // 相册照片选中暂时使用列表中的照片路径
        val photoInfo = event.photoInfo
        val path = photoInfo.path
        // Fast repeated taps are ignored before any other check.
        if (RepeatClickGuard.isRepeatClick()) {
            return
        }

        // If selecting an exception image, a toast will be prompted
        if (BitmapUtils.isInvalidImage(path)) {
            ToastUtils.show(
                getHostActivity(), getStringRes(
                    GalleryStringRes.image_invalid_tip
                )
            )
            return
        }

        if (!mPresenter.isVerified()) {
            // The first callback undoes the selection; the second runs face detection and passes
            // the event to the parent only when a face is found.
            mPresenter.verify(path, {
                event.photoInfo.isSelected = false
                getIGallery().updateGalleryView()
            }, {
                faceOpt?.detectFace(path, {
                    // This super call runs GalleryMulti's onPhotoSelected from inside the lambda.
                    super.onPhotoSelected(event)
                }, {
                    event.photoInfo.isSelected = false
                    getIGallery().updateGalleryView()
                })
            })
        } else {
            // A full select view skips detection and lets the parent handle the event directly.
            if (isViewMaxCountReached()) {
                super.onPhotoSelected(event)
            } else {
                faceOpt?.detectFace(path, {
                    super.onPhotoSelected(event)
                }, {
                    event.photoInfo.isSelected = false
                    getIGallery().updateGalleryView()
                })
            }
        }
    }

    override fun onSubmitSelected(paths: List<String>?) {
        // Too few picks only shows a toast and leaves isResultSet unchanged.
        if (selectView!!.getSelectCount() < imageNum) {
            ToastUtil.showToast(
                getHostActivity(), GalleryStringRes.select_photo_not_enough
            )
            return
        }
        if (isProcessing() || isResultSet || elements.isEmpty() || paths.isNullOrEmpty() || paths.first()
                .isEmpty()
        ) {
            finishSelection()
            return
        }
        // Set before the network check and cleared when it fails, so the user can submit again
        // once online.
        isResultSet = true

        // No network restrictions do not open
        if (!CommonUtil.isNetworkAvailable(getHostActivity())) {
            ToastUtil.showToast(
                getHostActivity(), GalleryStringRes.network_unavailable_tip
            )
            isResultSet = false
            return
        }
        // clear() returns Unit; also only orders the refill, so the list ends up holding exactly
        // paths.
        this.selectedPhotoPaths.clear().also { this.selectedPhotoPaths.addAll(paths) }
        // Hands this page to the gallery view for the edit jump.
        getIGallery().jumpToEdit(this)
    }

}
