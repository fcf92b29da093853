/*
 * Invoking it fetches the StorageManager key-value store named video_sdk_config.
 */
package com.lanrovo.videobase.util

import com.cydelor.storagesdk.KeyValueStore
import com.cydelor.storagesdk.StorageManager

internal class VideoSdkConfigStorage : () -> KeyValueStore {
    override fun invoke(): KeyValueStore = StorageManager.getStorage("video_sdk_config")
}
