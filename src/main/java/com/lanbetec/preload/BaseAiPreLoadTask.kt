package com.lanbetec.preload

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.lanbetec.facefusion.FusionProgressDialog
import com.lanbetec.facefusion.observer.AigcObserver
import com.lanbetec.facefusion.observer.BaseFaceObserver
import com.lanbetec.facefusion.observer.FaceDrivenTaskObserver
import com.lanbetec.facefusion.observer.FaceTaskFailState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydelor.ai.constants.CloudErrorCode
import com.cydelor.ai.constants.TencentErrorCode
import com.cydelor.base.AppSpUtils
import com.cydelor.base.PackageVariant
import com.cydelor.base.album.AlbumUtils
import com.cydelor.base.engine.ImageViewUtils
import com.cydelor.base.event.EventReporter
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.CommonDialog
import com.cydelor.base.view.aiface.AiFaceDialogs
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.GalleryCardBinding
import com.calnonex.component.base.utils.FileUtils
import java.io.File

/**
 * Runs the waiting screen for a face or AI generation task. A BaseFaceObserver is installed with
 * setObserver; bindListeners attaches observerCallback and starts the task, so the observer must
 * be set before that call. Progress, success, failure and error callbacks drive the progress view,
 * the preview route and a set of lazily created dialogs. The lifecycle hooks track whether the
 * screen is in the background: a result that arrives then is only stored, and onResume opens it.
 * The back-to-home path stops the task and leaves a Runnable that the base class can fetch through
 * getBackHomeAction.
 */
