/*
 * The Room database that stores the private gallery's file records. A single instance per process
 * is opened lazily through getInstance.
 */
package com.cydelor.base.other

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydelor.base.bean.PrivateGalleryDao
import com.cydelor.base.bean.PrivateGalleryResource

/** The app's database: the private gallery's files (AppDataBase_Impl). */
@Database(entities = [PrivateGalleryResource::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun privateGalleryDao(): PrivateGalleryDao

    /**
     * A second name for the same DAO.
     */
    fun privateGalleryResourceDao(): PrivateGalleryDao = privateGalleryDao()

    companion object {
        private const val NAME = "app_database.db"

        // Volatile so that a thread outside the lock sees a fully built instance.
        @Volatile
        private var instance: AppDataBase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDataBase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, NAME)
                    .build().also { instance = it }
            }
    }
}
