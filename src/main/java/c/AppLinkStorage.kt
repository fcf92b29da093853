package c

import android.content.Context
import com.cydelor.storagesdk.StorageManager

/**
 * Writes deep-link results into StorageManager's default store, where the sources read them
 * back (StorageManager.store). The flag is "hasFetch": the deferred link was fetched once.
 */
object AppLinkStorage {

    private const val FLAG_KEY = "hasFetch"

    fun writeValue(context: Context, key: String, value: Any?) {
        StorageManager.init(context)
        val store = StorageManager.store
        when (value) {
            is Boolean -> store.putBoolean(key, value)
            null -> store.remove(key)
            else -> store.putString(key, value.toString())
        }
    }

    fun readFlag(context: Context): Any {
        StorageManager.init(context)
        return StorageManager.store.getBoolean(FLAG_KEY, false)
    }
}
