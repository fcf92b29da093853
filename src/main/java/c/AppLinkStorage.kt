package c

import android.content.Context
import com.cydelor.storagesdk.StorageManager

/**
 * App-link state kept in the SDK's store, where the sources read it back: the "hasFetch" flag
 * and each source's attribution JSON under the source's name.
 */
object AppLinkStorage {
    private const val KEY_HAS_FETCH = "hasFetch"

    fun writeValue(context: Context, key: String, value: Any) {
        val store = StorageManager.store
        when (value) {
            is Boolean -> store.putBoolean(key, value)
            else -> store.putString(key, value.toString())
        }
    }

    fun readFlag(context: Context): Boolean = StorageManager.store.getBoolean(KEY_HAS_FETCH, false)
}
