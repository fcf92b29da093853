package com.cydelor.storagesdk

import android.os.Parcelable

/** A named key-value store of [StorageManager]. */
interface KeyValueStore {

    fun getString(key: String, defaultValue: String? = null): String?

    fun putString(key: String, value: String?)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun putParcelable(key: String, value: Parcelable?)

    fun remove(key: String)

    /** Copies the entries of the SharedPreferences file [name] that this store lacks; the file stays. */
    fun migrateWithoutClear(name: String)
}
