/*
 * Supplies the concrete SummaryDataBase: it creates and checks a schema of one table, opens the
 * SQLite helper, and hands out a single lazily built FileDao. RoomOpenHelper drives the Delegate
 * callbacks. It calls createAllTables on a fresh file and onValidateSchema to compare the table on
 * disk with the expected columns. It calls onOpen to store the database and start invalidation
 * tracking before user callbacks run. The registered RoomDatabase.Callback list (mCallbacks) is
 * shared by onCreate, onOpen and dropAllTables, and each of them walks it in list order.
 */
package com.cydelor.other.clean.algorithm;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SummaryDataBase_Impl extends SummaryDataBase {
    /**
     * volatile, so a DAO published under the lock is seen fully built by threads that read it
     * without locking.
     */
    private volatile FileDao fileSummaryDaoInstance;

    @Override
    public FileDao summaryDao() {
        FileDao fileDao;
        // Double-checked: once the DAO exists, the fast path skips the lock, and the second check
        // inside the lock stops two threads from each building one.
        if (this.fileSummaryDaoInstance != null) {
            return this.fileSummaryDaoInstance;
        }
        synchronized (this) {
            if (this.fileSummaryDaoInstance == null) {
                this.fileSummaryDaoInstance = new FileSummaryDaoImpl(this);
            }
            fileDao = this.fileSummaryDaoInstance;
        }
        return fileDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Only table_files_summary is tracked, with no shadow tables or views, so observers hear
        // about writes to that table alone.
        return new InvalidationTracker(this, hashMap, hashMap2, "table_files_summary");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate reports schema version 1. The first hash string passed after it must equal
        // the identity hash that createAllTables writes, because the helper compares the two on
        // open.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_files_summary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `md5` TEXT, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL)");
                // room_master_table keeps the identity hash, so a later open can tell whether the
                // file's schema matches this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9b62343c6bacd88e099a5d707260f8ab')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `table_files_summary`");
                // Registered callbacks are told about the destructive drop only after the table is
                // gone.
                if (SummaryDataBase_Impl.this.mCallbacks != null) {
                    int size = SummaryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SummaryDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (SummaryDataBase_Impl.this.mCallbacks != null) {
                    int size = SummaryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SummaryDataBase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before invalidation tracking starts, and callbacks get onOpen
                // only after both steps.
                SummaryDataBase_Impl.this.mDatabase = db;
                SummaryDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (SummaryDataBase_Impl.this.mCallbacks != null) {
                    int size = SummaryDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SummaryDataBase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears FTS sync triggers before any migration; this schema defines no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(5);
                // Column arguments are name, type, not-null flag, primary key position, default
                // value and a source flag; only id is part of the key, at position 1.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                hashMap.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                hashMap.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet(0);
                TableInfo expected = new TableInfo("table_files_summary", hashMap, hashSet, hashSet2);
                TableInfo found = TableInfo.read(db, "table_files_summary");
                // Any difference in columns, foreign keys or indices fails validation with both
                // table descriptions in the message, and RoomOpenHelper then rejects the database.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_files_summary(com.cydelor.other.clean.algorithm.FileSummary).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9b62343c6bacd88e099a5d707260f8ab", "8fd73b72bf9153996993f16720bc8103");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openCallback);
        // The helper uses the configured file name and factory, and openCallback routes open
        // events into the delegate above.
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are defined, and no auto-migration specs are required.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // FileDao needs no type converters.
        hashMap.put(FileDao.class, FileSummaryDaoImpl.getDependencies());
        return hashMap;
    }
}
