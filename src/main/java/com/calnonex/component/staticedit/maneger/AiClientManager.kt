/*
 * Holds lazily built, process-wide clients for three AI services, all built from the one
 * application context that init stores. Each getter builds its client on its first call, with
 * fixed request and download or task timeouts, and then returns the same instance. init must run
 * before any getter, because the getters dereference the context with !!, which throws when it is
 * null.
 */
package com.calnonex.component.staticedit.maneger

import android.annotation.SuppressLint
import android.content.Context
import com.cydelor.ai.aigc.style.AIGCClient
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.facefusion.FaceFusionClient
import com.cydelor.ai.facefusion.FaceFusionTask
import com.cydelor.ai.tencent.TencentFaceDrivenClient
import com.cydelor.ai.tencent.TencentFaceDrivenTask
import com.calnonex.component.base.BaseGlobals
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
object AiClientManager {
    /**
     * Only the application context is kept, never the Context passed in.
     */
    private var appContext: Context? = null
    private var faceFusionClient: FaceFusionClient? = null
    private var tencentFaceDrivenClient: TencentFaceDrivenClient? = null
    private var aigcClient: AIGCClient? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    // AIGC
    fun getAigcClient(): AIGCClient {
        if (aigcClient == null) {
            aigcClient = AIGCClient.Builder(appContext!!, BaseGlobals.AIGC_HOST)
                .withRequestTimeout(30L, TimeUnit.SECONDS)
                .withDownloadTimeout(300L, TimeUnit.SECONDS)
                .build()
        }
        return aigcClient!!
    }

    // 腾讯云
    fun getTencentFaceDrivenClient(): TencentFaceDrivenClient {
        if (tencentFaceDrivenClient == null) {
            tencentFaceDrivenClient =
                TencentFaceDrivenClient.Builder(appContext!!, BaseGlobals.TENCENT_FACE_DRIVEN_HOST)
                    .setRequestTimeout(30L, TimeUnit.SECONDS)
                    .setTaskTimeout(300L, TimeUnit.SECONDS)
                    .build()
        }
        return tencentFaceDrivenClient!!
    }

    // FaceFusion
    fun getFaceFusionClient(): FaceFusionClient {
        if (faceFusionClient == null) {
            faceFusionClient =
                FaceFusionClient.Builder(appContext!!, BaseGlobals.TENCENT_FACE_DRIVEN_HOST)
                    .setRequestTimeout(30L, TimeUnit.SECONDS)
                    .setDownloadTimeout(300L, TimeUnit.SECONDS)
                    .addInterceptor(FaceCutInterceptor(appContext!!))
                    .build()
        }
        return faceFusionClient!!
    }

    fun handleAigcTask(task: AIGCTask) {}
    fun handleTencentTask(task: TencentFaceDrivenTask) {}
    fun handleFaceFusionTask(task: FaceFusionTask) {}
}