open class BaseAiPreLoadTask(
    activity: FragmentActivity,
    private val binding: GalleryCardBinding,
    private val view: TaskView,
) : BasePreLoadTask(activity) {

    /**
     * Null until setObserver; all code here reads it through the open getObserver, so an override
     * of that getter changes which observer is used.
     */
    private var observer: BaseFaceObserver? = null
    /**
     * Written only by onLoadingChanged (as the inverse of its argument) and onComplete (true);
     * showStayDialog reads it to choose the primary button text and canExit.
     */
    private var loading: Boolean = false
    private var stayDialog: CommonDialog? = null
    private var countdownDialog: CommonDialog? = null
    private var detectErrorDialog: CommonDialog? = null
    private var fusionDialog: FusionProgressDialog? = null
    /**
     * True from onPause until onResume; onSuccess checks it to decide whether to open the preview
     * now or leave it for onResume.
     */
    private var backHome: Boolean = false
    /**
     * Set each time the stay dialog is shown; it decides whether the primary button also runs
     * prepareBackHome.
     */
    private var canExit: Boolean = false
    /**
     * Stays null until prepareBackHome runs, so getBackHomeAction returns null before the user
     * picks back-to-home.
     */
    private var backHomeAction: Runnable? = null
    /**
     * Set by onSuccess; onResume opens the preview while it is non-empty, and the stay dialog's
     * exit button deletes that file.
     */
    private var outputPath: String? = null

    // 等待时间计时
    private var startTime: Long = 0L

    private val mFrom by lazy { activity.intent.getStringExtra("face_fusion_from") }

    /**
     * Read from the launching intent on first use and passed unchanged to the preview route.
     */
    private val mPerfKey by lazy { activity.intent.getStringExtra("key_aigc_or_face_trace") }

    fun getBinding(): GalleryCardBinding = binding

    protected fun getOutputPath(): String? = outputPath

    protected fun isBackHome(): Boolean = backHome

    fun getStayDialog(): CommonDialog? = stayDialog

    fun getCountdownDialog(): CommonDialog? = countdownDialog

    fun getDetectErrorDialog(): CommonDialog? = detectErrorDialog

    fun getFusionDialog(): FusionProgressDialog? = fusionDialog

    init {
        startTime = System.currentTimeMillis()
        // Moves the task to the background and reports "picture" for an AigcObserver and "face"
        // for any other observer.
        binding.backToHome.setOnClickListener {
            prepareBackHome()
            val type = if (getObserver() is AigcObserver) "picture" else "face"
            EventReporter.trackEventWithParam("template_wait_background_click", "type", type)
        }
    }

    /**
     * 可重写
     */
    open fun openPreview(path: String) {
        // Sends the path, the source label (default "FaceFusion"), the template item and the trace
        // key to the preview route. It then finishes the activity so the wait screen leaves the
        // back stack.
        RouterUtils.openPostcard(
            ARouter.getInstance().build("/gallery/fusionpreview")
                .withString("fusion_resource_path", path)
                .withString("key_mv_from", getObserver()?.faceFusionFrom ?: "FaceFusion")
                .withParcelable("key_mv_entry_info", getTemplateItem())
                .withString("key_aigc_or_face_trace", mPerfKey),
            getActivity(),
        )
        getActivity().finish()
    }

    open fun getObserver(): BaseFaceObserver? = observer

    open fun setObserver(observer: BaseFaceObserver?) {
        this.observer = observer
    }

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setCountdownDialog(dialog: CommonDialog?) {
        this.countdownDialog = dialog
    }

    fun setFusionDialog(dialog: FusionProgressDialog?) {
        this.fusionDialog = dialog
    }

    protected fun setOutputPath(outputPath: String?) {
        this.outputPath = outputPath
    }

    /**
     * Subclasses can override this; observerCallback sends every progress update here.
     */
    open fun onProgress(percent: Int) {
        view.updateProgress(percent)
    }

    override fun getBackHomeAction(): Runnable? {
        return backHomeAction
    }

    /**
     * The callback is bound before startTask, so updates raised while the task starts still reach
     * it.
     */
    override fun bindListeners() {
        getObserver()?.bindCallback(observerCallback)
        getObserver()?.startTask()
        binding.imageThree.setOnClickListener {
            onLoadingBack()
        }
    }

    /**
     * Each handler that shows UI or finishes the activity first checks whether the activity is
     * destroyed; onProgress, onLoadingChanged and onComplete do not.
     */
    private val observerCallback = object : BaseFaceObserver.FaceTaskCallback {
        override fun onProgress(progress: Float) {
            // The Float is cut down, not rounded: 42.9 becomes 42.
            this@BaseAiPreLoadTask.onProgress(progress.toInt())
        }

        override fun onSuccess(path: String) {
            // No screen is left to show the result, so the generated file is deleted instead of
            // kept.
            if (ImageViewUtils.isActivityDestroyed(getActivity())) {
                FileUtils.deleteFile(File(path))
                return
            }
            Log.e("BaseFaceObserver", "exportSuccess-----${isBackHome()}")
            setOutputPath(path)
            // While backgrounded, only the path is kept and onResume opens the preview later; the
            // task is released before the activity is finished by openPreview.
            if (!isBackHome()) {
                getObserver()?.releaseTask()
                openPreview(getOutputPath()!!)
            }
            EventReporter.trackEvent("AIface_loadingPage_success")
            // The first-save event fires once for each stored flag: it is reported, and then the
            // flag is marked so later successes skip it.
            getTemplateItem()?.let { item ->
                if (AppSpUtils.isFirstTemplateSave()) {
                    EventReporter.trackEventWithParam("template_save_success_user",
                        "templates",
                        item.resIdStr)
                    AppSpUtils.markFirstTemplateSaved()
                }
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            setLoading(!isLoading)
            // The back-to-home button is visible only while the observer reports loading.
            binding.backToHome.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        override fun onFail(status: FaceTaskFailState) {
            if (ImageViewUtils.isActivityDestroyed(getActivity())) {
                return
            }

            // Only these three states act; any other state is ignored.
            when (status) {
                FaceTaskFailState.FromDialogFail -> {
                    // The dialog cannot be cancelled by back or by an outside touch, so dismissing
                    // it is the only way on, and that marks the upload as pending and closes the
                    // screen.
                    val dialog = AiFaceDialogs.createDialog(getActivity(),
                        AiFaceState.errorCode)
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setOnDismissListener {
                        AiFaceState.markUploadPending()
                        getActivity().finish()
                    }
                    dialog.show()
                }

                FaceTaskFailState.ExportFail -> {
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.exportFailed))
                    // The failed template item is removed through AlbumUtils before the screen
                    // closes.
                    AlbumUtils.removeItem(getTemplateItem(), getActivity())
                    getActivity().finish()
                }

                FaceTaskFailState.FinishActivity -> {
                    getActivity().finish()
                }

                else -> {}
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            Log.e("BaseFaceObserver", "onSdkFail:$errorCode")
            if (ImageViewUtils.isActivityDestroyed(getActivity())) {
                return
            }

            // Face-detection codes from either provider are shown in one FusionProgressDialog,
            // created once and reused with the latest template item and code.
            if (errorCode == CloudErrorCode.NO_FACE_DETECTED.code ||
                errorCode == CloudErrorCode.FACE_ANGLE_ERROR.code ||
                errorCode == TencentErrorCode.NO_FACE_DETECTED.code ||
                errorCode == TencentErrorCode.FACE_AREA_INVALID.code ||
                errorCode == TencentErrorCode.FEATURE_POINT_THRESHOLD_ERROR.code ||
                errorCode == TencentErrorCode.FEATURE_POINT_OUTSIDE_ERROR.code
            ) {
                if (fusionDialog == null) {
                    fusionDialog = FusionProgressDialog(getActivity())
                }
                fusionDialog?.setTemplateItem(getTemplateItem())
                fusionDialog?.setErrorCode(errorCode)
                fusionDialog?.show()
                return
            }

            // Any remaining code maps to a message and a countdown dialog, or to the detect-error
            // dialog for -5. A code not listed here shows nothing, so the screen stays as it is.
            when (errorCode) {
                -3, -1, -2 ->
                    showCountdownDialog(R.string.errorGeneric, errorCode)

                -9, -11 ->
                    showCountdownDialog(R.string.errorGeneric, errorCode)

                -8, -7 ->
                    showCountdownDialog(R.string.errorRetry, errorCode)

                -6, -10 ->
                    showCountdownDialog(R.string.errorGeneric, errorCode)

                -4 ->
                    showCountdownDialog(R.string.errorTimeout, errorCode)

                -5 ->
                    showDetectErrorDialog()
            }
        }

        override fun onComplete() {
            // The loading flag is set to true, which makes the stay dialog show the continue text
            // and keep canExit false.
            setLoading(true)
            binding.backToHome.visibility = View.GONE
        }
    }

    /**
     * 防止多弹错误弹窗
     */
    private fun showCountdownDialog(@StringRes errorReasonId: Int, errorCode: Int) {
        if (ImageViewUtils.isActivityDestroyed(getActivity())) {
            return
        }
        getActivity().runOnUiThread {
            if (getCountdownDialog() == null) {
                val dialogView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_lower_s, null, false)
                // Confirm is the only way out, because the dialog cannot be cancelled: it releases
                // the task and finishes the activity.
                dialogView.findViewById<View>(R.id.dialogConfirm).setOnClickListener {
                    getCountdownDialog()?.dismiss()
                    getObserver()?.releaseTask()
                    getActivity().finish()
                }
                setCountdownDialog(
                    CommonDialog(getActivity(),
                        DensityUtils2.dp2px(getContext(), 280f),
                        0)
                        .apply {
                            setCancelable(false)
                            setContentView(dialogView)
                        },
                )
            }
            (getCountdownDialog()?.findViewById<View>(R.id.dialogMessage) as? TextView)?.text =
                getActivity().resources.getString(errorReasonId) + "($errorCode)"
            getCountdownDialog()?.show()
        }
    }

    private fun showDetectErrorDialog() {
        if (ImageViewUtils.isActivityDestroyed(getActivity())) {
            return
        }
        // Created and wired on the first call only; later calls just report the event and show the
        // same instance.
        if (detectErrorDialog == null) {
            detectErrorDialog = CommonDialog(getActivity(),
                DensityUtils2.dp2px(getContext(), 280f),
                0)
            val layoutView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_lower_t, null, false)
            detectErrorDialog!!.setContentView(layoutView)
            layoutView.findViewById<View>(R.id.dialogConfirm).setOnClickListener {
                getDetectErrorDialog()?.dismiss()
                getObserver()?.releaseTask()
                getActivity().finish()
            }

        }
        EventReporter.trackEventWithParam("AIface_detect_error_show",
            "from",
            getTemplateItem()!!.category.toString())
        // The activity is checked again just before show, since the dialog needs a live window.
        if (!ImageViewUtils.isActivityDestroyed(getActivity())) {
            detectErrorDialog!!.show()
        }
    }

    /**
     * 返回弹窗
     */
    private fun showStayDialog() {
        // The layout and both button listeners are set once. Each call after that only updates the
        // primary button and reports how long the user has waited.
        if (stayDialog == null) {
            stayDialog = CommonDialog(getActivity(),
                DensityUtils2.dp2px(getContext(), 280f),
                0)
            val layoutView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_lower_v, null, false)
            stayDialog!!.setContentView(layoutView)

            layoutView.findViewById<TextView>(R.id.dialogPrimaryButton).apply {
                setText(R.string.stayContinueText)
                setOnClickListener {
                    getStayDialog()?.dismiss()
                    // When canExit is set, the primary button works as back-to-home; otherwise it
                    // only closes the dialog.
                    if (canExit) {
                        prepareBackHome()
                    }
                }
            }
            layoutView.findViewById<TextView>(R.id.dialogSecondaryButton).apply {
                if (PackageVariant.isAltColorVariant()) {
                    setTextColor(getActivity().resources.getColor(R.color.colorG))
                }
                setText(R.string.stayExitText)
                setOnClickListener {
                    getStayDialog()?.dismiss()
                    // Exit gives up the task, deletes any result that has already been written,
                    // and closes the screen without opening a preview.
                    getObserver()?.giveUpTask()
                    getOutputPath().let {
                        if (!it.isNullOrEmpty()) {
                            FileUtils.deleteFile(File(it))
                        }
                    }
                    getActivity().finish()
                }
            }
        }
        val time = (System.currentTimeMillis() - startTime) / 1000
        EventReporter.trackEventWithParams("AIface_loadingPage_stayDia_show",
            mapOf("time" to time.toString(), "from" to getTemplateItem()!!.category.toString()))
        // The button text and canExit are refreshed on every show, from the current loading value.
        stayDialog!!.findViewById<TextView>(R.id.dialogPrimaryButton).apply {
            if (loading) {
                setText(R.string.stayContinueText)
                canExit = false
            } else {
                setText(R.string.stayLeaveText)
                canExit = true
            }
        }
        stayDialog!!.show()
    }

    /**
     * Stops the task, then stores the action before view.onBackHome runs, so getBackHomeAction
     * already returns it at that point. The action posts the back-home event and then finishes the
     * activity.
     */
    private fun prepareBackHome() {
        getObserver()?.stopTask()
        backHomeAction = Runnable {
            LiveEventBus.get<String>("event_face_fusion_back_home").post("ignore")
            getActivity().finish()
        }
        view.onBackHome()
    }

    /**
     * Runs from the imageThree click and needs a non-null template item for the event.
     */
    override fun onLoadingBack() {
        EventReporter.trackEventWithParam("AIface_loadingPage_back_click",
            "from",
            getTemplateItem()!!.category.toString())
        showStayDialog()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The stay dialog is always dismissed here; the fusion dialog is dismissed and dropped
        // only while it is showing.
        stayDialog?.dismiss()
        if (fusionDialog != null && fusionDialog!!.isShowing) {
            fusionDialog?.dismiss()
            fusionDialog = null
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Marks the screen as backgrounded, so a success that arrives now only stores its path.
        backHome = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        backHome = false
        Log.e("BaseFaceObserver", "onResume-----")
        // Opens the result that arrived while the screen was in the background, releasing the task
        // first as onSuccess does.
        if (!outputPath.isNullOrEmpty()) {
            getObserver()?.releaseTask()
            openPreview(outputPath!!)
        }
        // The background-show event is reported when the observer has no save path or is not a
        // FaceDrivenTaskObserver.
        if (getObserver()?.savePath.isNullOrEmpty() || getObserver() !is FaceDrivenTaskObserver) {
            val type = if (getObserver() is AigcObserver) "picture" else "face"
            EventReporter.trackEventWithParam("template_wait_background_show", "type", type)
        }
    }

}
