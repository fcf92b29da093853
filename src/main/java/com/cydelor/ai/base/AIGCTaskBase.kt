package com.cydelor.ai.base

import com.cydelor.ai.aigc.customize.CustomizeParam
import com.cydelor.ai.common.AIGCCallback

/**
 * Shared state for AIGC tasks. Only subclasses may set status, progress, URLs, template data and
 * signKey. previewUrl, thumbnailUrl, userId and outputPath are publicly writable.
 */
abstract class AIGCTaskBase {
    /** 状态 */
    var status = 0
        protected set


    /** 进度 */
    var progress = 0f
        protected set

    /** 资源 URL */
    var resourceUrl: String? = null
        protected set

    /** 预览地址 */
    var previewUrl: String? = null

    /** 缩略图地址 */
    var thumbnailUrl: String? = null

    /** 封面地址 */
    var coverUrl: String? = null
        protected set

    /** 结果地址 */
    val resultUrls: MutableList<String> = mutableListOf()

    /** AIGC Template 的 ID */
    var templateId: String? = null
        protected set

    /** AIGC Template 参数 */
    var params: HashMap<String, String> = hashMapOf()
        protected set

    /** AIGC Template 签名秘钥 */
    var signKey: String? = null
        protected set

    /** 用户标识 */
    var userId: String = ""

    /** 输出路径 */
    var outputPath: String = ""

    /** 自定义参数 */
    val customizeParam: CustomizeParam? = null

    /** 回调 */
    var callback: AIGCCallback? = null
        protected set

    /** 设置回调 */
    open fun registerCallback(callback: AIGCCallback?) {
        // Replaces any earlier callback. Passing null detaches it.
        this.callback = callback
    }


    /**
     * Each concrete task type supplies its own value.
     */
    abstract val taskType: Int
}
