/*
 * Supplies the concrete database for two tables, table_events_clt and table_iaa_events, by handing
 * Room a schema delegate and lazily built DAOs. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops, validates and opens the schema at version 2, then asks the configured
 * factory for the SQLite helper. The DAO getters share this instance as both database and lock,
 * and the invalidation tracker watches the same two tables that the DAOs read and write.
 */
package com.cydelor.iaa.sdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IaaDataBase_Impl extends IaaDataBase {
  /**
   * Volatile so that a DAO published by one thread inside the lock is fully visible to threads
   * taking the unlocked fast path.
   */
  private volatile EventDao eventsCltDao;

  private volatile IaaEventsDao iaaEventsDao;

  @Override
  public EventDao getEventsCltDao() {
    if (eventsCltDao != null) {
      return eventsCltDao;
    } else {
      // The second null check inside the lock stops two racing threads from each building a DAO;
      // both get the single instance stored first.
      synchronized(this) {
        if(eventsCltDao == null) {
          eventsCltDao = new EventsCltDaoImpl(this);
        }
        return eventsCltDao;
      }
    }
  }

  @Override
  public IaaEventsDao getIaaEventsDao() {
    if (iaaEventsDao != null) {
      return iaaEventsDao;
    } else {
      synchronized(this) {
        if(iaaEventsDao == null) {
          iaaEventsDao = new IaaEventsDaoImpl(this);
        }
        return iaaEventsDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two table names are tracked; the empty maps mean no shadow tables and no views
    // depend on them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_events_clt","table_iaa_events");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed here is the schema version the helper opens or migrates the file to.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, which lets the insert in EventsCltDaoImpl pass 0 and receive a new
        // id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_events_clt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventKey` TEXT, `eventParams` TEXT)");
        // eventKey is the primary key, so the INSERT OR REPLACE in IaaEventsDaoImpl keeps at most
        // one row per key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_iaa_events` (`eventKey` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`eventKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here equals the first hash handed to RoomOpenHelper at the end of this
        // call; RoomOpenHelper compares the two when the database opens to detect a changed
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60a9e52d4ca6c66ff790af247fd4ec35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_events_clt`");
        _db.execSQL("DROP TABLE IF EXISTS `table_iaa_events`");
        // After the tables are dropped, each registered callback is told that a destructive
        // migration happened.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database and the invalidation tracker are set before callbacks run, so callback
        // code can already query and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so that full-text sync triggers do not fire while tables
        // are being altered.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEventsClt = new HashMap<String, TableInfo.Column>(3);
        // Arguments are name, type affinity, not-null flag, position in the primary key, default
        // value and origin; id is not null and first in the key.
        _columnsEventsClt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventsClt.put("eventKey", new TableInfo.Column("eventKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventsClt.put("eventParams", new TableInfo.Column("eventParams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsClt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventsClt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsClt = new TableInfo("table_events_clt", _columnsEventsClt, _foreignKeysEventsClt, _indicesEventsClt);
        final TableInfo _existingEventsClt = TableInfo.read(_db, "table_events_clt");
        if (! _infoEventsClt.equals(_existingEventsClt)) {
          return new RoomOpenHelper.ValidationResult(false, "table_events_clt(com.cydelor.iaa.sdk.database.EventsClt).\n"
                  + " Expected:\n" + _infoEventsClt + "\n"
                  + " Found:\n" + _existingEventsClt);
        }
        final HashMap<String, TableInfo.Column> _columnsIaaEventsClt = new HashMap<String, TableInfo.Column>(2);
        // eventKey is not null here and is the only primary key column, matching the CREATE TABLE
        // above.
        _columnsIaaEventsClt.put("eventKey", new TableInfo.Column("eventKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIaaEventsClt.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIaaEventsClt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIaaEventsClt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIaaEventsClt = new TableInfo("table_iaa_events", _columnsIaaEventsClt, _foreignKeysIaaEventsClt, _indicesIaaEventsClt);
        final TableInfo _existingIaaEventsClt = TableInfo.read(_db, "table_iaa_events");
        if (! _infoIaaEventsClt.equals(_existingIaaEventsClt)) {
          return new RoomOpenHelper.ValidationResult(false, "table_iaa_events(com.cydelor.iaa.sdk.database.IaaEventsClt).\n"
                  + " Expected:\n" + _infoIaaEventsClt + "\n"
                  + " Found:\n" + _existingIaaEventsClt);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "60a9e52d4ca6c66ff790af247fd4ec35", "eb36d9c6c818262e6e36be22a9d3d784");
    // The helper config carries the context, the database file name and the callback built above;
    // the factory from the configuration decides which SQLite helper is created.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
