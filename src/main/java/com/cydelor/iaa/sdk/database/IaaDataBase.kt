/*
 * Room database of two tables, the stored events and the per-key values. getInstance opens it once
 * per process, and clearAllTables empties both tables together.
 */
package com.cydelor.iaa.sdk.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydelor.iaa.sdk.common.IaaInitializer

/**
 * The IAA event database ("iaa_events.db"), implemented by IaaDataBase_Impl.
 */
@Database(entities = [EventParamEntity::class, IaaEventsClt::class], version = 2, exportSchema = false)
abstract class IaaDataBase : RoomDatabase() {

    abstract fun getEventsCltDao(): EventDao

    abstract fun getIaaEventsDao(): IaaEventsDao

    /**
     * Both deletes run in one transaction, so a failure leaves neither table half cleared.
     */
    override fun clearAllTables() {
        runInTransaction {
            openHelper.writableDatabase.execSQL("DELETE FROM `table_events_clt`")
            openHelper.writableDatabase.execSQL("DELETE FROM `table_iaa_events`")
        }
    }

    companion object {
        @Volatile
        private var instance: IaaDataBase? = null

        @JvmStatic
        fun getInstance(): IaaDataBase = instance ?: synchronized(this) {
            // Checking instance again inside the lock keeps two threads that both saw null from
            // building two databases. On a schema version change the tables are dropped and
            // rebuilt empty, not migrated.
            instance ?: Room.databaseBuilder(
                IaaInitializer.appContext ?: throw IllegalStateException("IaaSdk.init must run first"),
                IaaDataBase::class.java,
                "iaa_events.db"
            ).fallbackToDestructiveMigration().build().also { instance = it }
        }
    }
}
