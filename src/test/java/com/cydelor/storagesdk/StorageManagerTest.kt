/*
 * Checks that StorageManager's default store and its named stores read data written elsewhere,
 * either through AppLinkStorage or into an older SharedPreferences file.
 */
package com.cydelor.storagesdk

import android.content.Context
import org.robolectric.RuntimeEnvironment
import c.AppLinkStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageManagerTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Runs before each test, because StorageManager must be initialised before store or
        // getStorage is used.
        StorageManager.init(context)
    }

    /** The attribution sources write through AppLinkStorage and read StorageManager.store. */
    @Test
    fun deepLinkValuesWrittenByAppLinkStorageAreReadFromTheDefaultStore() {
        AppLinkStorage.writeValue(context, "FacebookSource", "{\"channel\":\"fb\"}")
        AppLinkStorage.writeValue(context, "hasFetch", true)

        // A value written under a key through AppLinkStorage comes back from the default store
        // under the same key.
        assertEquals("{\"channel\":\"fb\"}", StorageManager.store.getString("FacebookSource", ""))
        assertTrue(StorageManager.store.getBoolean("hasFetch", false))
        assertEquals(true, AppLinkStorage.readFlag(context))
    }

    /** ComponentFactory moves the old "app_data" preferences into the store of that name. */
    @Test
    fun migrateWithoutClearCopiesOnlyMissingKeysAndKeepsTheSource() {
        val old = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
        old.edit().putString("sp_key_channel", "organic").putBoolean("already_rated", true).commit()
        val store = StorageManager.getStorage("app_data")
        // The target already holds its own channel, so the migration must not overwrite it.
        // already_rated is missing here, so it is copied over, and the old file keeps its own
        // value.
        store.putString("sp_key_channel", "fb")

        store.migrateWithoutClear("app_data")

        assertEquals("fb", store.getString("sp_key_channel"))
        assertTrue(store.getBoolean("already_rated"))
        assertEquals("organic", old.getString("sp_key_channel", null))
    }
}
