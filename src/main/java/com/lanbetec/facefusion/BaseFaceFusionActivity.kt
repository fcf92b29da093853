/*
 * Base screen for a face-fusion loading page that subclasses drive by supplying the fusion work,
 * cancel and leave handling, and the message code for the countdown handler. onCreate inflates the
 * binding, wires the home, cancel and back controls, records the start time, reads the template
 * item from the intent and, last, calls startFusionTask. Cancel and back both open a reusable
 * confirm dialog whose buttons depend on isProcessing. The main-thread handler refreshes the state
 * text from the shared countdown value that subclasses set.
 */
package com.lanbetec.facefusion

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.PackageVariant
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.event.EventReporter
import com.cydelor.base.view.CommonDialog
import com.cydelor.common.utils.DensityUtils2
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.ActivityFaceFusionBinding

/**
 * Face Fusion Activity
 */
abstract class BaseFaceFusionActivity : BaseEditActivity(), AIGCCallback {

    private val fromSource: String? by lazy {
        intent.getStringExtra("face_fusion_from")
    }

    private val savePath: String? by lazy {
        intent.getStringExtra("face_driven_save_path")
    }

    /**
     * Runs once on first access. It joins three resource lines with newlines, passes the third
     * line's length to onWaitLengthMeasured, and passes the index of "%d" in the joined text to
     * onWaitTextIndex (-1 if it is absent). For example, "a", "bb" and "%d s" join to "a\nbb\n%d
     * s", which gives index 5.
     */
    private val waitCountdownText: String by lazy {
        val unitSingleLine = resources.getString(R.string.str_face_fusion_wait_1)
        val unitSecond = resources.getString(R.string.str_face_fusion_wait_2)
        val countLine = resources.getString(R.string.str_face_fusion_wait_3)
        onWaitLengthMeasured(countLine.length)

        val countdownText = "$unitSingleLine\n$unitSecond\n$countLine"
        onWaitTextIndex(countdownText.indexOf("%d"))
        countdownText
    }

    private val waitMessage: String by lazy {
        resources.getString(R.string.str_wait_a_second)
    }

    private val busyFormat: String by lazy {
        resources.getString(R.string.str_face_fusion_busy)
    }

    /**
     * Set first in onCreate, so reading it earlier throws.
     */
    protected lateinit var appContext: Context
    private var templateItem: TemplateItem? = null

    protected val binding: ActivityFaceFusionBinding by lazy {
        ActivityFaceFusionBinding.inflate(layoutInflater)
    }

    /**
     * Assigned at the end of initViews, and the countdown handler writes to it, so handler
     * messages must not run before onCreate.
     */
    protected lateinit var mFusionState: TextView


    // to countdown fusion state view
    private var countdown: Int = 0


    /**
     * Built on the first showLeaveConfirmDialog call and reused for every later show.
     */
    private var dialog: CommonDialog? = null

    private var startTimeMillis: Long = 0
    private var loadingDialog: FusionProgressDialog? = null


    /**
     * Cleared when the user confirms leaving; subclasses set it through setSaveResult.
     */
    private var saveResult = false

    /**
     * start Fusion task
     */
    protected abstract fun startFusionTask()


    /**
     * Chooses the dialog's left button label and whether that button also calls onLeaveRequested.
     */
    protected var isProcessing: Boolean = false

    /**
     * Builds the dialog only once. On every call it logs how long the page has been open and
     * relabels the left button before showing the dialog.
     */
    private fun showLeaveConfirmDialog() {
        if (dialog == null) {
            val dialogWidth =
                DensityUtils2.dp2px(this, 280f)
            dialog = CommonDialog(this, dialogWidth, 0)
            val view =
                LayoutInflater.from(/* context = */ this)
                    .inflate(R.layout.layout_leave_dialog, null, false)
            dialog!!.setContentView(view)
            view.findViewById<TextView>(R.id.tv_dialog_cancel).apply {
                setText(R.string.str_leave_dialog_cancel)
                setOnClickListener {
                    dialog?.dismiss()
                    // When not processing, this button reads as leave, so it dismisses the dialog
                    // and exits through onLeaveRequested.
                    if (!isProcessing)
                        onLeaveRequested()
                }
            }
            view.findViewById<TextView>(R.id.tv_dialog_confirm).apply {
                if (PackageVariant.isVariantPackage()) {
                    this.setTextColor(this@BaseFaceFusionActivity.resources.getColor(R.color.leave_dialog_confirm_text))
                }
                setText(R.string.str_leave_dialog_confirm)
                setOnClickListener {
                    dialog?.dismiss()
                    // onCancelFusion runs before finish so the subclass can stop its work while
                    // the activity is still alive.
                    onCancelFusion()
                    saveResult = false
                    finish()
                }
            }
        }
        // Whole seconds since onCreate, truncated, so 4,500 ms gives 4.
        val timeConsume: Long = (System.currentTimeMillis() - startTimeMillis) / 1000
        // templateItem!! throws if the intent carried no template item.
        EventReporter.trackEventWithParams(
            "AIface_loadingPage_stayDia_show",
            mapOf("time" to timeConsume.toString(), "from" to templateItem!!.category.toString())
        )
        dialog!!.apply {
            val cancel = findViewById<TextView>(R.id.tv_dialog_cancel)
            // The label is recomputed on each show because the dialog is reused and isProcessing
            // may have changed since it was built.
            if (isProcessing) {
                cancel.setText(R.string.str_leave_dialog_cancel)
            } else {
                cancel.setText(R.string.str_leave_dialog_leave)
            }
            show()
        }
    }

