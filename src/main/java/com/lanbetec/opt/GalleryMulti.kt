/*
 * Runs a multi-slot media picker inside the gallery host. It builds one StaticElement per template
 * slot with its duration and action type, inflates an adjustment tray, and keeps the host's tab,
 * swipe lock and shared selection map in step with the tray's current slot. Picks come in through
 * onPhotoSelected or setPhotoPath, and videos are checked against the slot's duration before their
 * path is placed in the tray. The tray's sure button passes the chosen paths to onSubmitSelected,
 * which starts the base helper's ad wait. Cropping leaves with request code 577 and returns
 * through onActivityResult, which rebuilds the slot thumbnail on a background task.
 */
package com.lanbetec.opt

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.gallery.data.VideoInfo
import com.melnetor.gallery.messageevent.PhotoEvent
import com.melnetor.gallery.version2.GalleryActivity
import com.melnetor.gallery.version2.TabCallBack
import com.lanbetec.GalleryJumpResult
import com.lanbetec.GalleryView
import com.cydelor.base.view.LoadingDialog
import com.lanbetec.MvSelectPhotoAdjustView
import com.lanbetec.video.IndexChangeListener
import com.cydelor.base.PackageVariant
import com.cydelor.base.bean.ActionType
import com.cydelor.base.bean.StaticElement
import com.cydelor.base.bean.isAiFace
import com.cydelor.base.event.EventReporter
import com.cydelor.base.executors.threadpool.TaskDispatcher
import com.cydelor.base.executors.threadpool.task.ThreadTask
import com.cydelor.base.other.PerfKeyUtils
import com.cydelor.base.other.VideoThumbUtil
import com.cydelor.base.toast.ToastUtils
import com.cydelor.base.util.FileUtil
import com.cydelor.base.util.RouterUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.common.utils.video.VideoInfo2
import com.cydelor.common.utils.video.VideoUtils
import com.cydelor.gallery.R

/**
 * The host activity is cast to GalleryActivity in the init block and in several callbacks, so
 * passing any other FragmentActivity fails with a ClassCastException.
 */
