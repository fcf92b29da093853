/*
 * Room database "summary.db" holding FileSummary records, opened once per process through a lazily
 * built, double-checked singleton. It supplies its own clearAllTables, and its endTransaction
 * override logs each call.
 */
package com.cydelor.other.clean.algorithm

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil

@Database(
        entities = [FileSummary::class],
        version = 1
)
abstract class SummaryDataBase : RoomDatabase() {

    abstract fun summaryDao(): FileDao

    companion object {
        private val context: Context by lazy { AppContextProvider.getApplication() }

        @Volatile
        private var instance: SummaryDataBase? = null

        //双重检查单例工厂
        fun getDatabase(): SummaryDataBase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances. @Volatile makes the assigned instance visible to other
            // threads.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase().also { instance = it }
            }
        }

        private fun buildDatabase(): SummaryDataBase {
            return Room.databaseBuilder(
                    context.applicationContext, SummaryDataBase::class.java, "summary.db"
            ).apply {
                // DAO calls may run on the main thread. When the schema version changes and no
                // migration exists, the tables are dropped and recreated, and stored data is lost.
                allowMainThreadQueries()
                fallbackToDestructiveMigration()
            }.build()
        }

    }

    /**
     * Empties the summary table, in the form Room generates (the pre-generated _Impl leaves it to
     * this class).
     */
    @Suppress("DEPRECATION")
    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `table_files_summary`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // The checkpoint runs after endTransaction so WAL contents reach the main file. VACUUM
            // cannot run inside a transaction, which is why it first checks inTransaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun endTransaction() {
        // Every transaction end, including the one in clearAllTables, logs here before delegating
        // to the writable database.
        LogUtil.debug("SummaryDataBase", "endTransaction")
        openHelper.writableDatabase.endTransaction()
    }

}