    /**
     * Adds a looping finger animation to the content layout. It uses the full width (-1), a height
     * from resources, and is anchored above view_guidance_anchor. The fixed id lets hideGuidance
     * find it later.
     */
    private fun addGuidanceView() {
        val iGroup = findViewById<ConstraintLayout>(R.id.layout_face_fusion_content)
        val guidanceView = LottieAnimationView(this).apply {
            id = R.id.lottie_guidance_finger
            setImageAssetsFolder("lottie/guidance/finger/images")
            setAnimation("lottie/guidance/finger/data.json")
            loop(true)
            layoutParams = ConstraintLayout.LayoutParams(
                /* width = */ -1, /* height = */
                resources.getDimension(R.dimen.guidance_finger_height).toInt()
            ).apply {
                bottomToTop = R.id.view_guidance_anchor
                marginStart = resources.getDimension(R.dimen.guidance_finger_margin_start).toInt()
                marginEnd = resources.getDimension(R.dimen.guidance_finger_margin_end).toInt()
            }


            playAnimation()
        }
        iGroup.addView(guidanceView)
    }

    private fun hideGuidance() {
        val guidanceHand = findViewById<LottieAnimationView>(R.id.lottie_guidance_finger)
        if (guidanceHand != null) {
            // Recording the guidance as shown in preferences means initViews will not add it again
            // on later visits.
            AppSpUtils.markFingerGuidanceShown()
            guidanceHand.apply {
                visibility = View.GONE
                pauseAnimation()
            }
        }
    }

    /**
     * The home button leaves directly without the dialog, after hiding the guidance under the same
     * condition that added it. Cancel opens the dialog, and the back arrow goes through
     * onBackPressed.
     */
    fun initViews() {
        if (!PackageVariant.isVariantPackage() && AppSpUtils.shouldShowFingerGuidance()) {
            addGuidanceView()
        }
        binding.bottomActions.tvHome.setOnClickListener {
            EventReporter.trackEvent("AIface_loadingPage_home_click")
            if (!PackageVariant.isVariantPackage() && AppSpUtils.shouldShowFingerGuidance()) {
                hideGuidance()
            }
            onLeaveRequested()
        }
        binding.bottomActions.tvCancel.setOnClickListener {
            EventReporter.trackEvent("AIface_loadingPage_cancel_click")
            showLeaveConfirmDialog()
        }
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        mFusionState = findViewById(R.id.tv_state)
    }

    /**
     * super is not called, so back never closes the screen directly; it only logs and opens the
     * confirm dialog.
     */
    override fun onBackPressed() {
        EventReporter.trackEventWithParam(
            eventName = "AIface_loadingPage_back_click",
            key = "from", value = templateItem!!.category.toString()
        )
        showLeaveConfirmDialog()
    }

    // Both the activity and AIGCCallback declare onStart; the activity's lifecycle one is meant.
    public override fun onStart() {
        super<BaseEditActivity>.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = applicationContext
        // The content view must be set before initViews, because initViews looks views up by id.
        setContentView(binding.root)
        initViews()
        startTimeMillis = System.currentTimeMillis()
        AppSpUtils.setFaceFusionState(false)



        // This read happens after initViews, and the safe call logs the string "null" when the
        // extra is missing. The dialog and back paths, however, use !!.
        templateItem = intent.getParcelableExtra("key_mv_entry_info")
        EventReporter.trackEventWithParam(
            eventName = "AIface_loadingPage_show",
            key = "from", value = templateItem?.category.toString()
        )
        // Called last, so the subclass starts with the views, start time and template item already
        // in place.
        startFusionTask()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared only when the dialog was still showing.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * Called from the home button, and from the dialog's left button when not processing.
     */
    protected abstract fun onLeaveRequested()


    protected fun onWaitLengthMeasured(lengthDuo: Int) {}

    protected fun onWaitTextIndex(i: Int) {}

    /**
     * Runs on the main looper and handles only messages whose what equals getCountdownMessageWhat.
     * A positive countdown shows busyFormat filled in with the configuration locale, then
     * decrements and reposts after 500 ms. At zero or below, it shows waitMessage and stops. For
     * example, countdown 3 shows 3, 2 and 1 at 0, 500 and 1000 ms, then the wait message at 1500
     * ms.
     */
    private val busyMessage: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == getCountdownMessageWhat()) {
                val displayCountdown =
                    if (getCountdown() <= 0) waitMessage
                    else {
                        val countdownText = String.format(
                            /* locale = */ resources.configuration.locale,
                            /* format = */ busyFormat,
                            /* ...args = */ getCountdown()
                        )
                        countdownText
                    }
                mFusionState.text = displayCountdown
                if (getCountdown() > 0) {
                    setCountdown(getCountdown() - 1)
                    sendEmptyMessageDelayed(getCountdownMessageWhat(), 500)
                }
            }
        }
    }

    /**
     * Message code that the handler reacts to; messages with any other code are ignored.
     */
    protected abstract fun getCountdownMessageWhat(): Int

    protected fun getCountdown(): Int {
        return countdown
    }

    protected fun setCountdown(i: Int) {
        countdown = i
    }

    protected fun setSaveResult(save: Boolean) {
        this.saveResult = save
    }

    /**
     * Invoked when the user confirms leaving, just before the activity finishes.
     */
    protected abstract fun onCancelFusion()

}
