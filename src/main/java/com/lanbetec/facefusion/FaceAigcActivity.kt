/*
 * Runs a waiting screen that starts four face-style generation jobs through the shared
 * FaceAigcManager singleton and moves to the result route once they settle. onCreate checks the
 * launch extras, takes the template from the intent or from the manager, builds tag and gender
 * params and calls createAllTask, which picks four style ids and registers one AIGCCallback for
 * each. All callbacks share the fields taskCount, errorCount, downloadComplete and resultOpened,
 * so the result page opens at most once and this screen finishes 500 ms later. onResume lays out
 * the speed-up banner by VIP state and fits the preview into a 2:3 frame.
 */
package com.lanbetec.facefusion

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.base.AppSpUtils
import com.cydelor.base.BaseEditActivity
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.event.EventReporter
import com.cydelor.base.util.RouterUtils
import com.cydelor.base.view.aiface.FaceAigcManager
import com.cydelor.common.utils.DisplayUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ScreenUtils
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.R
import com.cydelor.gallery.databinding.ActivityFaceAigcBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/gallery/faceaigc")
class FaceAigcActivity : BaseEditActivity() {
    private lateinit var binding: ActivityFaceAigcBinding
    /**
     * Shared by all four callbacks and raised by both onTaskUpdated and onStatusChanged, so it
     * counts callback events rather than distinct finished tasks.
     */
    var taskCount = 0
    /**
     * Raised only in onStatusChanged; reaching 4 opens the result page even when no result URL
     * arrived.
     */
    var errorCount = 0
    /**
     * Set by any non-empty result URL; onStatusChanged needs it together with taskCount 4 before
     * it navigates.
     */
    var downloadComplete = false
    /**
     * Guards both navigation paths so the result route is started only once.
     */
    private var resultOpened = false
    /**
     * Holds only the keys createAllTask copies: "tag" and "gender".
     */
    private val extraParams = HashMap<String,String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaceAigcBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventReporter.onEvent("roop_loading_show")
        //处理状态栏
        val topPaddingPx = getStatusBarHeightNotch()
        // The top spacer is resized only when the notch height differs from AppPaths.initialIndex.
        val isNotSetStatusBar = (AppPaths.initialIndex == topPaddingPx)
        if (!isNotSetStatusBar) {
            binding.viewTopNotchTool.layoutParams.height = getStatusBarHeightNotch()
        }
        val fromWhere = intent.getStringExtra("face_fusion_from")
        // Hidden with GONE here, but onResume runs afterwards and sets INVISIBLE for VIP users, so
        // that value is the one that stays.
        binding.clSpeedUp.visibility = if (AppSpUtils.isVip(false)) View.GONE else View.VISIBLE
        if (ScreenUtils.isRTL(this)){
            // Mirrors the animation horizontally for right-to-left layouts.
            binding.lottieSpeedUp.rotationY=180f
        }
        binding.clSpeedUp.setOnClickListener {
            openSubscribePage()
        }
        binding.ivClose.setOnClickListener {
            // Tasks are stopped before finishing so the manager does not keep working for a closed
            // screen.
            FaceAigcManager.instance.stopAllTasks()
            finish()
        }

        // Only these two launch sources are accepted; any other value, including a missing extra,
        // closes the screen at once.
        if(!(fromWhere=="ARG_FROM_AIGCFACE_CHOOSE_STYLE"||fromWhere=="ARG_FROM_FACEAIGC_RESULT")){
            finish()
            return
        }

        val magicAiTemplate: MagicAiTemplate?
        if(fromWhere=="ARG_FROM_FACEAIGC_RESULT"){
            // Coming back from the result page reuses the manager's template, and its taskIds are
            // kept, so createAllTask can draw from ids left over from the last round.
            FaceAigcManager.instance.init()
            magicAiTemplate=FaceAigcManager.instance.template

        }else{
            val imagePath = intent.getStringExtra("imagePath")
            if(imagePath==null){
                finish()
                return
            }
            magicAiTemplate=intent.getParcelableExtra<MagicAiTemplate?>("ARG_FACEAIGC_PARAMS")
            if(magicAiTemplate==null){
                finish()
                return
            }
            FaceAigcManager.instance.init(magicAiTemplate,imagePath)
            // A new template and image start from an empty id pool, which forces createAllTask to
            // refill it from the template.
            FaceAigcManager.instance.taskIds.clear()

        }
        // Guards the result-page branch, where the manager may have no template.
        if(magicAiTemplate==null){
            finish()
            return
        }
        // A skin of 0 sends no tag; any other value is sent as a string, for example skin 3
        // becomes tag "3".
        if (magicAiTemplate.skin != 0) {
            extraParams["tag"]="${magicAiTemplate.skin}"
        }
        // A gender of 2 sends no gender key.
        if (magicAiTemplate.gender != 2) {
            extraParams["gender"]="${magicAiTemplate.gender}"
        }
        // Reads the name from the manager's template, which in both branches is the one in use.
        binding.tvStylename.text = FaceAigcManager.instance.template?.displayName

