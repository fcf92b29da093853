/*
 * Stores key and value pairs in table_iaa_events, where eventKey is the primary key, and reads the
 * whole table back. Inserts reuse one insertion adapter inside a transaction; getAll maps every
 * row of a pooled query into a fresh entity and frees the cursor and query in finally.
 */
package com.cydelor.iaa.sdk.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class IaaEventsDaoImpl implements IaaEventsDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<IaaEventsClt> insertionAdapter;

  public IaaEventsDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // OR REPLACE on the eventKey primary key makes a second insert of a key overwrite it:
    // inserting ("k", "1") and then ("k", "2") leaves one row with value "2".
    this.insertionAdapter = new EntityInsertionAdapter<IaaEventsClt>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `table_iaa_events` (`eventKey`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IaaEventsClt entity) {
        // Placeholder 1 is eventKey and 2 is value, in the column order of the query above.
        if (entity.eventKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.eventKey);
        }
        if (entity.getValue() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValue());
        }
      }
    };
  }

  @Override
  public void insert(List<IaaEventsClt> params) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(params);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<IaaEventsClt> getAll() {
    final String _sql = "Select * from table_iaa_events ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Both column indexes are found by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<IaaEventsClt> _result = new ArrayList<IaaEventsClt>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IaaEventsClt _item;
        _item = new IaaEventsClt();
        final String _tmpEventKey;
        _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
        _item.eventKey = _tmpEventKey;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
