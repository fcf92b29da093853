/*
 * Builds ARouter posts that open the face-combine task screen or the result preview, choosing the
 * route and extras from AiFaceState and the template. openFaceCombine starts a new task from
 * picked photos. openFusionPreview shows an already saved result. openAiFaceFromDialog reads the
 * shared AiFaceState and picks one of the two, so it depends on the state the task flow has
 * written there.
 */
package com.cydelor.base.view.aiface

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.base.AppConfig
import com.cydelor.base.AppSpUtils
import com.cydelor.base.bean.CategoryType
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.util.RouterUtils

/**
 * AI Face 导航工具类
 */
object AiFaceNavigator {

    /**
     * 跳转到 FaceCombineTask
     *
     * @param from 来源标识
     */
    @JvmStatic
    fun openFaceCombine(
        context: FragmentActivity,
        imagePath: List<String>,
        template: TemplateItem,
        from: String?
    ) {
        // With no photos nothing is opened, which also keeps imagePath[0] below from failing.
        if (imagePath.isEmpty()) {
            return
        }
        // targetPath is never navigated to; it only decides whether the Crashlytics report below
        // is sent. taskType 1 picks a fusion route; any other value picks a driven route, with the
        // speed variant whenever AppConfig.isNormalMode(false) is false.
        val targetPath = if (AiFaceState.taskType == 1) {
            if (AppConfig.isNormalMode(false)) {
                "/gallery/facefusion"
            } else {
                "/gallery/facefusionspeed"
            }
        } else {
            if (AppConfig.isNormalMode(false)) {
                "/gallery/facedriven"
            } else {
                "/gallery/facedrivenspeed"
            }
        }

        val post = ARouter.getInstance()
            .build("/gallery/facecombinetask")
            .withParcelable("key_mv_entry_info", template)
        // A null from leaves out the extra rather than passing null.
        from?.let { post.withString("face_fusion_from", it) }
        // taskType 1 and 4 pass every photo as a string list; other types pass only the first path
        // under the same key as a plain string, so the receiver must read the type that matches.
        if (AiFaceState.taskType == 1 || AiFaceState.taskType == 4) {
            post.withStringArrayList("intent_photo_path", ArrayList(imagePath))
        } else {
            post.withString("intent_photo_path", imagePath[0])
        }
        RouterUtils.navigate(post, context)

        // The report is sent after navigation and never blocks it, and only for the two fusion
        // routes, for example taskType 1 with invalid AI face params.
        if (!template.isValidAIFaceParams()
            && (targetPath == "/gallery/facefusion" || targetPath == "/gallery/facefusionspeed")
        ) {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("toOpenAiFace  error --> ModelId: ${template.modelId}, ProjectId :${template.projectId}, templateId : ${template.templateId}" +
                    "resId : ${template.resId}, extraObject : ${template.extraObject?.toString()}"))
        }
    }

    /**
     * 跳转到结果页，类别 106 进入 FaceCombineTask，其余进入预览页
     *
     * @param savedPath 保存路径
     * @param from 来源标识（可选）
     */
    @JvmStatic
    fun openFusionPreview(context: FragmentActivity, savedPath: String, from: String?, template: TemplateItem) {
        // The driven category reuses the face-combine screen with the saved path; every other
        // category goes to the preview with different extra keys for the path and the source.
        if (template.category == CategoryType.FACEDRIVEN_ALG.value) {
            val post = ARouter.getInstance()
                .build("/gallery/facecombinetask")
                .withParcelable("key_mv_entry_info", template)
                .withString("face_driven_save_path", savedPath)
            from?.let { post.withString("face_fusion_from", it) }
            RouterUtils.navigate(post, context)
        } else {
            val post = ARouter.getInstance()
                .build("/gallery/fusionpreview")
                .withParcelable("key_mv_entry_info", template)
                .withString("fusion_resource_path", savedPath)
            from?.let { post.withString("key_mv_from", it) }
            RouterUtils.navigate(post, context)
        }
    }

    /**
     * 从弹窗打开 AI Face 流程
     */
    fun openAiFaceFromDialog(context: FragmentActivity) {
        // A null template makes this do nothing; the imagePaths!! below throws if no paths were
        // stored.
        AiFaceState.template?.let { template ->
            if (AiFaceState.isCompletedState && !AiFaceState.isSavedPathEmpty) {
                // 已完成状态，直接跳转到预览页
                val savePath = AiFaceState.savedPath
                // The !! throws if savedPath is null.
                openFusionPreview(context, savePath!!, "open_face_fusion_from_dialog", template)
            } else {
                // 跳转到 FaceCombineTask
                openFaceCombine(context, AiFaceState.imagePaths!!, template, "open_face_fusion_from_dialog")
            }
        }
    }
}
