/*
 * Holds one lazily built instance of each AI service client, all sharing the application context
 * set by initContext. Each getter returns the cached client or builds it on first use, with a 30
 * second request timeout and a 300 second download or task timeout. initContext must run before
 * any getter.
 */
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
 * Only the application context is kept, taken in initContext.
 */
@SuppressLint("StaticFieldLeak")
object FaceAiClients {

    /** The callers' name of this object. */
    @JvmStatic
    val instance: FaceAiClients
        get() = this

    /**
     * Stays null until initContext; any getter called before that throws at appContext!!.
     */
    private var appContext: Context? = null

    private var _faceFusionClient: FaceFusionClient? = null

    private var _faceDrivenClient: FaceDrivenClient? = null

    private var _aigcClient: AIGCClient? = null

    private var _tencentFaceDrivenClient: TencentFaceDrivenClient? = null

    fun initContext(context: Context) {
        this.appContext = context.applicationContext
    }

    /**
     * Built on the first read and stored in _aigcClient, so later reads return the same client
     * with the same host and timeouts.
     */
    val aigcClient: AIGCClient get() {
        return _aigcClient ?: AIGCClient.Builder(appContext!!, BaseConst.AIGC_HOST).run {
            withRequestTimeout(30, TimeUnit.SECONDS)
            withDownloadTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { _aigcClient = it }
    }

    val faceDrivenClient: FaceDrivenClient get() {
        return _faceDrivenClient ?: FaceDrivenClient.Builder(appContext!!, ServerRequestManager.getFaceDrivenHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            setDownloadTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { _faceDrivenClient = it }
    }

    val faceFusionClient: FaceFusionClient get() {
        return _faceFusionClient ?: FaceFusionClient.Builder(appContext!!, ServerRequestManager.getFaceFusionHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            setDownloadTimeout(300, TimeUnit.SECONDS)
            // Every fusion request passes its image through FaceCutInterceptor, which crops the
            // face before upload.
            addInterceptor(FaceCutInterceptor(appContext!!))
            build()
        }.also { _faceFusionClient = it }
    }

    val tencentFaceDrivenClient: TencentFaceDrivenClient get() {
        return _tencentFaceDrivenClient ?: TencentFaceDrivenClient.Builder(appContext!!, ServerRequestManager.getTencentFaceDrivenHost()).run {
            setRequestTimeout(30, TimeUnit.SECONDS)
            // This client takes a task timeout where the others take a download timeout.
            setTaskTimeout(300, TimeUnit.SECONDS)
            build()
        }.also { _tencentFaceDrivenClient = it }
    }
}
