/*
 * Persists event rows (an auto-numbered id, a key and a params string) in table_events_clt through
 * a RoomDatabase and reads them back. Writes go through a reusable insertion adapter or a
 * statement compiled per call, each inside a transaction that commits only when the statement
 * finishes without throwing. Reads bind the key into a pooled query, walk the cursor, and close
 * the cursor and release the query in finally.
 */
package com.cydelor.iaa.sdk.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class EventsCltDaoImpl implements EventDao {
  private final RoomDatabase database;

  /**
   * Built once per DAO and reused for every insert, so the SQL text and the binding of fields to
   * the three placeholders are defined only here.
   */
  private final EntityInsertionAdapter<EventParamEntity> insertionAdapter;

  public EventsCltDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<EventParamEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement id;
        // any other id, say 5, replaces the existing row 5 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `table_events_clt` (`id`,`eventKey`,`eventParams`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventParamEntity entity) {
        // Placeholder indexes start at 1 and follow the column order in createQuery: id, eventKey,
        // eventParams.
        statement.bindLong(1, entity.getId());
        if (entity.eventKey == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.eventKey);
        }
        if (entity.getEventParams() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventParams());
        }
      }
    };
  }

  @Override
  public void deleteExcept(List<String> eventKeys) {
    // Room throws here if a suspending transaction is active on this thread.
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from table_events_clt where eventKey not in(");
    final int _inputSize = eventKeys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : eventKeys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Setting the transaction successful before endTransaction commits the delete; if
    // executeUpdateDelete throws, endTransaction in finally rolls it back.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(EventParamEntity... eventParams) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(eventParams);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int countByKey(String key) {
    final String _sql = "Select count(*) from table_events_clt where eventKey=?";
    // The query comes from a shared pool sized for one argument; release in finally returns it
    // even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row; the 0 fallback covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventParamEntity> findByKey(String key) {
    final String _sql = "Select * from table_events_clt where eventKey=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
      final int _cursorIndexOfEventParams = CursorUtil.getColumnIndexOrThrow(_cursor, "eventParams");
      // Sized to the row count; with no matching rows the loop never runs and an empty list is
      // returned.
      final List<EventParamEntity> _result = new ArrayList<EventParamEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventParamEntity _item;
        _item = new EventParamEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventKey;
        _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
        _item.eventKey = _tmpEventKey;
        final String _tmpEventParams;
        _tmpEventParams = _cursor.getString(_cursorIndexOfEventParams);
        _item.setEventParams(_tmpEventParams);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
