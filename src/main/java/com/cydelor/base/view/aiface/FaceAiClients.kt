package com.cydelor.base.view.aiface

import android.annotation.SuppressLint
import android.content.Context
import com.cydelor.ai.aigc.style.AIGCClient
import com.cydelor.ai.facedriven.FaceDrivenClient
import com.cydelor.ai.facefusion.FaceFusionClient
import com.cydelor.ai.tencent.TencentFaceDrivenClient
import com.cydelor.base.net.ServerRequestManager
import com.calnonex.component.base.BaseConst
import java.util.concurrent.TimeUnit

/**
 * Only the application context is kept, which the suppression relies on.
 */
@SuppressLint("StaticFieldLeak")
object FaceAiClients {

    /** The callers' name of this object. */
    @JvmStatic
    val instance: FaceAiClients
        get() = this

    private var appContext: Context? = null

    private var faceFusionClient0: FaceFusionClient? = null

    private var faceDrivenClient0: FaceDrivenClient? = null

    private var aigcClient0: AIGCClient? = null

    private var tencentFaceDrivenClient0: TencentFaceDrivenClient? = null

    /**
     * Must run before any getter, because each getter dereferences appContext with !!.
     */
    fun initContext(context: Context) {
        this.appContext = context.applicationContext
    }

    /**
     * Each client is built on first request and cached. No locking is done here.
     */
    val aigcClient: AIGCClient get() {
        // 30 s limit per request and 300 s for downloading results.
        return aigcClient0 ?: AIGCClient.Builder(appContext!!, BaseConst.AIGC_HOST).run {
            withRequestTimeout(30, TimeUnit.SECONDS)
            withDownloadTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { aigcClient0 = it }
    }

    val faceDrivenClient: FaceDrivenClient get() {
        return faceDrivenClient0 ?: FaceDrivenClient.Builder(appContext!!, ServerRequestManager.getFaceDrivenHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            setDownloadTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { faceDrivenClient0 = it }
    }

    val faceFusionClient: FaceFusionClient get() {
        return faceFusionClient0 ?: FaceFusionClient.Builder(appContext!!, ServerRequestManager.getFaceFusionHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            setDownloadTimeout(300, TimeUnit.SECONDS)
            // Only the fusion client crops input images to the face before use.
            addInterceptor(FaceCutInterceptor(appContext!!))
            build()
        }.also { faceFusionClient0 = it }
    }

    val tencentFaceDrivenClient: TencentFaceDrivenClient get() {
        return tencentFaceDrivenClient0 ?: TencentFaceDrivenClient.Builder(appContext!!, ServerRequestManager.getTencentFaceDrivenHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            // Uses an overall task timeout instead of a download timeout.
            setTaskTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { tencentFaceDrivenClient0 = it }
    }
}
