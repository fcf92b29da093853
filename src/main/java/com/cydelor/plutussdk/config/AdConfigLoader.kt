/*
 * Loads a configuration of type T from a chain of sources, hands it to a callback and tracks a
 * load status. Subclasses supply the sources (server, default server, cache and bundled asset) and
 * the parsers. load runs the chain on an IO coroutine from context: server, then cache, then
 * backoff retries, then the default server, then the asset. Server text that parses is saved to
 * cache. loadBlocking reads only the cache and then the asset, on the calling thread. Status
 * changes are posted through context.launchSerial, and isSuccess and isFailure read the last value
 * applied there.
 */
package com.cydelor.plutussdk.config

import com.cydelor.plutussdk.AdContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.pow

private const val TAG = "[Plutus]AdDataLoader"

abstract class AdConfigLoader<T>(protected val context: AdContext) {

    /**
     * Used only in log messages.
     */
    protected abstract val configName: String
    /**
     * Written only inside updateStatus's serial block; it stays None until the first load.
     */
    private var status = Status.None
    /**
     * Counts failed retries and is never reset in this class, so the five-retry cap and the
     * backoff length carry over between load calls on the same instance.
     */
    private var retryCount = 0

    protected abstract fun parseConfig(data: String): T?
    protected abstract fun parseResponse(response: AdResponse): T?
    protected abstract fun loadFromAsset(force: Boolean = false): AdResponse
    protected abstract fun loadFromCache(): AdResponse
    protected abstract suspend fun loadFromServer(): AdResponse
    protected abstract fun saveToCache(data: String)
    protected abstract suspend fun loadFromDefaultServer(): AdResponse

    /**
     * Synchronous path that never touches the network or status: cache first, then the asset with
     * force set, then parseConfig on the raw data. Returns null if both responses fail or if
     * parsing does.
     */
    fun loadBlocking(): T? {
        var response = loadFromCache()
        if (response.isSuccess().not()) {
            response = loadFromAsset(true)
        }
        if (response.isSuccess().not()) {
             return null
        }
        return parseConfig(response.data)
    }

    fun isFailure(): Boolean {
        return status == Status.Failure
    }
    fun isSuccess(): Boolean {
        return status == Status.Success
    }