        createAllTask(extraParams)
        // Called only after createAllTask has passed all four tasks to submitTask.
        FaceAigcManager.instance.submitPendingTask()
    }


    private fun openSubscribePage() {
        // The subscribe route gets open_from "roop_speed" as its source.
        RouterUtils.startActivity(
            ARouter.getInstance().build("/other/subscribe")
                .withString("open_from", "roop_speed"),
            this
        )
    }


    fun createAllTask(params: HashMap<String, String>) {
        // The selected-id list is rebuilt on each call; taskIds acts as the pool still available
        // to choose from.
        FaceAigcManager.instance.doneTaskIds.clear()
        // The pool is refilled from the template's styleIdList whenever fewer than four ids
        // remain, and the leftover ids are dropped.
        if(FaceAigcManager.instance.taskIds.isEmpty()||FaceAigcManager.instance.taskIds.size<4){
            FaceAigcManager.instance.taskIds.clear()
            FaceAigcManager.instance.template?.styleIdList?.forEach {
                FaceAigcManager.instance.taskIds .add(it as Int)
            }
        }
        // A template with fewer than four styles shows a toast and submits nothing, so no
        // callbacks will ever move the screen on.
        if(FaceAigcManager.instance.taskIds.size<4){
            ToastUtil.showToast(this,1000,"该效果模板不够")
            return
        }
        LogUtil.debug("createTask", "createAllTask styleIdList:${FaceAigcManager.instance.template?.styleIdList.toString()}")
        // Each round removes the chosen id from the pool, and the pool holds at least four ids, so
        // random() never runs on an empty list.
        for (i in  0 until 4){
            LogUtil.debug("createTask", "createAllTask remainingList:${FaceAigcManager.instance.taskIds.toString()}")
            LogUtil.debug("createTask", "createAllTask selectedList:${FaceAigcManager.instance.doneTaskIds.toString()}")
            val id = FaceAigcManager.instance.taskIds.random()

            LogUtil.debug("createTask", "createAllTask id:${id}")
            // A repeat can only come from the same id appearing twice in the pool; that round then
            // submits nothing, so fewer than four tasks start.
            if(!FaceAigcManager.instance.doneTaskIds.contains(id)){
                FaceAigcManager.instance.doneTaskIds.add(id)
                FaceAigcManager.instance.taskIds.remove(id)

                val callback = object : AIGCCallback {
                    override fun onProgress(progress: Float) {
                        // Only the manager's first task drives the bar; its templateId string is
                        // compared with this id, and values of 1 or less are ignored.
                        if(id.toString()==FaceAigcManager.instance.aigcClient?.getFirstTask()?.templateId&&progress>1){
                            //如果是第一个任务
                             val params =   binding.pbLoading.layoutParams
                             // Progress is a percentage of the background bar's width, for example
                             // 50 on a 600 px track gives 300 px.
                             params.width = (progress / 100f * binding.pbLoadingBottom.width).toInt()

                             binding.pbLoading.layoutParams = params
                        }
                    }

                    override fun onResultUrl(urlString: String?) {
                        LogUtil.debug("onDownloadComplete",urlString)
                        if(!TextUtils.isEmpty(urlString)){
                            downloadComplete = true
                            // A URL opens the result page only if four callback events have
                            // already been counted; otherwise the flag waits for onStatusChanged.
                            if(taskCount==4&&!resultOpened){
                                resultOpened = true
                                LogUtil.debug("onDownloadComplete","done,to other activity")
                                if (!isActivityDestroyed()) {
                                    RouterUtils.startActivity(
                                        ARouter.getInstance().build("/gallery/aigcroopresult"),
                                        this@FaceAigcActivity
                                    )

                                    // lifecycleScope cancels this delay if the activity is
                                    // destroyed first; the pause leaves the result page time to
                                    // start before this screen closes.
                                    lifecycleScope.launch {
                                        delay(500)
                                        finish()
                                    }
                                }
                            }

                        }
                    }

                    override fun onResultsReady(
                        originPaths: List<String>?,
                        localPaths: List<String>?,
                        errorPaths: List<String>?
                    ) {

                    }

                    override fun onTaskUpdated(aiFaceTask: AIGCTaskBase) {
                        // The first update seen by any task calls resubmitAllTasks once, because
                        // taskCount is shared.
                        if(taskCount==0){
                            FaceAigcManager.instance.resubmitAllTasks()
                        }
                        taskCount+=1
                    }

                    override fun onEvent(key: String, downloadUrl: String?) {
                        super.onEvent(key, downloadUrl)
                    }

                    override fun onStatusChanged(code: Int,msg: String?) {
                        super.onStatusChanged(code, msg)
                        // Status code 31500 shows an error toast and closes the screen without
                        // counting the event or opening results.
                        if(31500==code){
                            ToastUtil.showToastRes(this@FaceAigcActivity,1000,R.string.face_aigc_error_tips)
                            finish()
                            return
                        }

                        // As in onTaskUpdated, only the first counted event across all tasks calls
                        // resubmitAllTasks.
                        if(taskCount==0){
                            FaceAigcManager.instance.resubmitAllTasks()
                        }
                        errorCount+=1

                        taskCount+=1
                        // Results open after four events if a URL has arrived, or after four
                        // status errors even without one; resultOpened stops a second launch.
                        if((taskCount==4&&downloadComplete||errorCount==4)&&!resultOpened){
                            resultOpened = true
                            LogUtil.debug("onDownloadComplete","done,to other activity")

                            if (!isActivityDestroyed()) {

                                RouterUtils.startActivity(
                                    ARouter.getInstance().build("/gallery/aigcroopresult"),
                                    this@FaceAigcActivity
                                )
                                lifecycleScope.launch {
                                    delay(500)
                                    finish()
                                }
                            }

                        }

                    }

                }
                LogUtil.debug("createTask", "createTask id:${id}")
                // A fresh map per task, so each submitTask gets its own copy of tag, gender and
                // its own effectType.
                val map:HashMap<String,String> = HashMap()
                //参数
                if(params.containsKey("tag")){
                    map["tag"] = params.get("tag")!!
                }
                if(params.containsKey("gender")){
                    map["gender"] = params.get("gender")!!
                }
                // effectType carries the style id as a string, for example 1024 becomes "1024".
                map["effectType"] = id.toString()

                FaceAigcManager.instance.submitTask(id,map,callback)


            }else{
                LogUtil.debug("createTask", "createAllTask multi id:${id}")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, which starts finishing the activity, so tasks are stopped on the way
        // out.
        FaceAigcManager.instance.stopAllTasks()
    }

    override fun onResume() {
        super.onResume()
        // INVISIBLE, not GONE, keeps the banner's space in the layout for VIP users.
        binding.clSpeedUp.visibility = if (AppSpUtils.isVip(false)) View.INVISIBLE else View.VISIBLE
        binding.clSpeedUpProgress.visibility = if (AppSpUtils.isVip(false)) View.GONE else View.VISIBLE
        if (AppSpUtils.isVip(false)) {
            val progressLPs = binding.tvDesc.layoutParams as MarginLayoutParams
            // The description's bottom margin depends on VIP state, and the banner margin is set
            // only on full-screen devices.
            progressLPs.bottomMargin = resources.getDimension(R.dimen.gallery_hint_margin).toInt()
            if (DisplayUtils.isFullScreenDevice(this)) {
                val lPs = binding.clSpeedUp.layoutParams as MarginLayoutParams
                lPs.bottomMargin = resources.getDimension(R.dimen.gallery_btn_margin).toInt()
            }
        } else {
            val progressLPs = binding.tvDesc.layoutParams as MarginLayoutParams
            progressLPs.bottomMargin =
                resources.getDimension(R.dimen.gallery_btn_margin_subscribed).toInt()
            if (DisplayUtils.isFullScreenDevice(this)) {
                val lPs = binding.clSpeedUp.layoutParams as MarginLayoutParams
                lPs.bottomMargin = resources.getDimension(R.dimen.gallery_btn_margin).toInt()
            }
        }

        // Posted so the container has been measured and getWidth and getHeight are no longer zero.
        binding.ivStyle.post {
            val contentHeight = binding.clImage.getHeight()
            val contentWidth = binding.clImage.getWidth()
            // A container wider than 2:3 is fitted by height, for example 900x1200 gives 800x1200;
            // a narrower one is fitted by width, for example 600x1600 gives 600x900.
            if (1f * contentWidth / contentHeight > 2f / 3f) {
                //太宽--按高度计算宽
                val mPreviewLPs = binding.ivStyle.layoutParams as MarginLayoutParams
                mPreviewLPs.width = (2f / 3f * contentHeight).toInt()
                mPreviewLPs.height = contentHeight
            } else {
                //太高--按宽度计算高
                val mPreviewLPs = binding.ivStyle.layoutParams as MarginLayoutParams
                mPreviewLPs.width = contentWidth
                mPreviewLPs.height = (1.5f * contentWidth).toInt()
            }

            val manager = FaceAigcManager.instance
            // The style image is loaded only when the template has a detail image.
            if (manager.template?.detailImg != null) {
                Glide.with(this@FaceAigcActivity)
                    .load(manager.template?.detailImg)
                    .into(binding.ivStyle)
            }
        }
    }


}
