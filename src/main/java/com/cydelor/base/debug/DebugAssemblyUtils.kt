/*
 * Keeps debug settings in memory, backed by the debug_config store: the base URL and refresh flag
 * are read once when the companion initialises, and a tap counter switches refreshing off after
 * three taps. updateRefreshState changes memory and storage, while the plain setters change memory
 * only.
 */
package com.cydelor.base.debug

import android.app.Activity
import com.cydelor.storagesdk.KeyValueStore
import com.cydelor.storagesdk.StorageManager

class DebugAssemblyUtils {
    companion object {
        /**
         * Declared before baseUrl and refreshState, whose initialisers reach it through
         * getStorage; declared after them, the delegate would still be null when they run.
         */
        private val debugStorage: KeyValueStore by lazy {
            StorageManager.getStore("debug_config")
        }

        /**
         * Never reassigned here, so a later change to base_url_test is not seen by getBaseUrl or
         * isBetaEnv in this process.
         */
        private var baseUrl: String = readBaseUrl()

        private var refreshState = readRefreshState()

        private var tapCount = 0

        /**
         * 准备 Activity，当前为空实现。
         *
         * @param activity 当前活动
         */
        fun prepareActivity(activity: Activity) {

        }

        fun getBaseUrl(): String = baseUrl

        /**
         * 是否是 Beta 环境地址。
         */
        fun isBetaEnv(): Boolean {
            return getBaseUrl() == "https://api-beta.example"
        }

        /**
         * 更新刷新状态并写入存储。
         *
         * @param isRefresh 刷新状态
         */
        fun updateRefreshState(isRefresh: Boolean) {
            setRefreshState(isRefresh)
            writeRefreshState(isRefresh)
        }

        /**
         * 获取刷新状态。
         *
         * @param defaultState 默认状态
         * @return 刷新状态
         */
        private fun readRefreshState(defaultState: Boolean = false): Boolean {
            return getStorage().getBoolean("debug_refresh_state", defaultState)
        }

        /**
         * 写入刷新状态。
         *
         * @param state 需要写入的刷新状态
         */
        private fun writeRefreshState(state: Boolean) {
            getStorage().putBoolean("debug_refresh_state", state)
        }

        fun setRefreshState(newState: Boolean) {
            refreshState = newState
        }

        /**
         * 读取 BaseUrl。
         *
         * @param defaultUtl 默认地址
         * @return 服务器地址
         */
        fun readBaseUrl(defaultUtl: String = "https://api.example"): String {
            // The elvis covers a null from the store, so the result is never null.
            return getStorage().getString("base_url_test", defaultUtl) ?: defaultUtl
        }

        fun readVipTest(defaultState: Boolean = false): Boolean {
            return getStorage().getBoolean("is_vip_test", defaultState)
        }

        private fun getStorage(): KeyValueStore {
            return debugStorage
        }

        fun getTapCount() = tapCount

        fun setTapCount(newState: Int) {
            tapCount = newState
        }

        /**
         * 是否处于刷新状态。
         */
        fun isRefreshing(): Boolean = refreshState

        /**
         * 统计点击次数，满 3 次后重置计数并关闭刷新状态。
         */
        fun countTap() {
            // With refreshing on, the third tap resets the count to 0 and stores refreshing off;
            // while it is off, taps are not counted.
            if (isRefreshing()) {
                setTapCount(getTapCount() + 1)
                if (getTapCount() == 3) {
                    setTapCount(0)
                    updateRefreshState(false)
                }
            }
        }
    }
}