open class GalleryMulti(activity: FragmentActivity, bundle: Bundle?, iGallery: GalleryView) :
  WaitTipActivityHelper(activity, bundle, iGallery) {
  private val hostActivity: FragmentActivity = activity
  private var loadingDialog: LoadingDialog? = null
  private val iGallery = iGallery
  /**
   * Stays null until inflateNeedLayout finishes, and many methods below dereference it with !!, so
   * they must not run before construction completes.
   */
  protected var selectView: MvSelectPhotoAdjustView? =
    null // 多张图片的选择和预览调整界面(MvSelectPhotoAdjustView)

  /**
   * Set by initElements and handed to the tray in inflateNeedLayout, so initElements has to run
   * first.
   */
  private var hasMixedDurations = false // 是否存在混合（包含小于0，大于0的）的时长
  fun getHostActivity(): FragmentActivity {
    return hostActivity
  }

  protected var isResultSet = false
  /**
   * Set when the crop page is opened and read back when result 577 arrives, so the result lands on
   * the slot that was cropped.
   */
  protected var clipIndex: Int? = null // 剪辑选择的图片位置
  /**
   * Filled by onSureClick only for AI face or AIGC templates, then passed to the edit page by
   * createEditRoute. For other templates it keeps its previous value, which may be null.
   */
  protected var aigcOrFaceTrace: String? = null
  fun getIGallery(): GalleryView {
    return iGallery
  }

  /**
   * Reacts when the tray moves to another slot. It takes the slot's action type from the template,
   * or NONE when the tray is full or the index is past the list. For example, two action types and
   * index 3 gives NONE. If the template or its actionTypes is null, the action type is left as it
   * was.
   */
  private val indexChangeListener: IndexChangeListener = object : IndexChangeListener {
    override fun onIndexChanged(code: Int, index: Int) {
      templateItem?.let { templateItem ->
        templateItem.actionTypes?.let { types ->
          if (types.size > index) {
            if (selectView?.isMaxCountReached() == true) {
              updateActionType(ActionType.NONE)
            } else {
              updateActionType(types[index])
            }
          } else {
            updateActionType(ActionType.NONE)
          }
        }
      }
      val activity = getHostActivity() as GalleryActivity
      // A slot with a duration above -1 accepts video, so it opens tab 1 with swiping on. A slot
      // at -1 or lower is locked to tab 0 with swiping off. An index outside the slots just
      // re-enables swiping.
      if (index < elements!!.size && index >= 0) {
        if (elements!![index].duration > -1) {
          (getHostActivity() as GalleryActivity).setGallerySwipeEnabled(true)
          (getHostActivity() as GalleryActivity).changeToTab(1)
        } else {
          (getHostActivity() as GalleryActivity).changeToTab(0)
          (getHostActivity() as GalleryActivity).setGallerySwipeEnabled(false)
        }
      } else {
        (getHostActivity() as GalleryActivity).setGallerySwipeEnabled(true)
      }
    }
  }

  private val selectPhotoListener: MvSelectPhotoAdjustView.OnSelectPhotoClickListener =
    object : MvSelectPhotoAdjustView.OnSelectPhotoClickListener {
      override fun onSureClick() {
        templateItem?.let {
          if (isAiFace(it.category) || it.isIncludeAigcLayer()) {
            aigcOrFaceTrace = PerfKeyUtils.getPerfKey(it.category)
          }
        }
        LogUtil.log("GalleryVideoMulti", "Performance::Complete button clicked. $aigcOrFaceTrace")
      }

      override fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
          showLoading()
        } else {
          dismissGallery()
        }
      }

      // Removing a slot's pick takes that slot's entry out of the shared static map, deselects the
      // media in the gallery grid and refreshes the grid's full-tray flag.
      override fun onPhotoItemClick(index: Int) {
        selectView?.updateSureButton()
        val mediaId = GalleryActivity.mSelectPhotoMap.remove(index)
        mediaId?.let { id ->
          iGallery.unselectPhoto(id)
        }
        iGallery.setMaxCountReached(selectView?.isMaxCountReached() ?: false)
        iGallery.updateGalleryView()
      }

      // Each element sends its effect path when that is valid, and its target path otherwise. Null
      // or empty paths are dropped, so the list can be shorter than the number of slots.
      override fun onSubmit(list: List<StaticElement>) {
        val paths = ArrayList<String>()
        list.forEach { element ->
          val path: String? =
            if (element.valideEffectImage()) element.localImageEffectPath else element.localImageTargetPath
          if (path != null && path.isNotEmpty()) {
            paths.add(path)
          }
        }
        onSubmitSelected(paths)
      }
    }

  /**
   * Property initialisers above run before this block, so both listeners already exist when
   * inflateNeedLayout attaches them. initElements must come first because the tray is filled from
   * elements and hasMixedDurations.
   */
  init {

    initElements() // 初始化多时长
    inflateNeedLayout() // 初始化VIEW

    // Set swipe enabled and tab callback
    if (elements!!.size > 0) {
      if (elements!![0].duration > -1) {
        (hostActivity as GalleryActivity).setGallerySwipeEnabled(true)
      } else {
        (hostActivity as GalleryActivity).setGallerySwipeEnabled(false)
      }
      (hostActivity as GalleryActivity).setTabCallback(object : TabCallBack {
        // Refuses a tab switch, with a toast, while the current slot has a fixed duration of -1 or
        // lower. An index past the slots lets the switch through.
        override fun onTabClick(view: View, position: Int): Boolean {
          val currentIndex = selectView!!.selectedIndex
          if (currentIndex < elements!!.size && elements!![currentIndex].duration <= -1) {
            ToastUtil.showToast(hostActivity, R.string.str_photo_time_cannot_change)
            return false
          }
          return true
        }
      })
    }
  }

  /** The tray's sure button: the picked paths go on to the ads check and then the edit page. */
  protected open fun onSubmitSelected(paths: List<String>?) {
    // Judge ads.
    compressedImagePaths = paths
    // The paths are stored in the base helper's compressedImagePaths before the ad check starts.
    LogUtil.log("GalleryVideoMulti", "judgeIRAdState-----2")
    checkAdAndWait()
  }

  /** Busy while the wait tip (ads) of the last submit is running. */
  protected fun isProcessing(): Boolean = waitTipActive

  /** Ends a submit that goes nowhere: the tray's loading is taken down. */
  protected fun finishSelection() {
    dismissGallery()
  }

  /**
   * 多图初始化多时长元素列表
   */
  private fun initElements() {
    // Durations are assigned in reverse order: slot i reads durations[imageNum - i - 1]. With
    // imageNum 3 and durations [5, 8, -1], slot 0 gets -1, slot 1 gets 8 and slot 2 gets 5. A slot
    // whose reversed index falls outside the array keeps StaticElement's default duration.
    val durations = templateItem!!.durations
    elements!!.clear()

    // 是否存在混合（包含小于0，大于0的）的时长
    val mixedDurations = HashSet<Int>(2)
    // Each positive duration adds bucket 1 and every other value adds bucket 0, while a null array
    // adds only 0. The flag is set only when both buckets appear, as with [5, -1].
    if (durations == null) {
      mixedDurations.add(0)
    }
    for (i in 0 until imageNum) {
      val element = StaticElement()
      if (durations != null && imageNum - i - 1 < durations.size) {
        val duration = durations[imageNum - i - 1]
        mixedDurations.add(if (duration > 0) 1 else 0)
        element.duration = duration
      }
      elements!!.add(element)
    }
    // Action types are copied in forward order, and any beyond imageNum are ignored.
    templateItem?.let { item ->
      item.actionTypes?.forEachIndexed { index, actionType ->
        if (index < imageNum) {
          elements!![index].actionType = actionType
        }
      }
    }
    androidx.core.util.ObjectsCompat.equals(1, imageNum)
    hasMixedDurations = mixedDurations.size > 1
  }

  /**
   * mv编辑页图片超过最大个数时toast提示
   */
  private fun showSelectCountToast() {
    // Formats the count from the tray with the configuration's locale and shows the text as a
    // custom-view toast at the bottom, offset by the gallery_photo_top_tips dimension.
    val resources: Resources = getResources()
    val config: Configuration = resources.configuration
    val format = String.format(
      config.locale,
      getResources().getString(R.string.mv_str_choose_up),
      selectView!!.getSelectCount()
    )
    val inflater = LayoutInflater.from(hostActivity)
    val textView: TextView = inflater.inflate(R.layout.layout_upper_w, null) as TextView
    textView.text = format
    ToastUtils.showView(
      hostActivity,
      textView,
      Gravity.BOTTOM,
      0,
      hostActivity.resources.getDimension(R.dimen.gallery_photo_top_tips)
        .toInt()
    )
  }

  // 创建选择预览视图
  protected fun inflateNeedLayout() {
    // The tray lives in a ViewStub, so it has to be inflated before findView can return it.
    // restoreSavedState reads launchIntent.extras with !!, which throws when the intent has no
    // extras.
    val stub: ViewStub = findView(R.id.select_photo_preview_stub) as ViewStub
    stub.inflate()

    val selectView: MvSelectPhotoAdjustView =
      this.findView(R.id.select_photo_multi_preview) as MvSelectPhotoAdjustView
    val state = selectView.restoreSavedState(launchIntent.extras!!)
    selectView.initElements(elements, hasMixedDurations, imageNum, resId ?: "0", category)
    selectView.setOnSelectedIndexChangedListener(indexChangeListener)
    selectView.setOnSelectPhotoClickListener(selectPhotoListener)
    selectView.setOnEditPopWindowOption { option, index: Int ->
      when (option) {
        // Option 3 opens the crop page with the slot's clip start, duration, padding, path and
        // template ratio, plus a full 0..1 crop rectangle. Request code 577 is matched again in
        // onActivityResult.
        3 -> {
          EventReporter.onEvent("album_crop_click")
          // When the tray has no element at the index, nothing opens and clipIndex keeps its
          // earlier value.
          val element = selectView.getElementAt(index) ?: return@setOnEditPopWindowOption
          clipIndex = index
          val card = ARouter.getInstance().build("/edit/videocrop")
            .withLong("key_clip_start", element.clipStart)
            .withLong("key_clip_duration", element.duration.toLong())
            .withParcelable("key_clip_area", RectF(0f, 0f, 1f, 1f))
            .withString("key_clip_path", element.localImageTargetPath)
            .withParcelable("key_clip_padding", element.videoCropPadding)
            .withFloat("template_ratio", calcVideoRatio)

          RouterUtils.navigate(card, hostActivity, 577)
        }

        6 -> {
          jumpToAdvanceApp()
        }
      }
    }
    // When saved tray state was restored, the gallery grid's full-tray flag and view are brought
    // back in line with it.
    if (state != null) {
      iGallery.setMaxCountReached(selectView.isMaxCountReached())
      iGallery.updateGalleryView()
    }
    this.selectView = selectView
  }

  // Override base class
  override fun getSelectedPaths(): List<String>? {
      // Returns one entry per slot in slot order, unlike onSubmit, which drops empty paths and
      // prefers effect paths.
      return elements?.map { element ->
        element.localImageTargetPath
      }
    }

  /**
   * Ads are offered only for single-image templates.
   */
  override fun isAdSupported(): Boolean = imageNum == 1

  /**
   * Counterpart of showLoading: the same package-variant check picks either the gallery's loading
   * view or the dialog.
   */
  fun dismissGallery() {
    if (PackageVariant.isVinkleOrVidmixEditor()) {
      iGallery.hideLoading()
    } else {
      if (loadingDialog != null) {
        loadingDialog!!.dismiss()
      }
    }
  }

  /**
   * Non-video paths are applied right away. Videos have their info read on a task in the
   * "getVideoInfo" group, and finish cancels that group. The slot index is captured now, so the
   * duration check uses the slot that was current at the call. With no tray, nothing is applied.
   */
  override fun setPhotoPath(path: String) {
    if (!FileUtil.isVideo(path)) {
      applyPath(path)
      selectView?.updateSureButton()
      return
    }
    val index = selectView?.selectedIndex ?: return

    val group = "getVideoInfo"
    TaskDispatcher.execute(object : ThreadTask<VideoInfo2>(group) {
      override fun run(): VideoInfo2 {
        return VideoUtils.getVideoInfo(getHostActivity(), path)
      }

      override fun onSuccess(videoInfo: VideoInfo2) {
        // 时长判断
        val element = elements!!.getOrNull(index)
        LogUtil.log("GalleryVideoMulti", "Element duration = ${element?.duration}")
        LogUtil.log("GalleryVideoMulti", "Video info.duration = ${videoInfo.duration}")
        // A video shorter than the slot's duration is refused. A slot at -1 accepts any video
        // whose reported duration is -1 or more.
        if (element != null && videoInfo.duration < element.duration) {
          ToastUtil.showToast(getHostActivity(), R.string.str_photo_duration_less)
          return
        }
        applyPath(path)
        selectView?.updateSureButton()
      }
    })
  }

  private fun applyPath(path: String?) {
    // Null or empty paths are ignored, and a non-empty path needs the tray to exist because of the
    // !!.
    if (path?.isNotEmpty() == true) {
      selectView!!.scrollToImage(path)
    }
  }

  /**
   * The incoming intent is not used. The route carries the full elements list, the template and
   * the trace key set by onSureClick.
   */
  override fun createEditRoute(intent: Intent?): GalleryJumpResult {
    val postcard = ARouter.getInstance().build("/edit/combineedit")
      .withParcelable(
        "template_category_type_detail",
        templateItem!!.categoryDetail
      ).withInt(
        "template_category_type",
        templateItem!!.categoryType
      ).withString("resource", localPath)
      .withParcelableArrayList("elementList", elements)
      .withParcelable("key_mv_entry_info", templateItem)
      .withString("key_aigc_or_face_trace", aigcOrFaceTrace)
    return GalleryJumpResult(postcard)
  }

  /**
   * For a video and a slot within range, a slot above -1 refuses videos shorter than its duration,
   * while a slot at -1 or lower refuses every video. For example, a slot needing 3000 rejects a
   * video of 2000. Either refusal removes the slot's map entry and refreshes the grid.
   */
  override fun onPhotoSelected(photo: PhotoEvent) {
    // 时长判断
    if (photo.photoInfo is VideoInfo) {
      val currentIndex = selectView!!.selectedIndex
      if (currentIndex < elements!!.size) {
        LogUtil.log("GalleryVideoMulti", "Element duration = ${elements!![currentIndex].duration}")
        val duration = (photo.photoInfo as VideoInfo).duration
        LogUtil.log("GalleryVideoMulti", "Video duration = $duration")
        if (elements!![currentIndex].duration > -1) {
          if (duration < elements!![currentIndex].duration) {
            ToastUtil.showText(hostActivity, getStringRes(R.string.str_photo_duration_less))
            GalleryActivity.mSelectPhotoMap.remove(currentIndex)
            iGallery.setMaxCountReached(selectView?.isMaxCountReached() ?: false)
            iGallery.updateGalleryView()
            return
          }
        } else {
          ToastUtil.showToast(hostActivity, R.string.str_photo_time_cannot_change)
          GalleryActivity.mSelectPhotoMap.remove(currentIndex)
          iGallery.setMaxCountReached(selectView?.isMaxCountReached() ?: false)
          iGallery.updateGalleryView()
          return
        }
      } else {
        // An index past the slots only shows the count toast and then falls through to the checks
        // below.
        showSelectCountToast()
      }
    }

    if (selectView?.isMaxCountReached() == true) {
      showSelectCountToast()
    } else {
      // Records the media id under the current slot in the shared map before placing its path in
      // the tray.
      GalleryActivity.updateSelect(selectView!!.selectedIndex, photo.photoInfo._id)
      applyPath(photo.photoInfo.path)
      iGallery.setMaxCountReached(selectView!!.isMaxCountReached())
      iGallery.updateGalleryView()
    }
    selectView!!.updateSureButton()
  }

  /**
   * Cancels the pending tasks of both background groups this class starts, after the tray is
   * released.
   */
  override fun finish() {
    super.finish()
    selectView?.release()
    TaskDispatcher.cancelTask("getVideoInfo")
    TaskDispatcher.cancelTask("generateVideoThumb")
  }

  override fun onActivityResult(requestCode: Int, data: Intent?) {
    if (requestCode == 577) {
      // An unset clipIndex becomes -1. The index is then copied into a local, so the thumbnail
      // callback updates the slot that was cropped.
      val index = clipIndex ?: -1
      val selectView = selectView
      selectView?.getElementAt(index)?.let { element ->
        val clipIndex = index
        val clipStart = data?.getLongExtra("key_clip_start", 0)
        val clipArea =
          data?.getParcelableExtra<RectF>("key_clip_area")
        val clipPath = data?.getStringExtra("key_clip_path")
        val clipPadding =
          data?.getParcelableExtra<PointF>("key_clip_padding")
        // The cropped path becomes the effect path, which onSubmit prefers over the target path
        // when valideEffectImage accepts it. A missing result gives a clip start of 0.
        element.localImageEffectPath = clipPath
        element.clipStart = clipStart ?: 0
        element.videoCropPadding = clipPadding
        showLoading()

        // Loading stays visible until the thumbnail task finishes, then the updated element is
        // pushed back into the tray.
        TaskDispatcher.execute(object : ThreadTask<String?>("generateVideoThumb") {
          override fun run(): String? {
            return VideoThumbUtil.createThumb(getHostActivity(), clipPath)
          }

          override fun onSuccess(path: String?) {
            dismissGallery()
            element.localVideoThumbPath = path
            this@GalleryMulti.selectView?.updateElementAt(clipIndex, element)
          }
        })
      }
    } else {
      super.onActivityResult(requestCode, data)
    }
  }

  /**
   * Rewards are allowed only while the tray still has room. Otherwise the count toast is shown.
   */
  override fun isRewardSupported(): Boolean {
    if (selectView!!.isMaxCountReached()) {
      showSelectCountToast()
      return false
    }
    return true
  }

  override fun onResume() {
    // The host's slot limit is set before super.onResume, from imageNum or, when that is 0, from
    // the element count.
    if (imageNum != 0) {
      GalleryActivity.mMaxIndex = imageNum
    } else if (elements != null) {
      GalleryActivity.mMaxIndex = elements!!.size
    }
    super.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The tray's state is written into the same bundle after the base helper's own state.
    selectView?.saveState(outState)
  }

  fun showLoading() {
    // Does nothing once the activity is gone. The dialog is created on first use and reused after
    // that.
    if (isActivityGone()) return
    if (PackageVariant.isVinkleOrVidmixEditor()) {
      iGallery.showLoading()
    } else {
      if (loadingDialog == null) {
        loadingDialog = LoadingDialog(hostActivity)
      }
      if (loadingDialog != null) {
        loadingDialog!!.show()
      }
    }
  }

  override fun openWithResult(resultPaths: List<String>?) {
    // Ads are released and nothing opens when the activity is gone, there are no slots, no paths,
    // or the first path is empty.
    if (isActivityGone() || elements.isNullOrEmpty() || resultPaths.isNullOrEmpty() ||
      resultPaths.firstOrNull().isNullOrEmpty()
    ) {
      releaseAds()
      return
    }
    // The old selection is replaced, not merged, before the result flag is set and the face
    // combine task starts.
    selectedPhotoPaths.clear()
    selectedPhotoPaths.addAll(resultPaths)
    this.isResultSet = true

    openFaceCombineTask()
  }
} // end class
