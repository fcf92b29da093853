/*
 * Hands out named key-value stores backed by private SharedPreferences files, caching one store
 * per name in a concurrent map. init records the application context and must run before the first
 * getStore for a name, or that call throws. store, getInstance and getDefault all return the store
 * named "default", kept in the file "storage_default". Each PrefsStore writes with apply and can
 * copy missing entries from another preferences file.
 */
package com.cydelor.storagesdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import java.util.concurrent.ConcurrentHashMap

/**
 * Named key-value stores of the app, each kept in its own SharedPreferences file
 * ("storage_<name>"). [init] must run first (VibeApplication, TrafficSourceSdk, ComponentFactory);
 * calls with the same application change nothing.
 */
@SuppressLint("StaticFieldLeak")
object StorageManager {

    private const val DEFAULT_NAME = "default"
    private const val FILE_PREFIX = "storage_"

    /**
     * Volatile so that a context set by init on one thread is seen by getStore on another.
     */
    @Volatile
    private var context: Context? = null

    private val stores = ConcurrentHashMap<String, KeyValueStore>()

    @JvmStatic
    fun init(context: Context) {
        // Falls back to the given context when it has no application context.
        val app = context.applicationContext ?: context
        // Identity check: a repeat init with the same application keeps the cached stores. A
        // different one drops them so later lookups open their files through the new context.
        if (this.context === app) return
        this.context = app
        stores.clear()
    }

    /** The default store. */
    val store: KeyValueStore
        get() = getStore(DEFAULT_NAME)

    @JvmStatic
    fun getInstance(): KeyValueStore = getStore(DEFAULT_NAME)

    @JvmStatic
    fun getDefault(): KeyValueStore = getStore(DEFAULT_NAME)

    @JvmStatic
    fun getStorage(name: String): KeyValueStore = getStore(name)

    /**
     * getOrPut on a concurrent map may build two stores when two threads race on a new name, but
     * only one is kept and returned.
     */
    @JvmStatic
    fun getStore(name: String): KeyValueStore = stores.getOrPut(name) {
        // Runs only when no store is cached for the name, so before init any name throws here.
        val ctx = context ?: throw IllegalStateException("StorageManager.init was not called")
        PrefsStore(ctx, ctx.getSharedPreferences(FILE_PREFIX + name, Context.MODE_PRIVATE))
    }

    private class PrefsStore(private val context: Context, private val prefs: SharedPreferences) : KeyValueStore {

        override fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

        override fun putString(key: String, value: String?) {
            prefs.edit().putString(key, value).apply()
        }

        override fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

        override fun putBoolean(key: String, value: Boolean) {
            prefs.edit().putBoolean(key, value).apply()
        }

        /** Stored as the Base64 of the parcel's bytes. */
        override fun putParcelable(key: String, value: Parcelable?) {
            if (value == null) {
                remove(key)
                return
            }
            // The parcel is recycled in finally, so it goes back to the pool even when
            // writeToParcel throws.
            val parcel = Parcel.obtain()
            try {
                value.writeToParcel(parcel, 0)
                // NO_WRAP keeps the encoded value on one line.
                putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
            } finally {
                parcel.recycle()
            }
        }

        override fun remove(key: String) {
            prefs.edit().remove(key).apply()
        }

        override fun migrateWithoutClear(name: String) {
            val source = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            for ((key, value) in source.all) {
                // Keys this store already has win; only missing keys are copied.
                if (prefs.contains(key)) continue
                // Values of other types are skipped, and a set keeps only its String elements.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            // One apply commits every copied entry together; the source file is never edited.
            editor.apply()
        }
    }
}