    /**
     * The block can run more than once in one job: for example, a cache hit is delivered, and then
     * a later retry or default-server success delivers again. With cacheFirst set, no network
     * source is tried.
     */
    fun load(cacheFirst: Boolean, block: (T?) -> Unit): Job {
        return context.launchOnIO {

            updateStatus(Status.Loading)

            // Local-only mode uses just the asset and ends the job whether it parses or not.
            if (context.config.isLocalConfigOnly()) {
                parseResponse(loadFromAsset())?.let {
                    updateStatus(Status.Success)
                    block.invoke(it)
                } ?: run {
                    updateStatus(Status.Failure)
                    block.invoke(null)
                }
                return@launchOnIO
            }

            // Status follows whether the cache or the asset parsed; the asset is read only when
            // the cache parse gives null.
            if (cacheFirst) {
                val cacheData = parseResponse(loadFromCache()) ?: parseResponse(loadFromAsset())
                updateStatus(if (cacheData == null) Status.Failure else Status.Success)
                block.invoke(cacheData);
                return@launchOnIO
            }

            //正常拉取配置
            if (!isActive) {
                return@launchOnIO
            }
            var response = loadFromServer()

             parseResponse(response)?.let { data ->
                 context.logger.warning(TAG, msg = "[LoadConfig][${configName}] loadFromServer success")
                saveToCache(response.source)
                updateStatus(Status.Success)
                block.invoke(data)
                return@launchOnIO
            }

            context.logger.info(TAG, msg = "[LoadConfig][${configName}] loadFromServer error, code: ${response.code}")

            // Only these three codes enable the retry loop; any other failure code goes on to the
            // default server after the cache step.
            val retry = response.code == -200
                    || response.code == 500
                    || response.code == 401

            //先从缓存里面加载数据
            if (!isActive) {
                return@launchOnIO
            }

            // cacheData becomes a Boolean saying whether the cache was already delivered, and
            // later steps use it to skip the asset.
            response = loadFromCache()
            val cacheData = parseResponse(response)?.let {
                context.logger.warning(TAG, msg = "[LoadConfig][${configName}] loadFromCache success")
                updateStatus(Status.Success)
                block.invoke(it)
                true
            } ?: kotlin.run {
                context.logger.info(TAG, msg = "[LoadConfig][${configName}] loadFromCache error, code: ${response.code}")
                false
            }

            //服务端请求失败时重试，间隔按指数增长
            if (retry && retryCount < 5 && isActive) {
                // The delay is 2^retryCount times 2000 ms: 2000 ms on a fresh instance, then 4000,
                // 8000, 16000 and 32000 after each failure.
                delay(2.0.pow(retryCount).toLong() * 2000)
                while (true) {
                    response = loadFromServer()
                    val retryData = parseResponse(response)
                    if (retryData != null) {
                        context.logger.warning(TAG, msg = "[LoadConfig][${configName}] loadFromServer retry $retryCount success")
                        saveToCache(response.source)
                        updateStatus(Status.Success)
                        block.invoke(retryData)
                        break
                    }
                    // After the fifth failure retryCount is 5 and the loop stops; later loads on
                    // this instance skip retries because the check above fails.
                    retryCount++
                    val canRetry = retryCount < 5
                    context.logger.info(TAG, msg = "[LoadConfig][${configName}] loadFromServer retry $retryCount, error, code: ${response.code}")
                    if (!canRetry || !isActive) {
                        break
                    }

                    delay(2.0.pow(retryCount).toLong() * 2000)
                }
            }

            // A 200 code on the last server response ends the job here, whether or not it parsed.
            if (response.code == 200) {
                return@launchOnIO
            }

            if (!isActive) {
                return@launchOnIO
            }
            //走默认服务器
            response = loadFromDefaultServer()
            // A default-server success is cached just like a normal server success.
            parseResponse(response)?.let {
                context.logger.warning(TAG, msg = "[LoadConfig][${configName}] loadFromDefaultServer success")
                saveToCache(response.source)
                updateStatus(Status.Success)
                context.logEventById("ad_init_success_by_s3")
                block.invoke(it)
                return@launchOnIO
            }

            //c)走缓存
            if (cacheData) {
                // Reached only if the cache was delivered earlier, so the status stays Success and
                // the asset step is skipped.
                context.logger.info(TAG, msg = "[LoadConfig][${configName}] loadFromDefaultServer error, code: ${response.code}")
                context.logEventById("ad_init_success_by_cache")
                return@launchOnIO
            }

            if (!isActive) {
                return@launchOnIO
            }

            //d)走本地assert
            val assert = loadFromAsset()
            // This is the last source: on failure the status becomes Failure and the block
            // receives null.
            parseResponse(assert)?.let {
                context.logger.warning(TAG, msg = "[LoadConfig][${configName}] loadFromAsset success")
                updateStatus(Status.Success)
                context.logEventById("ad_init_success_by_local_config")
                block.invoke(it)
            } ?: kotlin.run {
                context.logger.info(TAG, msg = "[LoadConfig][${configName}] loadFromAsset error, code: ${assert.code}")
                updateStatus(Status.Failure)
                context.logEventById("ad_init_fail")
                block.invoke(null)
            }
        }
    }

    /**
     * The assignment is posted through context.launchSerial rather than made directly, so
     * isSuccess and isFailure see the new value only once that block has run.
     */
    private fun updateStatus(newStatus: Status) {
        context.launchSerial {
           context.logger.error(TAG, msg = "[Serial][LoadConfig][${configName}] update LoadStatus: old:${status}, new: ${newStatus}")
            this@AdConfigLoader.status = newStatus
        }
    }

    enum class Status {
        None, Loading, Success, Failure
    }
}
