/*
 * Loads the ad slot and scene configuration through two loaders and reports the results to
 * callbacks supplied by the caller. Each loader can use a primary server and a default server.
 * loadConfig stores the callbacks, decides whether cached data may be used, and then starts the
 * slot load and the scene load. Each loader's data callback and job completion go back through
 * context.launchSerial, where dispatchLoadResult merges the latest beans into one
 * ConfigUpdateInfo. The loading, update and once-only result flags are shared state, read and
 * written inside launchSerial blocks. notifyChannelChanged restarts only the scene load, while
 * loadSplashConfig is a separate path that reads both configs blocking and reports once.
 */
package com.cydelor.plutussdk.manager

import android.text.TextUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.plutussdk.AdContext
import com.cydelor.plutussdk.common.errorMessage
import com.cydelor.plutussdk.config.AdApi
import com.cydelor.plutussdk.config.AdSceneDataBeanOld
import com.cydelor.plutussdk.config.AdSceneLoader
import com.cydelor.plutussdk.config.AdSlotDataBeanOld
import com.cydelor.plutussdk.config.AdSlotLoader
import com.cydelor.plutussdk.config.convertSceneList
import com.cydelor.plutussdk.config.convertSlotList
import com.cydelor.plutussdk.config.await
import com.cydelor.plutussdk.config.createService
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class AdConfigManager(private val context: AdContext) {
    private val sceneLoader: AdSceneLoader
    private val slotLoader: AdSlotLoader
    private var jobScene: Job? = null
    private var jobSlot: Job? = null
    /**
     * Receives the merged config. It can be called more than once per loadConfig, because each
     * loader update triggers a new dispatch once both loaders have succeeded.
     */
    private var dataBlock: ((result: ConfigUpdateInfo) -> Unit)? = null
    /**
     * Carries failures and also success, which is reported as code 0 with an empty message.
     */
    private var errorBlock: ((code: Int, msg: String) -> Unit)? = null

    private var loading: Boolean = false
    private var loadStartTime: Long = 0

    private var sceneDataNew: AdSceneDataBeanOld? = null
    private var slotDataNew: AdSlotDataBeanOld? = null

    private var isSceneDataUpdated = false
    private var isSlotDataUpdated = false

    /**
     * Once set, each of these flags stops its outcome from being reported through errorBlock
     * again.
     */
    private var errorCalled = false
    private var successCalled = false

    init {
        val server = createService(context.config.server)
        val defaultServer = createService(context.config.defaultServer)
        // Runs before the loaders are built and uses only the default server.
        fetchCountryCode(defaultServer)
        sceneLoader = AdSceneLoader(context, server, defaultServer)
        slotLoader = AdSlotLoader(context, server, defaultServer)
    }

    /**
     * 是否配置正在loading
     */
    private val isLoading: Boolean
        get() = loading

    fun loadConfig(resultBlock: (Int, String) -> Unit, dataBlock: (ConfigUpdateInfo) -> Unit) {
        context.launchSerial {
            context.logger.error(TAG, "[Serial][LoadConfig] start")
            // A call made while a load is in progress is dropped, so its callbacks are never
            // stored or invoked.
            if (isLoading) return@launchSerial
            this@AdConfigManager.loading = true
            this@AdConfigManager.errorBlock = resultBlock
            this@AdConfigManager.dataBlock = dataBlock
            loadStartTime = System.currentTimeMillis()

            // Becomes true only when isConfigExpired returns false; the loaders are then asked to
            // use their cache.
            var cached = false
            // 如果config数据在有效期内，用缓存数据加载，不发网络请求
            if (!isConfigExpired()) {
                cached = true
            }

            loadSlotConfig(cached)
            loadSceneConfig(cached)
        }
    }

    /**
     * 加载开屏广告配置，加载完成后回调给对应数据，仅支持带缓存加载
     */
    fun loadSplashConfig(dataBlock: (result: ConfigUpdateInfo) -> Unit, errorBlock: (code: Int, msg: String) -> Unit) {
        context.launchSerial {
            context.logger.error(TAG, "[Serial][LoadConfig] splash start")
            // Both configs must come back non-null; if either is null, the splash path reports -1.
            val sceneDataBean = sceneLoader.loadBlocking()
            val slotDataBean = slotLoader.loadBlocking()
            if (sceneDataBean != null && slotDataBean != null) {
                ConfigUpdateInfo(isSceneUpdate = true, isSlotUpdate = true).let { result ->
                    val (slotList, appIdList) = convertSlotList(slotDataBean.data!!)
                    result.slots.addAll(slotList)
                    result.appIds.addAll(appIdList)
                    result.scenes.addAll(convertSceneList(sceneDataBean.data!!))
                    dataBlock.invoke(result)
                    // Success is signalled through errorBlock with code 0, after dataBlock has
                    // received the config.
                    errorBlock.invoke(0, "")
                }
            } else {
                errorBlock.invoke(-1, "load splash config error")
            }
        }
    }

    /**
     * 加载slot配置
     */
    private fun loadSlotConfig(cached: Boolean) {
        // load may return null; in that case jobSlot is null and no completion logging is
        // registered.
        val job: Job? = slotLoader.load(cached) { dataBean ->
            context.launchSerial {
                context.logger.error(TAG, "[Serial][LoadConfig] update SlotData")
                slotDataNew = dataBean
                isSlotDataUpdated = true
                // The distribution type is forwarded only when abTestInfo exists, and a null type
                // becomes an empty string.
                if (slotDataNew?.abTestInfo != null) {
                    val distributionType = slotDataNew?.abTestInfo?.distributionType ?: ""
                    context.adRequestManager.setDistributionType(distributionType)
                }
                dispatchLoadResult()
            }
        }
        jobSlot = job
        // Runs on normal completion and on cancellation, and hops back onto the serial context
        // before checking the overall state.
        job?.invokeOnCompletion {
            context.launchSerial {
                context.logger.error(TAG, "[Serial][LoadConfig] jobSlot complete")
                logLoadFinished()
            }
        }
    }

    /**
     * 加载scene配置
     */
    private fun loadSceneConfig(cached: Boolean) {
        val job: Job? = sceneLoader.load(cached) { dataBean ->
            context.launchSerial {
                context.logger.error(TAG, "[Serial][LoadConfig] update SceneData")
                sceneDataNew = dataBean
                isSceneDataUpdated = true
                dispatchLoadResult()
            }
        }
        // notifyChannelChanged replaces this reference, so the completion handler of a cancelled
        // earlier job reads the new jobScene.
        jobScene = job
        job?.invokeOnCompletion {
            context.launchSerial {
                context.logger.error(TAG, "[Serial][LoadConfig] jobScene complete, isCancel: ${jobScene?.isCancelled}")
                logLoadFinished()
            }
        }
    }

    /**
     * 检查配置是否过期
     */
    private fun isConfigExpired(): Boolean {
        // The config counts as expired when cacheTime is not positive, when there is no last load
        // time, when the age exceeds cacheTime, or when no version is stored. For example, with
        // cacheTime 60000 and a last load 100000 ms ago, 100000 > 60000, so a network load
        // follows.
        val cacheTime = context.config.cacheTime
        if (cacheTime <= 0) {
            return true
        }
        val time = context.adRequestManager.lastLoadTime
        if (time <= 0) {
            return true
        }
        if (System.currentTimeMillis() - time > cacheTime) {
            return true
        }
        val versionId = context.adRequestManager.configVersion
        return TextUtils.isEmpty(versionId)
    }

    /**
     * country code，初始化配置的优先级更高，网络请求失败不影响配置获取
     */
    private fun fetchCountryCode(defaultServer: AdApi) {
        // A country code set in the initial config takes priority, and the server request is
        // skipped.
        if (context.config.countryCode.isNotEmpty()) {
            LogUtil.info(TAG, "init countryCode is ${context.config.countryCode}")
            return
        }

        context.launchSerial {
            try {
                // 由默认服务器请求country_code
                val deferred = defaultServer.getCountryCode()
                val serverCountryCode = deferred.await().data2
                LogUtil.info(TAG, "server countryCode is $serverCountryCode")
                context.displayManager.setCountryCode(serverCountryCode)
            } catch (e: Exception) {
                context.logger.infoShort(TAG, "getCountryCode exception: $e")
            }
        }
    }

    /**
     * 记录全部请求完成
     */
    private fun logLoadFinished() {
        // "finish" is logged only when the scene job completed without being cancelled and the
        // slot job completed, so a scene job cancelled by a channel change does not count.
        val jobSceneIsCompleted = jobScene?.isCompleted ?: false
        val jobSceneIsCancelled = jobScene?.isCancelled ?: false
        val jobSlotIsCompleted = jobSlot?.isCompleted ?: false
        if (jobSceneIsCompleted && !jobSceneIsCancelled && jobSlotIsCompleted) {
            context.logger.error(TAG, "[Serial][LoadConfig] finish")
        }
    }

    /**
     * 处理数据请求的状态，回调成功或失败
     */
    private fun dispatchLoadResult() {
        when {
            // Success is checked first, so a failure branch is reached only while at least one
            // loader has not succeeded. After both succeed, every later update dispatches again,
            // and its flags show which part changed.
            sceneLoader.isSuccess() && slotLoader.isSuccess() -> {
                val loadCost = System.currentTimeMillis() - loadStartTime
                context.logger.error(TAG, "[Serial][LoadConfig] scene&slot success,cost: $loadCost")
                // scene|slot 其中一个有更新
                ConfigUpdateInfo(isSceneDataUpdated, isSlotDataUpdated).let { result ->
                    val (slotList, appIdList) = convertSlotList(
                        slotDataNew?.data ?: emptyList()
                    )
                    result.slots.addAll(slotList)
                    result.appIds.addAll(appIdList)
                    result.scenes.addAll(convertSceneList(sceneDataNew?.data ?: emptyList()))

                    // The update flags are cleared after delivery, so the next dispatch reports
                    // only data that arrived after this one.
                    dataBlock?.invoke(result)
                    // 重置config更新状态
                    isSceneDataUpdated = false
                    isSlotDataUpdated = false
                }
                if (!successCalled) {
                    successCalled = true
                    errorBlock?.invoke(0, "")
                }
            }
            sceneLoader.isFailure() || slotLoader.isFailure() -> {
                if (errorCalled) return
                errorCalled = true
                val loadCost = System.currentTimeMillis() - loadStartTime
                // scene|slot 其中一个请求失败
                val code = if (this.sceneLoader.isFailure()) 10 else 20
                val msg = errorMessage(code)

                context.logger.error(
                    TAG,
                    "[Serial][LoadConfig] scene|slot error, cost: $loadCost, code: $code, msg: $msg"
                )
                errorBlock?.invoke(code, msg)
            }
        }
    }

    fun notifyChannelChanged() {
        context.launchSerial {
            // A channel change matters only while a load started by loadConfig is in progress.
            if (!this@AdConfigManager.isLoading) return@launchSerial
            if (context.config.isDisabled) return@launchSerial
            // 取消并等待scene数据请求结束
            jobScene?.cancelAndJoin()
            context.logger.error(TAG, "[Serial][LoadConfig] update channel")
            // Passes false so the scene config is requested again instead of being read from
            // cache.
            loadSceneConfig(false)
        }
    }

    fun onEnterBackground() {
    }

    fun onNetworkChanged(isConnected: Boolean) {
    }

    companion object {
        private const val TAG = "[Plutus]AdConfigManager"
    }
}
