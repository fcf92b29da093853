/*
 * Room's concrete AppDataBase: it creates, opens and checks the one table and hands out its DAO.
 * createOpenHelper ties the schema version, the create and drop SQL and the schema check to SQLite
 * through the configured helper factory. The invalidation tracker watches the same table, so
 * observers learn of changes. clearAllTables empties that table off the main thread and then
 * reclaims the space.
 */
package com.cydelor.base.other;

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

import com.cydelor.base.bean.PrivateGalleryDao;
import com.cydelor.base.bean.PrivateGalleryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What Room's compiler makes of AppDataBase, written in the style of the other *_Impl classes. */
public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile for the double-checked creation in privateGalleryDao.
     */
    private volatile PrivateGalleryDao privateGalleryDaoInstance;

    @Override
    public PrivateGalleryDao privateGalleryDao() {
        // Fast path without locking once the DAO exists.
        if (this.privateGalleryDaoInstance != null) {
            return this.privateGalleryDaoInstance;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads do not each create a DAO.
            if (this.privateGalleryDaoInstance == null) {
                this.privateGalleryDaoInstance = new PrivateGalleryDao_Impl(this);
            }
            return this.privateGalleryDaoInstance;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // The tracker watches only this table. There are no shadow or view tables.
        return new InvalidationTracker(this, shadowTables, viewTables, "private_gallery_resource");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 1 has to match the version declared on AppDataBase.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The table is keyed by resourcePath, so a second row with the same path
                // conflicts. Every column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `private_gallery_resource` (`resourcePath` TEXT NOT NULL, `saveTime` INTEGER NOT NULL, `fileCreateTime` INTEGER NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, PRIMARY KEY(`resourcePath`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The schema's identity hash is stored here, and RoomOpenHelper compares it with
                // the hash passed below when the database is opened again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3f1c7a0e5d24c1e9a6f0d2b8c4e7a19')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Dropping the table destroys its data, so the registered callbacks are told of a
                // destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `private_gallery_resource`");
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDataBase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDataBase_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before the tracker starts, because the tracker works
                // through it.
                AppDataBase_Impl.this.mDatabase = db;
                AppDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDataBase_Impl.this.mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS sync triggers are dropped before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(7);
                // resourcePath is the first primary-key column. The other columns have key
                // position 0, so they are not part of the key.
                columns.put("resourcePath", new TableInfo.Column("resourcePath", "TEXT", true, 1, null, 1));
                columns.put("saveTime", new TableInfo.Column("saveTime", "INTEGER", true, 0, null, 1));
                columns.put("fileCreateTime", new TableInfo.Column("fileCreateTime", "INTEGER", true, 0, null, 1));
                columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                columns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                columns.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                columns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                TableInfo expected = new TableInfo("private_gallery_resource", columns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo found = TableInfo.read(db, "private_gallery_resource");
                // A mismatch fails the open, and the message lists the expected and the found
                // table for comparison.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "private_gallery_resource(com.cydelor.base.bean.PrivateGalleryResource).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b3f1c7a0e5d24c1e9a6f0d2b8c4e7a19", "5e0d9c3b7a1f4e28b6c2d8a0f3e7b914");
        // The configured factory builds the SQLite helper with this database's name and the
        // callback above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openCallback);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction, which ends in finally even if the delete
            // throws.
            db.execSQL("DELETE FROM `private_gallery_resource`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint pushes the WAL into the main file. VACUUM then runs only outside any
            // transaction, because SQLite rejects it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations exist for version 1.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // The type converters the DAO needs are registered under the DAO's class.
        converters.put(PrivateGalleryDao.class, PrivateGalleryDao_Impl.getRequiredConverters());
        return converters;
    }
}
